/*
 * Drives the home screen under Robolectric: each entry button is clicked, and the activity opened
 * from the intent it started is checked by type. The friends entry depends on the shared AppData
 * user. With an id set, it leads to the friends screen. With an empty id, it shows a dialog whose
 * register button leads to registration. A third test raises the target SDK to the running
 * platform and checks what user id the home screen leaves behind after it is built.
 */
package com.bridavik.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;

import com.bridavik.R;
import com.bridavik.Screens;
import com.bridavik.buyticket.BuyTicket;
import com.bridavik.camera.CameraSceneActivity;
import com.bridavik.diary.Diary;
import com.bridavik.friend.FriendActivity;
import com.bridavik.onedayvisit.OneDayVisit;
import com.bridavik.setup.RegistActivity;
import com.bridavik.setup.SetupActivity;
import com.bridavik.tutor.TutorMain;
import com.bridavik.utils.AppData;
import com.bridavik.viewconsult.ViewConsult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	/**
	 * Clicks the view with the given id and opens the intent that click started, so callers only
	 * compare the resulting activity's type; the same home activity is reused for every tap.
	 */
	private Activity tap(Activity home, int id) throws Exception {
		home.findViewById(id).performClick();
		return Screens.open(Screens.next(home, 1));
	}

	@Test
	public void eachEntryOpensItsScreen() throws Exception {
		// Storage is prepared before the home activity is built, because building it reads the
		// user.
		Screens.mountStorage();
		Activity home = Robolectric.buildActivity(HomePage.class).setup().get();
		assertTrue(tap(home, R.id.home_page_set) instanceof SetupActivity);
		assertTrue(tap(home, R.id.home_page_palace_information) instanceof ViewConsult);
		assertTrue(tap(home, R.id.home_page_move_buyticket) instanceof BuyTicket);
		assertTrue(tap(home, R.id.home_page_mood_diary) instanceof Diary);
		assertTrue(tap(home, R.id.home_page_tour_palace) instanceof TutorMain);
		assertTrue(tap(home, R.id.home_page_take_picture) instanceof CameraSceneActivity);
		assertTrue(tap(home, R.id.home_page_side_tour) instanceof OneDayVisit);
		// The friends entry checks the shared user id, so a non-empty id is set only before that
		// tap, to take the logged-in path.
		AppData.getInstance().getUser().setId("1");
		assertTrue(tap(home, R.id.home_page_myfriends) instanceof FriendActivity);
	}

	@Test
	public void friendsWithoutUserOffersRegistration() throws Exception {
		Screens.mountStorage();
		Activity home = Robolectric.buildActivity(HomePage.class).setup().get();
		// An empty id is the not-logged-in case, where the friends entry shows a dialog instead of
		// starting a screen.
		AppData.getInstance().getUser().setId("");
		home.findViewById(R.id.home_page_myfriends).performClick();
		// ShadowAlertDialog hands back the most recently created AlertDialog, which here is the
		// one the click just showed.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getWindow().findViewById(R.id.friend_alert_regist).performClick();
		// The target is checked by class name before the intent is opened, so a wrong target fails
		// here rather than during launch.
		Intent intent = Screens.next(home, 1);
		assertEquals(RegistActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(Screens.open(intent) instanceof RegistActivity);
	}

	// 以当前平台为目标 SDK 时主页照常打开, 读出(未记住的)用户信息
	@Test
	public void opensOnARecentTargetSdk() throws Exception {
		Screens.mountStorage();
		// Writing targetSdkVersion into the application info before building the activity makes
		// the home screen run under the current platform's rules.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION.SDK_INT;
		// A non-empty id set beforehand shows that building the home screen overwrites the
		// in-memory user with what it reads.
		AppData.getInstance().getUser().setId("1");
		Robolectric.buildActivity(HomePage.class).setup();
		assertEquals("", AppData.getInstance().getUser().getId());
	}
}
