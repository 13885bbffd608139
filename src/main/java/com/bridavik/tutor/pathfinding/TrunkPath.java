/*
 * Follows a corridor from a trunk node in one direction, cell by cell, until it reaches another
 * trunk node. It records the steps as a linked list of TrunkNodeLink and their count in distance.
 * The caller stores the finished path in the start node, and advanceWholePath stores it in the end
 * node, so both ends share it.
 */
package com.bridavik.tutor.pathfinding;

public final class TrunkPath {
    TrunkNode start;
    TrunkNode end;
    TrunkNodeLink linkHead;
    TrunkNodeLink linkTail;
    int distance;
    TrunkNodeLink currentLink;
    boolean empty;

    public boolean isEmpty() {
        return empty;
    }

    /**
     * A missing or blocked first neighbour gives an empty path with no links; otherwise the first
     * link is made and advanceWholePath walks the rest.
     */
    public TrunkPath(TrunkNode trunkNode, int directionNo) throws Exception {
        start = trunkNode;
        end = null;
        linkHead = null;
        linkTail = null;
        distance = 0;
        currentLink = null;
        MapNode nextNode = nextNodeWithDirection(directionNo);
        if (nextNode == null) {
            empty = true;
        }
        else {
            empty = false;
            linkHead = new TrunkNodeLink(trunkNode.mapNode, directionNo);
            distance++;
            currentLink = linkHead;
            advanceWholePath();
        }
    }

    public MapNode nextNodeWithDirection(int directNo) throws Exception {
        MapNode nextNode = null;
        switch (directNo) {
            case 8:
                nextNode = MapNode.nodeAtRowOrNil(start.mapNode.row - 1, start.mapNode.column);
                break;
            case 2:
                nextNode = MapNode.nodeAtRowOrNil(start.mapNode.row + 1, start.mapNode.column);
                break;
            case 6:
                nextNode = MapNode.nodeAtRowOrNil(start.mapNode.row, start.mapNode.column + 1);
                break;
            case 4:
                nextNode = MapNode.nodeAtRowOrNil(start.mapNode.row, start.mapNode.column - 1);
                break;
            default:
                throw new Exception("direct no only accept 6,2,4,8 - " + directNo);
        }
        // Only corridor access counts here; cells walkable only as area cells do not start a trunk
        // path.
        if (nextNode != null && !nextNode.access) nextNode = null;
        return nextNode;
    }

    /**
     * A corridor cell has two walkable neighbours, so excluding the cell just left normally leaves
     * one. When several qualify, the later test wins in the order 6, 2, 4, 8, and finding none
     * throws.
     */
    public void advanceWholePath() throws Exception {
        TrunkNode trunkNode;
        while (! TrunkNode.isTrunkNode(currentLink.toNode)) {
            MapNode mapNode = currentLink.toNode;
            MapNode lastMapNode = currentLink.fromNode;
            MapNode nearMapNode;
            MapNode nextMapNode = null;
            int nextDirectNo = 0;
            nearMapNode = MapNode.nodeAtRowOrNil(mapNode.row, mapNode.column + 1);
            if (nearMapNode != null && nearMapNode.access && nearMapNode != lastMapNode) {
                nextDirectNo = 6;
                nextMapNode = nearMapNode;
            }
            nearMapNode = MapNode.nodeAtRowOrNil(mapNode.row + 1, mapNode.column);
            if (nearMapNode != null && nearMapNode.access && nearMapNode != lastMapNode) {
                nextDirectNo = 2;
                nextMapNode = nearMapNode;
            }
            nearMapNode = MapNode.nodeAtRowOrNil(mapNode.row, mapNode.column - 1);
            if (nearMapNode != null && nearMapNode.access && nearMapNode != lastMapNode) {
                nextDirectNo = 4;
                nextMapNode = nearMapNode;
            }
            nearMapNode = MapNode.nodeAtRowOrNil(mapNode.row - 1, mapNode.column);
            if (nearMapNode != null && nearMapNode.access && nearMapNode != lastMapNode) {
                nextDirectNo = 8;
                nextMapNode = nearMapNode;
            }
            if (nextMapNode != null) {
                TrunkNodeLink nextLink = new TrunkNodeLink(mapNode, nextDirectNo);
                currentLink.nextLink = nextLink;
                nextLink.priorLink = currentLink;
                currentLink = nextLink;
                distance++;
            }
            else throw new Exception("next node of " + mapNode.row + "," + mapNode.column + " not exists");
        }
        // Example: leaving eastward (6) and arriving while moving south (2) stores this path in
        // the end node's direction 8 slot, since the last link's backward number is 8.
        linkTail = currentLink;
        MapNode mapEndNode = currentLink.toNode;
        // A TrunkNode is created here for an end cell the main loading loop has not reached yet,
        // so that cell's own path building later skips this slot.
        if (mapEndNode.trunkNode == null) {
            trunkNode = new TrunkNode(mapEndNode);
            mapEndNode.trunkNode = trunkNode;
        }
        else {
            trunkNode = mapEndNode.trunkNode;
        }
        end = trunkNode;
        trunkNode.connectWithPath(this, currentLink.backwardDirectNo);
    }
}
