/*
 * One node in the Dijkstra search: a trunk node, its total distance from the start, and the
 * predecessor and path it was reached by.
 */
package com.bridavik.tutor.pathfinding;

public class DijkstraNode {
    int totalDistance;
    DijkstraNode fromNode;
    TrunkNode trunkNode;
    TrunkPath fromPath;

    public DijkstraNode(TrunkNode node){
        trunkNode = node;

        totalDistance = 0;
        fromNode = null;
        fromPath = null;
    }

    public DijkstraNode(DijkstraNode node,TrunkNode trunkNode,TrunkPath path){
        this.trunkNode = trunkNode;
        fromNode = node;
        fromPath = path;
        totalDistance = node.totalDistance + path.distance;
    }

    void checkShorterPath(DijkstraNode node,TrunkPath path){

        // For example, a node at 10 that is reached from one at 5 over a path of 3 takes distance
        // 8 and the new predecessor.
        if ( node.totalDistance + path.distance < totalDistance ){
            fromNode = node;
            fromPath = path;
            totalDistance = node.totalDistance + path.distance;
        }

    }
}
