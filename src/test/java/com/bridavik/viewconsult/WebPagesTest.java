/*
 * Robolectric tests that start from the home page, tap each entry and check two things about the
 * screen that opens: its activity type, and that its WebView last loaded the matching page from
 * the app's html assets. They then tap the screen's back view. visit does the round trip, and each
 * test chains calls so that the next tap happens on the screen the previous back left in front.
 */
package com.bridavik.viewconsult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.bridavik.R;
import com.bridavik.Screens;
import com.bridavik.buyticket.BuyTicket;
import com.bridavik.login.HomePage;
import com.bridavik.onedayvisit.OneDayVisit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	/** Taps entry on from, checks the screen opened shows the bundled page, taps its back view and returns the screen back opens (back null: the screen closes, back to from). */
	private static Activity visit(Activity from, int entry, Class<?> type, int web, String page, Class<?> back) throws Exception {
		from.findViewById(entry).performClick();
		Activity screen = Screens.open(Screens.next(from, 1));
		assertEquals(type, screen.getClass());
		assertEquals("file:///android_asset/html/" + page, shadowOf((WebView) screen.findViewById(web)).getLastLoadedUrl());
		// Opening the asset throws if html/page is not bundled, so a URL pointing at a missing
		// file fails here.
		screen.getAssets().open("html/" + page).close();
		screen.findViewById(R.id.diary_back).performClick();
		// A null back means back should only finish the screen, so the caller keeps using from.
		if (back == null) {
			assertTrue(screen.isFinishing());
			return from;
		}
		Intent intent = Screens.next(screen, 1);
		assertEquals(back.getName(), intent.getComponent().getClassName());
		return Screens.open(intent);
	}

	@Test
	public void consultButtonsShowTheirPagesAndBackReturnsToConsult() throws Exception {
		Screens.mountStorage();
		Activity home = Robolectric.buildActivity(HomePage.class).setup().get();
		home.findViewById(R.id.home_page_palace_information).performClick();
		Activity consult = Screens.open(Screens.next(home, 1));
		// With back null the same consult screen is returned, so the second button is tapped on
		// it.
		consult = visit(consult, R.id.palace_information_general, Spotgeneral.class, R.id.webView_spot_general, "spotgeneral.html", null);
		visit(consult, R.id.palace_information_explain, Explain.class, R.id.webView_explain, "explain.html", null);
	}

	@Test
	public void homeEntriesShowTheirPagesAndBackReturnsHome() throws Exception {
		Screens.mountStorage();
		Activity home = Robolectric.buildActivity(HomePage.class).setup().get();
		// home now holds the new HomePage started by back, so the next entry is tapped there.
		home = visit(home, R.id.home_page_move_buyticket, BuyTicket.class, R.id.webView_move_buyticket, "move_buyticket.html", HomePage.class);
		visit(home, R.id.home_page_side_tour, OneDayVisit.class, R.id.webView_tour_side, "side_tour.html", HomePage.class);
	}
}
