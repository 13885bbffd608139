/*
 * Covers the launch flow from FirstPage, which branches on the "count" preference. With no count
 * stored, it goes to ChangePage, where only the fourth click on the change_page view starts
 * StartPage. With count set to 1, it goes straight to StartPage after filling the static Contanst
 * lists. Both paths end with StartPage starting HomePage.
 */
package com.bridavik.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.bridavik.R;
import com.bridavik.Screens;
import com.bridavik.utils.Contanst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void firstRunShowsTheFourPicturesThenHome() throws Exception {
		Screens.mountStorage();
		// 以当前平台为目标 SDK 时也照常启动
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION.SDK_INT;
		Activity first = Robolectric.buildActivity(FirstPage.class).setup().get();
		Activity change = Screens.open(Screens.next(first, 5));
		assertTrue(change instanceof ChangePage);
		// The first three clicks start nothing, since getNextStartedActivity stays null, so each
		// of them only moves through the pictures.
		for (int i = 0; i < 3; i++) {
			change.findViewById(R.id.change_page).performClick();
			assertNull(shadowOf(change).getNextStartedActivity());
		}
		change.findViewById(R.id.change_page).performClick();
		Activity start = Screens.open(Screens.next(change, 1));
		assertTrue(start instanceof StartPage);
		assertEquals(HomePage.class.getName(), Screens.next(start, 2).getComponent().getClassName());
	}

	@Test
	public void laterRunGoesStraightToStartWithTheDataLoaded() throws Exception {
		Screens.mountStorage();
		// A stored count of 1 marks a later run, which makes FirstPage skip the picture pages;
		// commit writes it synchronously before the activity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("count", Context.MODE_PRIVATE).edit().putInt("count", 1).commit();
		// The Contanst lists are static and outlive each test, so they are cleared first; the
		// sizes below then count only what this launch loaded.
		Contanst.allSpotxyList.clear();
		Contanst.allServeList.clear();
		Contanst.allSpotAreaList.clear();
		Contanst.allSpotNum.clear();
		Contanst.allSpotRowColumn.clear();
		Activity first = Robolectric.buildActivity(FirstPage.class).setup().get();
		Activity start = Screens.open(Screens.next(first, 5));
		assertTrue(start instanceof StartPage);
		// These sizes and the first spot name are the data this launch is expected to load.
		assertEquals(8, Contanst.allSpotxyList.size());
		assertEquals("护城河", Contanst.allSpotxyList.get(0).getSpotName());
		assertEquals(9, Contanst.allServeList.size());
		assertEquals(8, Contanst.allSpotAreaList.size());
		assertEquals(8, Contanst.allSpotNum.size());
		assertEquals(HomePage.class.getName(), Screens.next(start, 2).getComponent().getClassName());
	}
}
