/*
 * Walks the tour screens under Robolectric: the TutorMain map and its menu, SpotList search,
 * SpotRead with check-in and sharing, Guide routes, PublicServe with LookMap, and recreation. Map
 * markers are read by overriding Canvas.drawBitmap during DragImageView.onDraw and matching each
 * bitmap against drawables decoded from the app. Spot taps scale spot coordinates from a 3200 x
 * 4229 base to the view's pixels. setUp reloads data, sets isFlag 2 and empties the check-in file,
 * so each test starts with no position and nothing checked in. Tests that need check-ins overwrite
 * the file before opening a screen.
 */
package com.bridavik.tutor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.Screens;
import com.bridavik.diary.Diary;
import com.bridavik.diary.ShareDiary;
import com.bridavik.login.HomePage;
import com.bridavik.utils.Contanst;
import com.bridavik.utils.ReadFromAssets;
import com.bridavik.utils.SdUtil;
import com.bridavik.vo.AllSpotXY;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/** The tour: map, menu, spot list, reading and check-in, routes, public services. */
@RunWith(RobolectricTestRunner.class)
public class TourTest {

	@Before
	public void setUp() throws Exception {
		Screens.loadData();
		Contanst.isFlag = 2;
		checkIn("");
	}

	// Sets the checked-in spots
	private static void checkIn(String spots) throws Exception {
		// FileWriter truncates the file, so the given string replaces the previous check-ins.
		// Names are written comma-terminated, as in "太和殿,".
		FileWriter w = new FileWriter(SdUtil.getSpotListTxt());
		w.write(spots);
		w.close();
	}

	// Runs the looper until the view is laid out or SpotRead's timer has filled it
	private static void waitFor(View view) throws Exception {
		// && binds tighter than ||, so the loop waits while the height is zero or while a
		// ViewGroup has no children. After 50 rounds it stops silently, and the caller's
		// assertions report the failure.
		for (int i = 0; i < 50 && (view.getHeight() == 0 || view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 0); i++) {
			Screens.idle(100);
			Thread.sleep(100);
		}
	}

