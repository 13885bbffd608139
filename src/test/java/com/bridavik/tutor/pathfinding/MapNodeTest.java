/*
 * Checks route search over the map grid loaded from assets. Each test runs after load, which sets
 * the context, resets the grid to 212 rows by 160 columns and loads paths, area info, spots, and
 * the first line of the row and column files. Nodes are looked up by row and column. A route must
 * begin and end with the very node objects that nodeAtRow returned.
 */
package com.bridavik.tutor.pathfinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Routes over the assets map, loaded the way FirstPage loads it.
 */
@RunWith(RobolectricTestRunner.class)
public class MapNodeTest {

	@Before
	public void load() throws Exception {
		// The context is set through a new instance before any file is loaded.
		new MapNode().setmContext(RuntimeEnvironment.getApplication());
		MapNode.resetDataWithRowCount(212, 160);
		MapNode.loadFromTextWith(MapNode.loadTextFile("path.txt"), MapNode.loadTextFile("areaInfo.txt"),
				MapNode.loadTextFile("spot.txt"), MapNode.loadTextFile("row.txt").get(0),
				MapNode.loadTextFile("column.txt").get(0));
	}

	// The route runs from start to end
	private static void assertRoute(List<MapNode> route, MapNode start, MapNode end) {
		assertNotNull(route);
		assertFalse(route.isEmpty());
		// assertSame requires the route to start and end on the identical node objects, not merely
		// equal ones.
		assertSame(start, route.get(0));
		assertSame(end, route.get(route.size() - 1));
	}

	@Test
	public void routeBetweenSpots() throws Exception {
		MapNode wumen = MapNode.nodeAtRow(196, 80);
		MapNode yuhuayuan = MapNode.nodeAtRow(26, 80);
		assertEquals("午门", wumen.getSpotName());
		assertEquals("御花园", yuhuayuan.getSpotName());
		assertRoute(MapNode.findWithStartEnd(wumen, yuhuayuan), wumen, yuhuayuan);
	}

	@Test
	public void routeFromCourtyard() throws Exception {
		// A cell of 太和殿广场 (area 01), west of the axis
		MapNode square = MapNode.nodeAtRow(130, 70);
		// The cell at row 6, column 119 belongs to 护城河.
		MapNode moat = MapNode.nodeAtRow(6, 119);
		assertEquals("护城河", moat.getSpotName());
		assertRoute(MapNode.findWithStartEnd(square, moat), square, moat);
	}
}
