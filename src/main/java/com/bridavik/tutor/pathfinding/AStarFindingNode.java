/*
 * Holds one A* search entry: its map cell, the parent it was reached from, g as the steps from the
 * start and h as the Manhattan distance to the goal.
 */
package com.bridavik.tutor.pathfinding;

public class AStarFindingNode {
    MapNode mapNode;
    AStarFindingNode parent;
    int gScore;
    int hScore;

    public AStarFindingNode(MapNode node){
        mapNode = node;
        gScore = 0;
        hScore = 0;
        parent = null;
    }

    public int fScore(){
        return gScore + hScore;
    }

    public void fromNodeToNode(AStarFindingNode node,MapNode toNode){
        parent = node;
        gScore = node.gScore + 1;
        hScore = Math.abs(mapNode.row - toNode.row) + Math.abs(mapNode.column - toNode.column);
    }

    public void nouse(){}

}