	// Names of the icons the map draws, matched against the app's drawables
	private static List<String> markers(DragImageView map) {
		// icons.get(i) is decoded from names[i], so a match at index i is reported under that
		// name.
		final List<Bitmap> icons = new ArrayList<Bitmap>();
		final String[] names = {"tutor_spot", "tutor_spot_qiandao", "tutor_consult", "tutor_hospital", "tutor_explain",
				"tutor_wc", "tutor_booking", "tutor_broadcast", "tutor_shop", "tutor_food", "tutor_police"};
		for (String name : names)
			icons.add(BitmapFactory.decodeResource(map.getResources(), map.getResources().getIdentifier(name, "drawable", "com.bridavik")));
		final List<String> drawn = new ArrayList<String>();
		// onDraw is called directly on a Canvas whose drawBitmap(Bitmap, Matrix, Paint) records
		// matches. Only that overload is captured, and any bitmap unlike every icon, such as the
		// map itself, is ignored. sameAs compares dimensions, config and pixels.
		map.onDraw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
				for (int i = 0; i < names.length; i++)
					if (bitmap.sameAs(icons.get(i)))
						drawn.add(names[i]);
			}
		});
		// The names come back in draw order, and several tests compare the whole list, order
		// included.
		return drawn;
	}

	private static int count(List<String> list, String name) {
		int n = 0;
		for (String s : list)
			n += s.equals(name) ? 1 : 0;
		return n;
	}

	// Taps the map on a spot and returns the popup it opens
	private static View tapSpot(Activity screen, AllSpotXY spot) throws Exception {
		// The idle after waitFor lets the map finish settling before it is touched.
		DragImageView map = (DragImageView) screen.findViewById(R.id.linearlayout);
		waitFor(map);
		Screens.idle(500);
		// A spot at x 1600 on a map view 1000 px wide lands at 1600 × 1000 / 3200 = 500 px. y is
		// scaled the same way against 4229.
		float x = (float) spot.getX_coordinate() * map.getWidth() / 3200, y = spot.getY_coordinate() * map.getHeight() / 4229f;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, make a tap.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The popup is taken as the last view added to the window manager, which assumes the tap
		// opened a window.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
		return views.get(views.size() - 1);
	}

	private static AllSpotXY spot(String name) {
		for (AllSpotXY s : Contanst.allSpotxyList)
			if (s.getSpotName().equals(name))
				return s;
		// The result is null for an unknown name, and tapSpot would then fail on it.
		return null;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	// Texts of the TextViews in a layout, nested ones included
	private static List<String> texts(ViewGroup group) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof TextView)
				list.add(((TextView) v).getText().toString().trim());
			else if (v instanceof ViewGroup)
				list.addAll(texts((ViewGroup) v));
		}
		return list;
	}

	private static Activity tap(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		// The clicked screen stays open, so one screen can be tapped repeatedly to open several
		// targets.
		return Screens.open(Screens.next(screen, 1));
	}

	@Test
	public void mapMenuAndSpotPopup() throws Exception {
		Activity home = Robolectric.buildActivity(HomePage.class).setup().get();
		Activity main = tap(home, R.id.home_page_tour_palace);
		assertTrue(main instanceof TutorMain);
		DragImageView map = (DragImageView) main.findViewById(R.id.linearlayout);
		waitFor(map);
		// With nothing checked in, the main map draws eight plain spot markers.
		assertEquals(8, count(markers(map), "tutor_spot"));

		View menu = main.findViewById(R.id.tutor_spot_liner);
		// The menu is hidden at first, and each diary_produce click toggles it.
		assertFalse(menu.isShown());
		main.findViewById(R.id.diary_produce).performClick();
		assertTrue(menu.isShown());
		main.findViewById(R.id.diary_produce).performClick();
		assertFalse(menu.isShown());
		assertTrue(tap(main, R.id.tutor_spot_liner) instanceof SpotList);
		assertTrue(tap(main, R.id.tutor_wayfinding_liner) instanceof Map);
		assertTrue(tap(main, R.id.tutor_route_liner) instanceof Guide);
		assertTrue(tap(main, R.id.tutor_facility_liner) instanceof PublicServe);

		View popup = tapSpot(main, spot("太和殿"));
		assertEquals("太和殿", text(popup, R.id.tour_click_float_title));
		// The popup text is the asset spot/3/0.txt, and 太和殿 maps to num "3" in the read intent
		// below.
		assertEquals(new ReadFromAssets(main).getFromAssets("spot/3/0.txt"), text(popup, R.id.tour_click_float_text));
		popup.findViewById(R.id.tour_click_float_text_read).performClick();
		Intent read = Screens.next(main, 1);
		assertEquals("3", read.getStringExtra("num"));
		// The main map opens SpotRead with flag 0. The route map uses 4 and the share intent uses
		// 3.
		assertEquals(0, read.getIntExtra("flag", -1));
		Activity spotRead = Screens.open(read);
		waitFor(spotRead.findViewById(R.id.tour_read_up));
		assertEquals("太和殿", text(spotRead.getWindow().getDecorView(), R.id.tour_titlecenter));
	}

	@Test
	public void spotListBySearch() throws Exception {
		Activity list = Robolectric.buildActivity(SpotList.class).setup().get();
		ViewGroup spots = (ViewGroup) list.findViewById(R.id.tutor_spot_linear);
		// The list shows twelve text rows, and the fourth is the group heading 外朝三大殿.
		assertEquals(12, texts(spots).size());
		// The list takes the screen's room, the flower lies under it
		View scroll = (View) spots.getParent();
		waitFor(scroll);
		// The scroll holding the list must take more than half the window's height.
		assertTrue(scroll.getHeight() > list.getWindow().getDecorView().getHeight() / 2);
		assertEquals("外朝三大殿", texts(spots).get(3));
		((TextView) list.findViewById(R.id.tutor_spot_edit)).setText("三大殿");
		list.findViewById(R.id.tutor_spot_search).performClick();
		// A search for 三大殿 leaves the three halls. A search for 五凤楼 finds 午门, so the search
		// matches more than the row names.
		assertEquals(List.of("太和殿", "中和殿", "保和殿"), texts(spots));
		((TextView) list.findViewById(R.id.tutor_spot_edit)).setText("五凤楼");
		list.findViewById(R.id.tutor_spot_search).performClick();
		assertEquals(List.of("午门"), texts(spots));

		spots.getChildAt(0).performClick();
		Intent intent = Screens.next(list, 1);
		// Tapping 午门 opens SpotRead with num "2".
		assertEquals("2", intent.getStringExtra("num"));
		Activity read = Screens.open(intent);
		waitFor(read.findViewById(R.id.tour_read_up));
		assertEquals("午门", text(read.getWindow().getDecorView(), R.id.tour_titlecenter));
		assertTrue(tap(read, R.id.diary_back) instanceof SpotList);
	}

	@Test
	public void spotReadAndCheckIn() throws Exception {
		Intent intent = new Intent().setClassName("com.bridavik", SpotRead.class.getName())
				.putExtra("num", "3").putExtra("intent_details", "太和殿").putExtra("flag", 0);
		Activity read = Screens.open(intent);
		ViewGroup paragraphs = (ViewGroup) read.findViewById(R.id.tour_read_up);
		waitFor(paragraphs);
		ReadFromAssets assets = new ReadFromAssets(read);
		// The reading shows one TextView per piece of the asset, split on runs of newline, space
		// or carriage return. trim drops the empty piece that a leading separator would make.
		assertArrayEquals(assets.getFromAssets("spot/3/0.txt").trim().split("[\\n \\r]+"), texts(paragraphs).toArray());
		assertNotNull(((ImageView) read.findViewById(R.id.tour_read_photo)).getDrawable());
		// setUp emptied the check-ins, so the seal starts invisible.
		assertEquals(View.INVISIBLE, read.findViewById(R.id.tour_seal).getVisibility());
		ViewGroup extended = (ViewGroup) read.findViewById(R.id.tour_read_down);
		// The index counts the flattened texts of the lower area, not its direct children.
		assertEquals("金銮殿宝座", texts(extended).get(1));
		((ViewGroup) extended.getChildAt(2)).getChildAt(1).performClick();
		assertArrayEquals(assets.getFromAssets("spot/3/1.txt").trim().split("[\\n \\r]+"), texts(paragraphs).toArray());

		read.findViewById(R.id.qiandao).performClick();
		// Check-in appends the name with a trailing comma, saves 3.jpg under the check-in path,
		// shows the seal and opens the share dialog.
		assertEquals("太和殿,", SdUtil.readSpotListTxt(SdUtil.getSpotListTxt()));
		assertTrue(new File(SdUtil.getQianDaoPath() + "3.jpg").exists());
		assertEquals(View.VISIBLE, read.findViewById(R.id.tour_seal).getVisibility());
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		// The share button closes the dialog and starts an intent with flag 3 and the saved image
		// path.
		share.getWindow().findViewById(R.id.wechatmoments).performClick();
		assertFalse(share.isShowing());
		Intent shareIntent = Screens.next(read, 1);
		assertEquals(3, shareIntent.getIntExtra("flag", 0));
		assertEquals(SdUtil.getQianDaoPath() + "3.jpg", shareIntent.getStringExtra("qiandao_image"));
		assertTrue(Screens.open(shareIntent) instanceof ShareDiary);

		read.findViewById(R.id.youji).performClick();
		Intent diary = Screens.next(read, 1);
		// The diary button passes the spot's name on to Diary.
		assertEquals("太和殿", diary.getStringExtra("spotName"));
		assertTrue(Screens.open(diary) instanceof Diary);

		Activity main = tap(read, R.id.diary_back);
		assertTrue(main instanceof TutorMain);
		DragImageView map = (DragImageView) main.findViewById(R.id.linearlayout);
		waitFor(map);
		List<String> drawn = markers(map);
		// After one check-in, the map draws one checked marker and seven plain ones, still eight
		// in total.
		assertEquals(1, count(drawn, "tutor_spot_qiandao"));
		assertEquals(7, count(drawn, "tutor_spot"));
	}

	@Test
	public void routesAndRouteMap() throws Exception {
		checkIn("太和殿,乾清宫,坤宁宫,");
		Activity guide = Robolectric.buildActivity(Guide.class).setup().get();
		ListView routes = (ListView) guide.findViewById(R.id.tour_guide_listview);
		// The guide lists nine routes. With these three names checked in, only row 6 shows
		// tour_finish.
		assertEquals(9, routes.getAdapter().getCount());
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < 9; i++)
			rows.add(routes.getAdapter().getView(i, null, routes));
		for (int i = 0; i < 9; i++) {
			int icon = i == 6 ? R.drawable.tour_finish : R.drawable.tour_finishdis;
			// getCreatedFromResId on the drawable's shadow gives the resource the icon was loaded
			// from.
			assertEquals(icon, shadowOf(((ImageView) rows.get(i).findViewById(R.id.tour_guide_image)).getDrawable()).getCreatedFromResId());
		}

		routes.performItemClick(rows.get(6), 6, 6);
		Intent intent = Screens.next(guide, 1);
		// The route's spot names are joined with commas and have no trailing comma.
		assertEquals("太和殿,乾清宫,坤宁宫", intent.getStringExtra("route_next"));
		Activity route = Screens.open(intent);
		assertEquals("康熙主题游", text(route.getWindow().getDecorView(), R.id.header_title));
		DragImageView map = (DragImageView) route.findViewById(R.id.linearlayout);
		waitFor(map);
		// The route map draws exactly three markers, all of them checked.
		assertEquals(List.of("tutor_spot_qiandao", "tutor_spot_qiandao", "tutor_spot_qiandao"), markers(map));

		View popup = tapSpot(route, spot("乾清宫"));
		assertEquals("乾清宫", text(popup, R.id.tour_click_float_title));
		popup.findViewById(R.id.tour_click_float_text_read).performClick();
		Intent readIntent = Screens.next(route, 1);
		// The route map opens SpotRead with flag 4. Back from that reading finishes it without
		// starting a new screen, leaving the route map open.
		assertEquals(4, readIntent.getIntExtra("flag", 0));
		Activity read = Screens.open(readIntent);
		waitFor(read.findViewById(R.id.tour_read_up));
		read.findViewById(R.id.diary_back).performClick();
		assertTrue(read.isFinishing());
		assertNull(Screens.next(read, 1));
		assertFalse(route.isFinishing());

		// Back on the route's map returns to the list of routes below it
		route.findViewById(R.id.diary_back).performClick();
		assertTrue(route.isFinishing());
		assertNull(Screens.next(route, 1));
		assertFalse(guide.isFinishing());
	}

	@Test
	public void publicServicesOnTheMap() throws Exception {
		Activity serve = Robolectric.buildActivity(PublicServe.class).setup().get();
		ListView kinds = (ListView) serve.findViewById(R.id.tour_public_listview);
		// Ticking rows 0, 1 and 8 gives these three service icons, in this draw order.
		for (int i : new int[] {0, 1, 8}) {
			View row = kinds.getAdapter().getView(i, null, kinds);
			row.findViewById(R.id.tour_public_list_checkbox).performClick();
		}
		LookMap look = (LookMap) tap(serve, R.id.tour_public_lookmap);
		DragImageView map = (DragImageView) look.findViewById(R.id.linearlayout);
		waitFor(map);
		assertEquals(List.of("tutor_consult", "tutor_hospital", "tutor_explain"), markers(map));

		CheckBox all = (CheckBox) serve.findViewById(R.id.tour_public_allcheckbox);
		// The all box ticks every kind, so LookMap.servelist holds nine entries and the map draws
		// nine distinct icon names.
		all.performClick();
		assertTrue(all.isChecked());
		look = (LookMap) tap(serve, R.id.tour_public_lookmap);
		assertEquals(9, LookMap.servelist.size());
		map = (DragImageView) look.findViewById(R.id.linearlayout);
		waitFor(map);
		assertEquals(9, new java.util.HashSet<String>(markers(map)).size());
	}

	@Test
	// The screen comes back after the host recreates it (rotation): its map and menu still work
	public void tourSurvivesRecreation() throws Exception {
		// recreate() destroys the activity and builds a new one, and get() returns that new
		// instance.
		Activity main = Robolectric.buildActivity(TutorMain.class).setup().recreate().get();
		DragImageView map = (DragImageView) main.findViewById(R.id.linearlayout);
		waitFor(map);
		assertEquals(8, count(markers(map), "tutor_spot"));
		main.findViewById(R.id.diary_produce).performClick();
		assertTrue(main.findViewById(R.id.tutor_spot_liner).isShown());
		assertTrue(tap(main, R.id.tutor_spot_liner) instanceof SpotList);
	}

	@Test
	// A ticked row stays ticked when the list is bound again, and a new visit starts with none ticked
	public void publicServiceTicksKeepTheirState() throws Exception {
		Activity serve = Robolectric.buildActivity(PublicServe.class).setup().get();
		ListView kinds = (ListView) serve.findViewById(R.id.tour_public_listview);
		CheckBox all = (CheckBox) serve.findViewById(R.id.tour_public_allcheckbox);
		// Each row gets a fresh view. Ticking rows 0 to 7 leaves the all box unticked until row 8
		// is ticked too.
		for (int i = 0; i < 8; i++)
			kinds.getAdapter().getView(i, null, kinds).findViewById(R.id.tour_public_list_checkbox).performClick();
		View row = kinds.getAdapter().getView(8, null, kinds);
		row.findViewById(R.id.tour_public_list_checkbox).performClick();
		Screens.idle(100);
		assertTrue(all.isChecked());
		// Passing the old row as convertView rebinds it, and its box must still be ticked.
		row = kinds.getAdapter().getView(8, row, kinds);
		CheckBox box = (CheckBox) row.findViewById(R.id.tour_public_list_checkbox);
		assertTrue(box.isChecked());
		box.performClick();
		Screens.idle(100);
		// Unticking one row clears the all box.
		assertFalse(all.isChecked());

		// Eight rows ticked above; the next visit ticks one
		serve = Robolectric.buildActivity(PublicServe.class).setup().get();
		kinds = (ListView) serve.findViewById(R.id.tour_public_listview);
		kinds.getAdapter().getView(0, null, kinds).findViewById(R.id.tour_public_list_checkbox).performClick();
		Screens.idle(100);
		// On a fresh screen, one tick leaves the all box unticked.
		assertFalse(((CheckBox) serve.findViewById(R.id.tour_public_allcheckbox)).isChecked());
	}
}
