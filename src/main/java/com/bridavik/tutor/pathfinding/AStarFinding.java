/*
 * Finds a grid path between two MapNodes by A* search over the four orthogonal neighbours, where
 * each step costs 1 and the Manhattan distance to the goal is the estimate. findPathFromTo seeds
 * the open list and then, on each pass, takes the node with the lowest f from getCheapestNode,
 * moves it to the closed list and lets judgeNewNodeWithRow add or improve its neighbours. Both
 * lists are keyed by the map node's unique number and are held in fields, so one instance keeps
 * them across calls.
 */
package com.bridavik.tutor.pathfinding;

import java.util.ArrayList;
import java.util.HashMap;

public class AStarFinding {
    HashMap<Integer,AStarFindingNode> openList;
    HashMap<Integer,AStarFindingNode> closeList;

    /**
     * Chooses which flag judgeNewNodeWithRow tests for passability: squareAccess when true, access
     * when false; findPathFromTo sets it from the start node.
     */
    boolean squareBlock;

    public AStarFinding(){
        openList = new HashMap<Integer, AStarFindingNode>();
        closeList = new HashMap<Integer, AStarFindingNode>();
        squareBlock = true;
    }

    public AStarFindingNode getCheapestNode(){
        int fScore;
        int minf;
        AStarFindingNode cheapestNode;

        if ( openList.size() == 1 )
            return openList.values().iterator().next();

        cheapestNode = null;
        minf = 256 * 256;
        // select node with minimum f = g + h
        for ( AStarFindingNode node : openList.values() ) {
            fScore = node.fScore();
            // Strict less-than keeps the first node met among equal f scores, in HashMap iteration
            // order; an empty open list returns null, which findPathFromTo reads as no path.
            if ( fScore < minf ) {
                cheapestNode = node;                    // it is the new cheapest candidate
                minf = fScore;
            }
        }
        return cheapestNode;
    }


    public void judgeNewNodeWithRow(int row,int column,AStarFindingNode fromNode,MapNode toNode){
        MapNode target;
        AStarFindingNode targetNode;
        int newGScore;

        target = MapNode.nodeAtRowOrNil(row,column);
        if ( target == null )
            return;
        if ( squareBlock ) {
            if ( !target.squareAccess )         // target is not accessible
                return;
        }
        else {
            if ( !target.access )
                return;
        }
        if ( target == fromNode.mapNode )       // target is the node we came from
            return;
        // skip targets that are already in the close list
        if (closeList.containsKey(target.getUniqueNumber()))
            return;

        targetNode = openList.get(target.getUniqueNumber());
        // if target is not in open list
        if (targetNode == null) {
            targetNode = new AStarFindingNode(target);
            targetNode.fromNodeToNode(fromNode,toNode);
            openList.put(target.getUniqueNumber(),targetNode);
        }
        else {
            // A neighbour that is already open is only re-parented when reaching it through
            // fromNode is cheaper; an open node with g 5, reached from a node with g 3, drops to g
            // 4.
            newGScore = fromNode.gScore + 1;
            if ( newGScore < targetNode.gScore ) {  // we achieve faster to target node
                targetNode.fromNodeToNode(fromNode,toNode);   // update target parent and score
            }
        }

    }

    public ArrayList<MapNode> findPathFromTo(MapNode fromNode,MapNode toNode){
        int row,column;
        ArrayList<MapNode> pathArray;
        AStarFindingNode tempNode,toFindNode;

        squareBlock = fromNode.squareAccess;
        tempNode = new AStarFindingNode(fromNode);
        openList.put(tempNode.mapNode.getUniqueNumber(),tempNode);

        while (true){
            tempNode = getCheapestNode();
            // The search ends when no open node is left or when the goal node is taken as the
            // cheapest.
            if (tempNode == null || tempNode.mapNode == toNode)
                break;
            // Off the square grid the search also stops at the first node that has a trunk node,
            // so the path may end there rather than at toNode.
            if (!squareBlock && tempNode.mapNode.trunkNode != null)
                break;

            openList.remove(tempNode.mapNode.getUniqueNumber());
            closeList.put(tempNode.mapNode.getUniqueNumber(),tempNode);
            row = tempNode.mapNode.row;
            column = tempNode.mapNode.column;
            judgeNewNodeWithRow(row - 1,column,tempNode,toNode);
            judgeNewNodeWithRow(row,column - 1,tempNode,toNode);
            judgeNewNodeWithRow(row + 1,column,tempNode,toNode);
            judgeNewNodeWithRow(row,column + 1,tempNode,toNode);
        }
        // collect the path by walking back through the parents
        if (tempNode == null)
            pathArray = null;
        else {
            pathArray = new ArrayList<MapNode>();
            toFindNode = tempNode;
            // The path is built from the reached node back to the start, so it lists the end
            // first: a search from (0,0) to (2,0) gives (2,0), (1,0), (0,0).
            while (toFindNode != null) {
                pathArray.add(toFindNode.mapNode);
                toFindNode = toFindNode.parent;
            }
        }
        return pathArray;
    }


}
