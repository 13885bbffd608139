/*
 * Drives the tutor screen's locate entry under Robolectric and follows a GPS position into the
 * static fields of Contanst. Each test loads data and sets Contanst.isFlag before it builds
 * TutorMain, because the screen, GpsService and the tests all share those fields. The locate
 * helper opens the menu and taps the entry. The shadow LocationManager switches the GPS provider
 * and feeds fixes. The first test starts GpsService by hand from the intent the screen issued,
 * then polls the looper until isFlag, mapX and mapY reflect the fix.
 */
package com.bridavik.tutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.Screens;
import com.bridavik.service.GpsService;
import com.bridavik.utils.Contanst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class PositionTest {

	// A GPS fix
	private static Location fix(double lon, double lat) {
		// The fix is tagged with the GPS provider and stamped with the current clock time. Its
		// other fields keep the Location defaults.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(lon);
		location.setLatitude(lat);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	// The menu's 定位 entry
	private static void locate(Activity tutor) {
		// The order matters: the first click shows the menu, and the second taps the entry inside
		// it. The idle afterwards lets posted work run.
		tutor.findViewById(R.id.diary_produce).performClick();
		tutor.findViewById(R.id.tutor_position_liner).performClick();
		Screens.idle(100);
	}

	// Draws a view as the screen would
	private static void draw(View view) {
		// Bitmap.createBitmap rejects a zero width or height, so the view must already be laid out
		// when this is called.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void menuLocatesTheVisitor() throws Exception {
		Screens.loadData();
		// The test starts from isFlag 2 and later waits for it to turn 1 once a fix has been
		// handled.
		Contanst.isFlag = 2;
		ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		// With GPS off, the first locate shows the dialog whose sure button leads to the system
		// settings.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Activity tutor = Robolectric.buildActivity(TutorMain.class).setup().get();
		// GPS off: 确定 opens the location settings
		locate(tutor);
		AlertDialog open = ShadowAlertDialog.getLatestAlertDialog();
		open.getWindow().findViewById(R.id.sure).performClick();
		assertFalse(open.isShowing());
		// Clicking sure has dismissed the dialog and started an intent carrying the
		// location-settings action.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Screens.next(tutor, 1).getAction());
		// GPS on: the service reports a fix inside the palace (mid-map), which the map marks
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		gps.simulateLocation(fix(116.3908, 39.91601));
		locate(tutor);
		// Robolectric only records startService calls. The test therefore reads the recorded
		// intent and runs GpsService itself with create and startCommand.
		Intent start = shadowOf(tutor).getNextStartedService();
		assertEquals(GpsService.class.getName(), start.getComponent().getClassName());
		ServiceController<GpsService> service = Robolectric.buildService(GpsService.class, start).create().startCommand(0, 0);
		try {
			// The loop runs at most 50 rounds of a 100 ms idle plus a 100 ms sleep, then gives up
			// silently, and the assertions below report the failure. The sleep lets work off the
			// main thread progress.
			for (int i = 0; i < 50 && Contanst.isFlag != 1; i++) {
				Screens.idle(100);
				Thread.sleep(100);
			}
			assertEquals(1, Contanst.isFlag);
			// The fix near the map's middle must land at about 49.7 and 54.8 in mapX and mapY,
			// each checked within 0.1.
			assertEquals(49.7, Contanst.mapX, 0.1);
			assertEquals(54.8, Contanst.mapY, 0.1);
			// Outside: the distance to 午门
			gps.simulateLocation(fix(Contanst.homeLon, Contanst.homeLat - 0.01));
			// The test waits until a new dialog has replaced the settings dialog as the latest
			// one.
			for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == open; i++) {
				Screens.idle(100);
				Thread.sleep(100);
			}
			AlertDialog outside = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(outside.isShowing());
			assertEquals("您不在故宫范围内,距离午门还有:1.12KM", ((TextView) outside.getWindow().findViewById(R.id.tutor_outside_text)).getText().toString());
			assertTrue(GpsService.threadDisable);
		} finally {
			// The service is destroyed in finally, so it is torn down even when an assertion
			// fails.
			service.destroy();
		}
	}

	@Test
	// Once a position is known the recommended route's map draws it too
	public void recommendedRouteMapShowsThePosition() throws Exception {
		Screens.loadData();
		// The position is preset to isFlag 1 at 50, 50, so no GPS or service is needed.
		Contanst.isFlag = 1;
		Contanst.mapX = 50;
		Contanst.mapY = 50;
		Activity tutor = Robolectric.buildActivity(TutorMain.class).setup().get();
		tutor.findViewById(R.id.diary_produce).performClick();
		tutor.findViewById(R.id.tutor_route_liner).performClick();
		Activity guide = Screens.open(Screens.next(tutor, 1));
		ListView routes = (ListView) guide.findViewById(R.id.tour_guide_listview);
		routes.performItemClick(routes.getChildAt(0), 0, 0);
		Activity route = Screens.open(Screens.next(guide, 1));
		// There is no assertion. The test passes if drawing the route map with a known position
		// completes without an exception.
		draw(route.findViewById(R.id.linearlayout));
	}

	@Test
	// Locating again keeps one listener for the position, so an outside fix shows one dialog
	public void locatingTwiceListensOnce() throws Exception {
		Screens.loadData();
		ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Activity tutor = Robolectric.buildActivity(TutorMain.class).setup().get();
		locate(tutor);
		locate(tutor);
		// Dialogs from the two locate calls are cleared, so the count below sees only those raised
		// by the broadcast.
		ShadowAlertDialog.reset();
		// The test sends the position broadcast directly instead of going through GpsService,
		// placing the point 0.01 degree south of the home point. If the receiver were registered
		// twice, two dialogs would show.
		tutor.sendBroadcast(new Intent("com.bridavik.service.GpsService").putExtra("lon", Contanst.homeLon).putExtra("lat", Contanst.homeLat - 0.01f));
		Screens.idle(100);
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
	}
}
