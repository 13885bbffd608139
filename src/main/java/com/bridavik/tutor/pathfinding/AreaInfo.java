/*
 * Collects the map cells of one area by unique number, along with its named spot cells and the
 * export cells leading out of it.
 */
package com.bridavik.tutor.pathfinding;

import java.util.ArrayList;
import java.util.HashMap;

public class AreaInfo {

    HashMap<Integer,MapNode> mapNodes;
    ArrayList<MapNode> spotNodes;
    ArrayList<MapNode> exportNodes;
    String name;
    Integer areaId;

    public AreaInfo(Integer uid){
        mapNodes = new HashMap<Integer, MapNode>();
        spotNodes = new ArrayList<MapNode>();
        exportNodes = new ArrayList<MapNode>();

        areaId = uid;
        name = String.format("Area%d",uid.intValue());
    }

    public void addMapNode(MapNode mapNode){
        mapNodes.put(mapNode.getUniqueNumber(),mapNode);

        if (mapNode.spotName != null) {
            spotNodes.add(mapNode);
            // The default name, "Area" followed by the id, is replaced by the spot name of the
            // most recently added named cell.
            name = mapNode.spotName;
        }
    }

    public void addExportNode(MapNode exportNode){
        if ( exportNodes.contains(exportNode) == false )
            exportNodes.add(exportNode);
    }

}
