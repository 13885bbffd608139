/*
 * Tests the route finder reached from the tutor menu. Start and end are picked from the list under
 * the input boxes or typed in. The test starts the planning screen, then checks the stops stored
 * in MapPlanning.spotNameList, the start coordinate taken from a known position, and the dialogs
 * shown when no route is opened. Every test goes through openMap, which loads the data set before
 * it builds TutorMain. The tests set and read the static state in Contanst and MapPlanning
 * directly.
 */
package com.bridavik.tutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.Screens;
import com.bridavik.utils.Contanst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

	// The route finder, opened from the tour's menu, with the data set loaded as the app loads it
	private static Activity openMap() throws Exception {
		Screens.loadData();
		Activity tutor = Robolectric.buildActivity(TutorMain.class).setup().get();
		tutor.findViewById(R.id.diary_produce).performClick();
		tutor.findViewById(R.id.tutor_wayfinding_liner).performClick();
		// Screens.next(tutor, 1) gives the intent the menu tap started, and Screens.open builds
		// that screen.
		return Screens.open(Screens.next(tutor, 1));
	}

	// The texts of a list's rows
	private static List<String> texts(LinearLayout list) {
		List<String> texts = new ArrayList<String>();
		// Only TextView children are collected; any other child of the list is skipped.
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i) instanceof TextView)
				texts.add(((TextView) list.getChildAt(i)).getText().toString());
		return texts;
	}

	// Taps the row of the list below the boxes that shows the name
	private static void pick(Activity map, String name) {
		LinearLayout list = (LinearLayout) map.findViewById(R.id.tutor_spot_linear);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// The name must match exactly. If no row matches, nothing is clicked, and the
			// assertions that follow catch the miss.
			if (row instanceof TextView && name.equals(((TextView) row).getText().toString())) {
				row.performClick();
				return;
			}
		}
	}

	// Opens the route's map and draws it as the screen would
	private static Activity plan(Activity map) throws Exception {
		// The planning screen is opened from the intent the start button fired. Its map must be
		// laid out with a nonzero size before it is drawn.
		map.findViewById(R.id.tutor_map_startroute).performClick();
		Activity planning = Screens.open(Screens.next(map, 1));
		View view = planning.findViewById(R.id.linearlayout);
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		return planning;
	}

	@Test
	public void pickedPlacesGiveTheRouteAndItsStops() throws Exception {
		Activity map = openMap();
		// The start from the list, the end typed and picked from the search results
		map.findViewById(R.id.tutor_map_startedit).requestFocus();
		pick(map, "午门");
		EditText end = (EditText) map.findViewById(R.id.tutor_map_endedit);
		end.requestFocus();
		// Typing 堆秀山 must bring 御花园 into the list, or pick finds no row and endPlace fails.
		end.setText("堆秀山");
		pick(map, "御花园");
		Activity planning = plan(map);
		assertEquals("午门", planning.getIntent().getStringExtra("startPlace"));
		assertEquals("御花园", planning.getIntent().getStringExtra("endPlace"));
		// The stops run in order, end at the end place and leave out the start.
		List<String> stops = Arrays.asList("太和殿", "中和殿", "保和殿", "乾清宫", "坤宁宫", "御花园");
		assertEquals(stops, MapPlanning.spotNameList);
		planning.findViewById(R.id.diary_produce).performClick();
		Activity text = Screens.open(Screens.next(planning, 1));
		// The text screen lists the same stops, in the same order, as MapPlanning keeps.
		assertEquals(stops, texts((LinearLayout) text.findViewById(R.id.text_planning_linear)));
	}

	@Test
	public void oneNameGoesFromThePosition() throws Exception {
		// Inside 太和殿广场: row 130, column 70, at 1408.32 x 2605.06 on the map; the marker packs the whole x
		Contanst.isFlag = 1;
		// mapX and mapY are percentages of a 3200 x 4229 map: 44.01% of 3200 is 1408.32, and 61.6%
		// of 4229 is 2605.064.
		Contanst.mapX = 44.01f;
		Contanst.mapY = 61.6f;
		Activity map = openMap();
		((EditText) map.findViewById(R.id.tutor_map_endedit)).setText("御花园");
		Activity planning = plan(map);
		// Only the end is named, so startPlace is empty and the start is taken from the position.
		assertEquals("", planning.getIntent().getStringExtra("startPlace"));
		// The start is packed as whole x times 65536 plus y, here 1408 × 65536 + 2605.06 =
		// 92277293.06. Dividing by 65536 and flooring gives back 1408, and the remainder gives
		// back 2605.06.
		assertEquals(1408, Math.floor(MapPlanning.startCoordinate / 65536), 0);
		assertEquals(2605.06, MapPlanning.startCoordinate % 65536, 0.01);
		planning.findViewById(R.id.diary_produce).performClick();
		TextView from = (TextView) Screens.open(Screens.next(planning, 1)).findViewById(R.id.map_myplace);
		// A route that starts from the position is labelled 我的位置 on the text screen.
		assertEquals("我的位置", from.getText().toString());
	}

	@Test
	public void noNameOrNoPositionFindsNoRoute() throws Exception {
		// isFlag 2 means no position is set. With both boxes empty, the first click must show the
		// dialog.
		Contanst.isFlag = 2;
		Activity map = openMap();
		map.findViewById(R.id.tutor_map_startroute).performClick();
		AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(none.isShowing());
		none.getWindow().findViewById(R.id.sure).performClick();
		assertFalse(none.isShowing());
		((EditText) map.findViewById(R.id.tutor_map_endedit)).setText("御花园");
		map.findViewById(R.id.tutor_map_startroute).performClick();
		// The same dialog object shows again when only an end is given without a position, and no
		// screen is started.
		assertTrue(none.isShowing());
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	@Test
	// An unknown name or two places with no route between them open no route
	public void bothNamesWithoutRouteFindNone() throws Exception {
		Activity map = openMap();
		EditText start = (EditText) map.findViewById(R.id.tutor_map_startedit);
		EditText end = (EditText) map.findViewById(R.id.tutor_map_endedit);
		// The third pair names one place at both ends.
		String[][] pairs = {{"午门", "午门外"}, {"午门外", "御花园"}, {"午门", "午门"}};
		for (String[] pair : pairs) {
			// The dialogs are reset on each pass, so the latest dialog belongs to this pair. The
			// pair is also put in each assertion message.
			ShadowAlertDialog.reset();
			start.setText(pair[0]);
			end.setText(pair[1]);
			map.findViewById(R.id.tutor_map_startroute).performClick();
			assertNull(pair[0] + "-" + pair[1], shadowOf(map).getNextStartedActivity());
			AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(pair[0] + "-" + pair[1], none != null && none.isShowing());
			// The dialog is dismissed so the next pair starts with none showing.
			none.dismiss();
		}
	}
}
