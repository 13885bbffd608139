/*
 * Links an export cell to the areas around it: for a node flagged squareExport, each of its four
 * orthogonal neighbours that exists and belongs to an area gets the node added to that area's
 * export list.
 */
package com.bridavik.tutor.pathfinding;

import java.util.ArrayList;
import java.util.HashMap;

public class AreaAnalyse {

    HashMap openList;
    HashMap closeList;

    HashMap areaOpenList;
    HashMap areaCloseList;

    ArrayList areaList;

    public AreaAnalyse(){
        openList = new HashMap();
        closeList = new HashMap();

        areaOpenList = new HashMap();
        areaCloseList = new HashMap();
        areaList = new ArrayList();
    }

    public static void judgeExportNode(MapNode node){
        int row,column;

        if (node.squareExport == false)
            return;

        row = node.row;
        column = node.column;

        judegeExport(row,column + 1,node);
        judegeExport(row,column - 1,node);
        judegeExport(row + 1,column,node);
        judegeExport(row - 1,column,node);
    }

    public static void judegeExport(int row,int column,MapNode export){
        MapNode node;
        node = MapNode.nodeAtRowOrNil(row,column);
        // Cells off the map or with no area are skipped; AreaInfo ignores repeats, so two
        // neighbours in one area add the export only once.
        if(node != null) {
            if (node.areaInfo != null)
                node.areaInfo.addExportNode(export);
        }
    }

}
