/*
 * Holds a grid of cells in static row and column lists, loads which cells are walkable and which
 * belong to areas or carry spot names from text, and finds routes between cells.
 * resetDataWithRowCount must run first: it creates the lists and one node per cell, and each
 * constructor registers its node in them. loadFromTextWith then marks walkable corridor cells and
 * numbered square areas and names spots. It also builds TrunkNode and TrunkPath objects that split
 * corridors into segments between junctions, dead ends, spots and exports. findWithStartEnd
 * combines A* searches near the start with a Dijkstra search over those segments, and all of these
 * steps read the same static grid.
 */
package com.bridavik.tutor.pathfinding;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapNode {
    /**
     * Multiplier for the row in getUniqueNumber; keys stay distinct while every column index is
     * below it.
     */
    static int MAP_SIZE_MAX = 1024;
    static int GRID_SIZE = 10;

    /**
     * Writes the shared static context, so calling it on any one instance makes loadTextFile
     * usable everywhere.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }
    private static Context mContext;
    /**
     * Per-row lists of nodes, indexed by row then by position. nodeAtRow relies on each row list
     * holding its nodes in column order from zero, as resetDataWithRowCount creates them.
     */
    static ArrayList<ArrayList<MapNode>> s_rows = null;
    /**
     * The same nodes grouped per column, filled alongside the row lists by saveToArrays.
     */
    static ArrayList<ArrayList<MapNode>> s_columns = null;
    /**
     * One flag per row, false until loadFromTextWith applies the row adjust string; grown together
     * with the row lists.
     */
    static ArrayList<Boolean> s_rows_adjust = null;
    static ArrayList<Boolean> s_columns_adjust = null;
    static int s_rowCount = 0;
    static int s_columnCount = 0;
    int row;
    int column;
    boolean access;
    String spotName;
    /**
     * Set when the cell is an export or a member of a numbered square area, independent of the
     * corridor access flag.
     */
    boolean squareAccess;
    boolean squareExport;
    /**
     * Set only when a TrunkNode is built for this cell (spots, exports, dead ends, junctions);
     * null on plain corridor cells.
     */
    TrunkNode trunkNode;
    AreaInfo areaInfo;
    /**
     * Cached key from getUniqueNumber, computed on first request.
     */
    Integer uniqueNumber;

    public MapNode(){}

    /**
     * Requires resetDataWithRowCount to have created the static lists, since saveToArrays appends
     * to them.
     */
    public MapNode(int rowNo, int columnNo) {
        row = rowNo;
        column = columnNo;
        access = false;
        squareAccess = false;
        squareExport = false;
        saveToArrays();
        trunkNode = null;
        areaInfo = null;
        uniqueNumber = null;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public boolean isAccess() {
        return access;
    }

    public void setAccess(boolean access) {
        this.access = access;
    }

    public String getSpotName() {
        return spotName;
    }

    public void setSpotName(String spotName) {
        this.spotName = spotName;
        // The null check below changes only the parameter: the field keeps the value as given,
        // while an empty name counts as absent for the access rule.
        if (spotName != null && spotName.length() == 0)
            spotName = null;
        // A non-empty name makes the cell walkable, so named spots take part in trunk detection
        // even if the access text left them blocked.
        if (spotName != null && !access)
            access = true;
    }

    /**
     * Appends this node to its row and column lists, growing both outer lists (and their adjust
     * flags, defaulting to false) until the indexes exist. Because the node is appended rather
     * than placed at its column index, its position in a row list matches its column only when
     * nodes are created in column order.
     */
    public void saveToArrays() {
        while (s_rows.size() <= row) {
            s_rows.add(new ArrayList<MapNode>());
            s_rows_adjust.add(new Boolean(false));
        }
        ArrayList<MapNode> row_arr = s_rows.get(row);
        row_arr.add(this);
        while (s_columns.size() <= column) {
            s_columns.add(new ArrayList<MapNode>());
            s_columns_adjust.add(new Boolean(false));
        }
        ArrayList<MapNode> column_arr = s_columns.get(column);
        column_arr.add(this);
    }

    public boolean isSquareAccess() {
        return squareAccess;
    }

    public void setSquareAccess(boolean squareAccess) {
        this.squareAccess = squareAccess;
    }

    public boolean isSquareExport() {
        return squareExport;
    }

    public void setSquareExport(boolean squareExport) {
        this.squareExport = squareExport;
    }

    public TrunkNode getTrunkNode() {
        return trunkNode;
    }

    public void setTrunkNode(TrunkNode trunkNode) {
        this.trunkNode = trunkNode;
    }

    /**
     * Derives a per-cell key as row * MAP_SIZE_MAX + column, e.g. row 3, column 5 gives 3 * 1024 +
     * 5 = 3077; findWithStartEnd looks up area members by this key.
     */
    public Integer getUniqueNumber() {
        if (uniqueNumber == null)
            uniqueNumber = new Integer(row*MapNode.MAP_SIZE_MAX + column);
        return uniqueNumber;
    }

    /**
     * Indexes directly, so an off-grid row or column throws IndexOutOfBoundsException; use
     * nodeAtRowOrNil when the cell may lie outside the grid.
     */
    public static MapNode nodeAtRow(int row, int col) {
        ArrayList<MapNode> row_arr = s_rows.get(row);
        return row_arr.get(col);
    }

    /**
     * Returns null for negative indexes or ones past the lists instead of throwing, which lets
     * neighbour scans run at the grid edges.
     */
    public static MapNode nodeAtRowOrNil(int row, int col) {
        MapNode resultNode = null;
        if (col >= 0 && row >= 0 && row < s_rows.size()) {
            ArrayList<MapNode> row_arr = s_rows.get(row);
            if (col < row_arr.size())
                resultNode = row_arr.get(col);
        }
        return resultNode;
    }

    /**
     * The row must already exist in the adjust list, otherwise List.set throws.
     */
    public static void setAdjustForRow(int row, boolean adjust) {
        s_rows_adjust.set(row, adjust);
    }

    public static void setAdjustForColumn(int column, boolean adjust) {
        s_columns_adjust.set(column, adjust);
    }

    /**
     * Yields the node only if it is on the grid and walkable, either as a corridor cell or as a
     * square-area cell; otherwise null.
     */
    public static MapNode checkAccess(int row, int col) {
        MapNode resultNode = nodeAtRowOrNil(row, col);
        if (resultNode == null) {
            resultNode = null;
        }
        else if (resultNode.squareAccess || resultNode.access) {
            // return node if access, or return null if not access
        }
        else {
            resultNode = null;
        }
        return resultNode;
    }

    /**
     * Drops all earlier nodes by replacing the four lists, then builds row by row and column by
     * column within each row, so nodeAtRow(i, j) finds the cell at row i, column j. The column
     * count also bounds the parsing in loadFromTextWith.
     */
    public static void resetDataWithRowCount(int rowCount, int columnCount) {

        s_rowCount = rowCount;
        s_columnCount = columnCount;
        s_rows = new ArrayList<>();
        s_columns = new ArrayList<>();
        s_rows_adjust = new ArrayList<>();
        s_columns_adjust = new ArrayList<>();

        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                new MapNode(i, j);
            }
        }
    }

    /**
     * Reads an asset file as lines using the platform default charset. Needs setmContext to have
     * been called on some instance first. The stream is closed once every line is read.
     */
    public static List<String> loadTextFile(String file_name) throws Exception {
        InputStream in = mContext.getResources().getAssets().open(file_name);
        InputStreamReader inputStreamReader = new InputStreamReader(in);
        BufferedReader bufReader = new BufferedReader(inputStreamReader);
        ArrayList<String> lines = new ArrayList<>();
        while (true) {
            String lineText = bufReader.readLine();
            if (lineText == null)
                break;
            lines.add(lineText);
        }
        bufReader.close();
        return lines;
    }

    /**
     * Returns every cell that became walkable. A cell that is both a corridor cell and an area
     * cell appears twice. Text rows beyond the grid and characters beyond the column count are
     * ignored.
     */
    public static List<MapNode> loadFromTextWith(
        List<String> str_access,
        List<String> str_access_square_export,
        List<String> str_spot,
        String str_row_adjust,
        String str_column_adjust
    ) throws Exception {
        ArrayList<MapNode> resultArray = new ArrayList<>();

        // Access text has one line per row and one character per column: '1' makes a walkable
        // corridor cell, and any other character clears access.
        int i_actual_size = str_access.size();
        for (int i = 0; i < i_actual_size && i < s_rows.size(); i++) {
            String row_line = str_access.get(i);
            for (int j = 0; j < row_line.length() && j < s_columnCount; j++) {
                char ch = row_line.charAt(j);
                MapNode node = MapNode.nodeAtRow(i, j);
                node.access = ch == '1';
                if (ch == '1')
                    resultArray.add(node);
            }
        }

        HashMap<Integer, AreaInfo> mapAreaList = new HashMap<>();
        ArrayList<MapNode> square_nodes = new ArrayList<>();
        // Square text uses two characters per cell, so column j/2 comes from characters j and j+1.
        // A leading '-' marks an area export and "00" means no area. Any other pair is read as a
        // two-digit area number, e.g. "07" gives 7 and "12" gives 1*10+2 = 12.
        i_actual_size = str_access_square_export.size();
        for (int i = 0; i < i_actual_size && i < s_rows.size(); i++) {
            String row_line = str_access_square_export.get(i);
            for (int j = 0; j < row_line.length() && j < s_columnCount * 2; j+=2) {
                char ch1 = row_line.charAt(j);
                char ch2 = row_line.charAt(j + 1);
                MapNode node = MapNode.nodeAtRow(i, j/2);
                if (ch1 == '-') {
                    node.squareExport = true;
                    node.squareAccess = true;
                    square_nodes.add(node);
                    resultArray.add(node);
                }
                else if (ch1 == '0' && ch2 == '0') {
                    node.squareAccess = false;
                }
                else {
                    node.squareAccess = true;
                    resultArray.add(node);
                    Integer areaNo = new Integer((ch1 - '0') * 10 + (ch2 - '0'));
                    // Cells with the same number share one AreaInfo, created when the number is
                    // first seen.
                    AreaInfo areaInfo = mapAreaList.get(areaNo);
                    if (areaInfo == null) {
                        areaInfo = new AreaInfo(areaNo);
                        mapAreaList.put(areaNo, areaInfo);
                    }
                    areaInfo.addMapNode(node);
                    node.areaInfo = areaInfo;
                }
            }
        }
        // Exports are judged only after the whole square text is read, so every area already
        // exists with all its members.
        for (MapNode node : square_nodes) {
            AreaAnalyse.judgeExportNode(node);
        }

        // Spot lines have the form row,column,name. Names are applied before trunk detection
        // because a named cell counts as a trunk node.
        for (String spotLine : str_spot) {
            if (spotLine != null && spotLine.length() > 0) {
                String[] spotArray = spotLine.split(",");
                int rowNo = Integer.valueOf(spotArray[0]);
                int columnNo = Integer.valueOf(spotArray[1]);
                String spotName = spotArray[2];
                MapNode node = nodeAtRow(rowNo, columnNo);
                node.setSpotName(spotName);
            }
        }

        // Each trunk cell gets a TrunkNode and paths in all four directions. Building a path can
        // already create the TrunkNode at its far end, hence the null check. checkAllDirectionNo
        // builds only slots that are still empty, so duplicate entries in resultArray repeat no
        // work.
        for (MapNode node : resultArray) {
            if (TrunkNode.isTrunkNode(node)) {
                if (node.trunkNode == null) {
                    new TrunkNode(node);
                }
                node.trunkNode.checkAllDirectionNo();
            }
        }

        // Each character sets the flag of the row or column with the same index; '1' enables it
        // and anything else disables it.
        for (int i = 0; i < str_row_adjust.length(); i++) {
            char ch = str_row_adjust.charAt(i);
            MapNode.setAdjustForRow(i, ch == '1');
        }
        for (int i = 0; i < str_column_adjust.length() && i < s_columnCount; i++) {
            char ch = str_column_adjust.charAt(i);
            MapNode.setAdjustForColumn(i, ch == '1');
        }

        return resultArray;
    }

    /**
     * Returns the route as a list of cells, or null when start_node is null or end_node has no
     * TrunkNode. The start is first moved to a nearby walkable cell. A start in a square area
     * either runs A* inside that area or runs it to the best export of the area. A corridor start
     * runs A* toward the end, and a trunk start goes straight to the Dijkstra stage, which appends
     * the cells of each trunk segment on the way.
     */
    public static ArrayList<MapNode> findWithStartEnd(MapNode start_node, MapNode end_node) throws Exception {
        ArrayList<MapNode> finding_nodes = null;
        if (start_node != null && end_node.trunkNode != null) {
            MapNode firstNode = getStartNode(start_node);
            finding_nodes = new ArrayList<MapNode>();
            MapNode trunkStart = null;
            if (firstNode.trunkNode == null) {
                if (firstNode.squareAccess) {
                    // An end that is an export of the start's area is also reached inside the
                    // area, even if it belongs to no area itself.
                    boolean shouldFindInTheSameArea = (firstNode.areaInfo == end_node.areaInfo);
                    if (! shouldFindInTheSameArea && end_node.squareExport) {
                        for (MapNode node : firstNode.areaInfo.exportNodes) {
                            if (node == end_node) {
                                shouldFindInTheSameArea = true;
                                break;
                            }
                        }
                    }
                    if (shouldFindInTheSameArea) {
                        AStarFinding finder = new AStarFinding();
                        List<MapNode> pathNodes = finder.findPathFromTo(end_node, firstNode);
                        for (MapNode pathNode : pathNodes) {
                            finding_nodes.add(pathNode);
                        }
                        return finding_nodes;
                    }
                    MapNode exportEnd = null;
                    // Picks the export with the smallest sum of Manhattan distances end-to-export
                    // plus export-to-start, with 65536 as the starting bound. Example: start
                    // (2,2), export (2,5) and end (8,5) give 6 + 0 + 3 = 9.
                    int distance = 65536;
                    for (MapNode eNode : firstNode.areaInfo.exportNodes) {
                        int curDistance = Math.abs(end_node.row - eNode.row) + Math.abs(end_node.column - eNode.column);
                        curDistance += Math.abs(eNode.row - firstNode.row);
                        curDistance += Math.abs(eNode.column - firstNode.column);
                        if (curDistance < distance) {
                            distance = curDistance;
                            exportEnd = eNode;
                        }
                    }
                    if (exportEnd != null) {
                        AStarFinding finder = new AStarFinding();
                        List<MapNode> pathNodes = finder.findPathFromTo(exportEnd, firstNode);
                        for (MapNode pathNode : pathNodes) {
                            finding_nodes.add(pathNode);
                        }
                        trunkStart = exportEnd;
                    }
                }
                else if (firstNode.access) {
                    AStarFinding finder = new AStarFinding();
                    List<MapNode> pathNodes = finder.findPathFromTo(firstNode, end_node);
                    for (MapNode pathNode : pathNodes) {
                        finding_nodes.add(pathNode);
                    }
                    // The first list element is taken as where the A* walk stopped; if that is a
                    // trunk cell other than the destination, the Dijkstra stage continues from it.
                    MapNode lastNode = pathNodes.get(0);
                    if (lastNode != end_node && lastNode.trunkNode != null) {
                        trunkStart = lastNode;
                    }
                }
            }
            else {
                trunkStart = firstNode;
            }
            if (trunkStart != null) {
                DijkstraFinding finder = new DijkstraFinding(end_node.trunkNode, trunkStart.trunkNode);
                DijkstraNode dijkstraNode = finder.searchWholeGraph();
                HashMap<Integer, MapNode> startAreaNodes = null;
                List<MapNode> startAreaExportNodes = null;
                int startAreaCount = 0;
                DijkstraNode lastStartDijkstraNode = null;
                // The start area's cells are tracked only when the route left a square area
                // through an export, so trunk nodes still inside that area can be trimmed.
                if (firstNode != trunkStart) {
                    startAreaNodes = firstNode.areaInfo.mapNodes;
                    startAreaExportNodes = firstNode.areaInfo.exportNodes;
                }
                while (dijkstraNode != null) {
                    // Counts consecutive chain nodes that lie inside the start area. At the first
                    // node outside, if more than one was inside, the cells collected so far are
                    // dropped. A* then runs from the last inside node back to the start, and the
                    // chain resumes from that node, which skips the detour through the area. The
                    // check then switches off.
                    if (startAreaNodes != null) {
                        if (startAreaNodes.containsKey(dijkstraNode.trunkNode.mapNode.getUniqueNumber())
                            || startAreaExportNodes.contains(dijkstraNode.trunkNode.mapNode))
                        {
                            lastStartDijkstraNode = dijkstraNode;
                            startAreaCount++;
                        }
                        else {
                            if (startAreaCount > 1) {
                                finding_nodes.clear();
                                AStarFinding astarFinder = new AStarFinding();
                                List<MapNode> pathNodes = astarFinder.findPathFromTo(lastStartDijkstraNode.trunkNode.mapNode, firstNode);
                                for (MapNode pathNode : pathNodes) {
                                    finding_nodes.add(pathNode);
                                }
                                dijkstraNode = lastStartDijkstraNode;
                            }
                            startAreaNodes = null;
                        }
                    }
                    TrunkPath trunkPath = dijkstraNode.fromPath;
                    if (trunkPath != null) {
                        TrunkNodeLink nodeLink;
                        // A segment can be walked either way. If this node is the segment's end,
                        // its links are read tail to head, otherwise head to tail, so cells are
                        // added from this node to the other endpoint, both included.
                        if (trunkPath.end == dijkstraNode.trunkNode) {
                            nodeLink = trunkPath.linkTail;
                            while (nodeLink != null) {
                                finding_nodes.add(nodeLink.toNode);
                                if (nodeLink.priorLink == null) {
                                    finding_nodes.add(nodeLink.fromNode);
                                }
                                nodeLink = nodeLink.priorLink;
                            }
                        }
                        else {
                            nodeLink = trunkPath.linkHead;
                            while (nodeLink != null) {
                                finding_nodes.add(nodeLink.fromNode);
                                if (nodeLink.nextLink == null) {
                                    finding_nodes.add(nodeLink.toNode);
                                }
                                nodeLink = nodeLink.nextLink;
                            }
                        }
                    }
                    dijkstraNode = dijkstraNode.fromNode;
                }
            }
        }
        return finding_nodes;
    }

    /**
     * Same test as checkAccess: on the grid and walkable as a corridor or area cell, otherwise
     * null.
     */
    public static MapNode checkAccessWithRow(int row, int column) {
        MapNode resultNode = nodeAtRowOrNil(row, column);
        if (resultNode == null) {
            resultNode = null;
        }
        else if (resultNode.squareAccess || resultNode.access) {
            // return node if access, or return null if not access
        }
        else {
            resultNode = null;
        }
        return resultNode;
    }

    /**
     * Returns the node itself if walkable. Otherwise it returns the first walkable cell on the
     * square rings at distance 1, 2 and 3, or null if none. Each ring is scanned down its left and
     * right columns, then across its top and bottom rows; e.g. for (5,5), ring 1 tests (4,4),
     * (4,6), (5,4), (5,6), (6,4) and (6,6) before (4,5) and (6,5).
     */
    public static MapNode getStartNode(MapNode node) {
        MapNode resultNode = null;
        if (node.squareAccess || node.access) {
            resultNode = node;
        }
        else {
            int rowStart = node.row - 1;
            int rowEnd = node.row + 1;
            int columnStart = node.column - 1;
            int columnEnd = node.column + 1;
            int column;
            int row;
            for (row = rowStart; row <= rowEnd; row++) {
                resultNode = checkAccessWithRow(row, columnStart);
                if (resultNode != null) return resultNode;
                resultNode = checkAccessWithRow(row, columnEnd);
                if (resultNode != null) return resultNode;
            }
            for (column = columnStart; column <= columnEnd; column++) {
                resultNode = checkAccessWithRow(rowStart, column);
                if (resultNode != null) return resultNode;
                resultNode = checkAccessWithRow(rowEnd, column);
                if (resultNode != null) return resultNode;
            }

            rowStart = node.row - 2;
            rowEnd = node.row + 2;
            columnStart = node.column - 2;
            columnEnd = node.column + 2;
            for (row = rowStart; row <= rowEnd; row++) {
                resultNode = checkAccessWithRow(row, columnStart);
                if (resultNode != null) return resultNode;
                resultNode = checkAccessWithRow(row, columnEnd);
                if (resultNode != null) return resultNode;
            }
            for (column = columnStart; column <= columnEnd; column++) {
                resultNode = checkAccessWithRow(rowStart, column);
                if (resultNode != null) return resultNode;
                resultNode = checkAccessWithRow(rowEnd, column);
                if (resultNode != null) return resultNode;
            }

            rowStart = node.row - 3;
            rowEnd = node.row + 3;
            columnStart = node.column - 3;
            columnEnd = node.column + 3;
            for (row = rowStart; row <= rowEnd; row++) {
                resultNode = checkAccessWithRow(row, columnStart);
                if (resultNode != null) return resultNode;
                resultNode = checkAccessWithRow(row, columnEnd);
                if (resultNode != null) return resultNode;
            }
            for (column = columnStart; column <= columnEnd; column++) {
                resultNode = checkAccessWithRow(rowStart, column);
                if (resultNode != null) return resultNode;
                resultNode = checkAccessWithRow(rowEnd, column);
                if (resultNode != null) return resultNode;
            }
        }
        return resultNode;
    }

    /**
     * Takes x as the column and y as the row; the new node registers itself in the static lists
     * like any other.
     */
    public static MapNode createTestNode(int x , int y) {
        return new MapNode(y, x);
    }

    /**
     * Builds nine nodes tracing an L: along row 100 from column 100 to 104, then up column 104
     * through rows 99 to 96.
     */
    public static ArrayList<MapNode> createTestPath() {
        ArrayList<MapNode> resultList = new ArrayList<>();
        resultList.add(createTestNode(100, 100));
        resultList.add(createTestNode(101, 100));
        resultList.add(createTestNode(102, 100));
        resultList.add(createTestNode(103, 100));
        resultList.add(createTestNode(104, 100));
        resultList.add(createTestNode(104, 99));
        resultList.add(createTestNode(104, 98));
        resultList.add(createTestNode(104, 97));
        resultList.add(createTestNode(104, 96));
        return resultList;
    }
}
