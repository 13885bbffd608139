/*
 * Represents one step between two adjacent cells of a trunk path, linked to the steps before and
 * after it. The constructor finds the neighbour with nodeAtRow, so a step off the grid throws. It
 * stores the direction together with its opposite so the path can be walked back.
 */
package com.bridavik.tutor.pathfinding;

public class TrunkNodeLink {
    MapNode fromNode;
    MapNode toNode;
    TrunkNodeLink priorLink;
    TrunkNodeLink nextLink;
    int forwardDirectNo;
    int backwardDirectNo;

    public TrunkNodeLink(MapNode fromNode, int directNo) throws Exception {
        this.fromNode = fromNode;
        switch (directNo) {
            case 8:
                toNode = MapNode.nodeAtRow(fromNode.row - 1, fromNode.column);
                forwardDirectNo = 8;
                // The opposite number is the slot the path's end node uses when the path arrives
                // there.
                backwardDirectNo = 2;
                break;
            case 2:
                toNode = MapNode.nodeAtRow(fromNode.row + 1, fromNode.column);
                forwardDirectNo = 2;
                backwardDirectNo = 8;
                break;
            case 6:
                toNode = MapNode.nodeAtRow(fromNode.row, fromNode.column + 1);
                forwardDirectNo = 6;
                backwardDirectNo = 4;
                break;
            case 4:
                toNode = MapNode.nodeAtRow(fromNode.row, fromNode.column - 1);
                forwardDirectNo = 4;
                backwardDirectNo = 6;
                break;
            default:
                throw new Exception("direct no only accept 6,2,4,8 - " + directNo);
        }
        priorLink = null;
        nextLink = null;
    }
}
