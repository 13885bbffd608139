/*
 * Marks the cells that bound trunk segments (named spots, exports, dead ends and junctions) and
 * holds one TrunkPath per direction. Directions are numbered as in TrunkNodeLink: 8 is row - 1, 2
 * is row + 1, 6 is column + 1 and 4 is column - 1. Slots are filled by checkAllDirectionNo, which
 * walks out from this node, or by connectWithPath when a path from another node arrives here, so
 * each segment is shared by both of its end nodes.
 */
package com.bridavik.tutor.pathfinding;

public class TrunkNode {
    TrunkPath path8;
    TrunkPath path4;
    TrunkPath path2;
    TrunkPath path6;
    MapNode mapNode;

    /**
     * Only walkable cells qualify. Apart from spots and exports, a cell is judged by its walkable
     * four-neighbours: exactly one (a dead end) or three or more (a junction). A cell with two is
     * a corridor cell inside a segment.
     */
    public static boolean isTrunkNode(MapNode node) {
        boolean isTrunk = false;
        if (node.access) {
            if (node.spotName != null) {
                isTrunk = true;
            }
            else if (node.squareExport) {
                isTrunk = true;
            }
            else {
                int directCount = 0;
                MapNode nearNode = MapNode.nodeAtRowOrNil(node.getRow(), node.getColumn() + 1);
                if (nearNode != null && nearNode.access) directCount++;
                nearNode = MapNode.nodeAtRowOrNil(node.row + 1, node.column);
                if (nearNode != null && nearNode.access) directCount++;
                nearNode = MapNode.nodeAtRowOrNil(node.row, node.column - 1);
                if (nearNode != null && nearNode.access) directCount++;
                nearNode = MapNode.nodeAtRowOrNil(node.row - 1, node.column);
                if (nearNode != null && nearNode.access) directCount++;
                if (directCount == 1 || directCount > 2)
                    isTrunk = true;
            }
        }
        return isTrunk;
    }

    /**
     * Registers itself on the map node, which is how other code tells that a cell already has a
     * TrunkNode.
     */
    public TrunkNode(MapNode mapNode) {
        this.path8 = null;
        this.path4 = null;
        this.path2 = null;
        this.path6 = null;
        this.mapNode = mapNode;
        mapNode.trunkNode = this;
    }

    /**
     * Builds paths only for slots still null, so slots filled by arriving paths are kept. A
     * direction with no walkable neighbour gets an empty path, which still fills its slot.
     */
    public void checkAllDirectionNo() throws Exception {
        if (path6 == null) {
            path6 = new TrunkPath(this, 6);
        }
        if (path2 == null) {
            path2 = new TrunkPath(this, 2);
        }
        if (path4 == null) {
            path4 = new TrunkPath(this, 4);
        }
        if (path8 == null) {
            path8 = new TrunkPath(this, 8);
        }
    }

    /**
     * Stores the path in the slot for the given direction; throws if the number is not 2, 4, 6 or
     * 8, or if that slot already holds a path.
     */
    public void connectWithPath(TrunkPath trunkPath, int directionNo) throws Exception {
        switch (directionNo) {
            case 8:
                if (this.path8 == null) {
                    this.path8 = trunkPath;
                    return;
                }
                break;
            case 2:
                if (this.path2 == null) {
                    this.path2 = trunkPath;
                    return;
                }
                break;
            case 6:
                if (this.path6 == null) {
                    this.path6 = trunkPath;
                    return;
                }
                break;
            case 4:
                if (this.path4 == null) {
                    this.path4 = trunkPath;
                    return;
                }
                break;
            default:
                throw new Exception("direct no only accept 6,2,4,8 - " + directionNo);
        }
        throw new Exception("path of " + mapNode.row + "," + mapNode.column + " with direct no " + directionNo + " already exists");
    }
}
