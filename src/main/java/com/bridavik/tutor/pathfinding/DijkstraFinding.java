/*
 * Finds the shortest route between two trunk nodes by Dijkstra's algorithm over the trunk paths
 * that join them. The constructor records the start at distance 0 and expands it. searchWholeGraph
 * then repeatedly takes the unexpanded node with the least total distance, follows its up to four
 * paths and removes it, until the end node is the cheapest or none is left. AllMap holds every
 * node seen and UMap only those not yet expanded, both keyed by the map node's unique number.
 */
package com.bridavik.tutor.pathfinding;

import java.util.HashMap;

public class DijkstraFinding {
    HashMap<Integer,DijkstraNode> AllMap;
    HashMap<Integer,DijkstraNode> UMap;
    TrunkNode endNode;
    DijkstraNode resultNode;

    public DijkstraFinding(TrunkNode startNode,TrunkNode endNode) throws Exception{
        DijkstraNode dnode;

        AllMap = new HashMap<Integer,DijkstraNode>();
        UMap = new HashMap<Integer,DijkstraNode>();
        this.endNode = endNode;
        resultNode = null;

        dnode = new DijkstraNode(startNode);
        // The start is reached at distance 0, so a cycle back to it is no new node, and a search
        // that ends at its start finds it at once.
        AllMap.put(startNode.mapNode.getUniqueNumber(), dnode);
        if (startNode == endNode)
            resultNode = dnode;
        selectNode(dnode);
    }

    public void selectNode(DijkstraNode node) throws Exception{
        TrunkNode trunkNode;

        trunkNode = node.trunkNode;
        checkPathOfNode(node,trunkNode.path6);
        checkPathOfNode(node,trunkNode.path2);
        checkPathOfNode(node,trunkNode.path4);
        checkPathOfNode(node,trunkNode.path8);
    }

    public void checkPathOfNode(DijkstraNode node,TrunkPath path) throws Exception{
        TrunkNode nextTrunkNode;
        DijkstraNode nextNode;

        if ( path.isEmpty() )
            return;
        // The path a node was reached by leads back to its predecessor, so it is not followed
        // again.
        if ( node.fromPath == path )
            return;

        if ( node.trunkNode == path.start )
            nextTrunkNode = path.end;
        else if ( node.trunkNode == path.end )
            nextTrunkNode = path.start;
        else
            throw new Exception("not invalid path!");

        nextNode = AllMap.get(nextTrunkNode.mapNode.getUniqueNumber());
        // A trunk node met for the first time gets a distance through this node; a node seen
        // before only has its distance lowered when this route is shorter.
        if ( nextNode == null ){
            nextNode = new DijkstraNode(node,nextTrunkNode,path);
            if ( nextTrunkNode == endNode)
                resultNode = nextNode;
            UMap.put(nextTrunkNode.mapNode.getUniqueNumber(),nextNode);
            AllMap.put(nextTrunkNode.mapNode.getUniqueNumber(),nextNode);
        }
        else{
            nextNode.checkShorterPath(node,path);
        }
    }

    public DijkstraNode minUNode(){
        DijkstraNode minNode;
        int min;

        if ( UMap.size() == 0 )
            return null;

        minNode = null;
        min = 256 * 256;
        for (DijkstraNode node : UMap.values()){
            if ( node.totalDistance < min ) {
                min = node.totalDistance;
                minNode = node;
            }
        }
        return minNode;
    }

    public DijkstraNode searchWholeGraph() throws Exception{
        DijkstraNode minNode;

        minNode = minUNode();
        // The end node's distance is final once it is the cheapest unexpanded node; the result is
        // null when it is never reached.
        while ( minNode != null && minNode != resultNode ){
            selectNode(minNode);
            UMap.remove(minNode.trunkNode.mapNode.getUniqueNumber());
            minNode = minUNode();
        }
        return resultNode;
    }

}
