/*
 * Tests the settings screen through the home screen, which is built once per test and reused for
 * each trip to settings. Preferences written beforehand decide the view: a stored user shows
 * welcome, last visit and exit, while no user shows register and login. The tests cover logging
 * out, which clears both the shared AppData user and userInfo. They also cover the terms page
 * closing from either button and the two binding check boxes, whose state is stored in their own
 * preference files and restored on the next visit.
 */
package com.bridavik.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.Screens;
import com.bridavik.login.HomePage;
import com.bridavik.utils.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Created on the first settings call and kept, so later calls in the same test open settings
	 * again from the same home activity; JUnit makes a new test instance each time, so it starts
	 * null in every test.
	 */
	private Activity home;

	// 主页 -> 设置 (主页建立时从 userInfo 取用户)
	private Activity settings() throws Exception {
		// Storage is mounted and home is built only once, so preferences written before the first
		// call are what the home screen reads.
		if (home == null) {
			Screens.mountStorage();
			home = Robolectric.buildActivity(HomePage.class).setup().get();
		}
		home.findViewById(R.id.home_page_set).performClick();
		return Screens.open(Screens.next(home, 1));
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static boolean loggedOut(Activity a) {
		// Logged out means register and login are visible while welcome, visit and exit are not.
		return shown(a, R.id.setting_regist) && shown(a, R.id.setting_tv_login) && !shown(a, R.id.setting_welcome)
				&& !shown(a, R.id.setting_visit) && !shown(a, R.id.setup_setting_exit);
	}

	@Test
	public void loggedInViewAndExit() throws Exception {
		// These four keys are what the home screen reads into the user; commit makes them visible
		// before settings is opened.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("APPID", "7")
				.putString("NICKNAME", "小李").putString("LOGINTIME", "2026-12-01 09:30").putString("PHONE", "13800000004").commit();
		Activity setup = settings();
		assertEquals("欢迎:小李", ((TextView) setup.findViewById(R.id.setting_welcome)).getText().toString());
		assertEquals("上次来访:2026-12-01 09:30", ((TextView) setup.findViewById(R.id.setting_visit)).getText().toString());
		assertTrue(shown(setup, R.id.setup_setting_exit) && shown(setup, R.id.setting_welcome) && shown(setup, R.id.setting_visit));
		assertFalse(shown(setup, R.id.setting_regist) || shown(setup, R.id.setting_tv_login));
		setup.findViewById(R.id.setup_setting_exit).performClick();
		// Exit switches the same settings activity to the logged-out view at once.
		assertTrue(loggedOut(setup));
		assertEquals("", AppData.getInstance().getUser().getId());
		assertTrue(setup.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getAll().isEmpty());
		// Reopening settings shows the logout also holds for a new settings instance.
		assertTrue(loggedOut(settings()));
		// 没有登录时间: 只有欢迎和退出
		AppData.getInstance().getUser().setId("7");
		AppData.getInstance().getUser().setLoginTime("");
		setup = settings();
		assertTrue(shown(setup, R.id.setting_welcome) && shown(setup, R.id.setup_setting_exit));
		assertFalse(shown(setup, R.id.setting_visit));
	}

	@Test
	public void termsOfServiceClosesWithEitherButton() throws Exception {
		Activity setup = settings();
		setup.findViewById(R.id.setting_regist).performClick();
		Activity regist = Screens.open(Screens.next(setup, 1));
		// The top and bottom back buttons are each tried on a newly opened terms page.
		for (int button : new int[] { R.id.diary_back, R.id.termofservice_bottomback }) {
			regist.findViewById(R.id.register_service).performClick();
			Activity terms = Screens.open(Screens.next(regist, 1));
			assertTrue(terms instanceof TermOfService);
			terms.findViewById(button).performClick();
			assertTrue(terms.isFinishing());
		}
	}

	@Test
	public void bindingStaysTickedUntilUnticked() throws Exception {
		Activity setup = settings();
		CheckBox sina = (CheckBox) setup.findViewById(R.id.checkbox_sina);
		CheckBox tengxun = (CheckBox) setup.findViewById(R.id.checkbox_tengxun);
		sina.performClick();
		tengxun.performClick();
		// Each box writes its own file and key, SINAweibo/SINA and tengxunweibo/TENGXUN, with the
		// key's own name as the stored value.
		Screens.idle(100);
		assertEquals("SINA", setup.getSharedPreferences("SINAweibo", Context.MODE_PRIVATE).getString("SINA", ""));
		assertEquals("TENGXUN", setup.getSharedPreferences("tengxunweibo", Context.MODE_PRIVATE).getString("TENGXUN", ""));
		// A new settings screen reads those files, so both boxes start ticked.
		setup = settings();
		sina = (CheckBox) setup.findViewById(R.id.checkbox_sina);
		assertTrue(sina.isChecked() && ((CheckBox) setup.findViewById(R.id.checkbox_tengxun)).isChecked());
		// Unticking sina clears only its binding, so on the next visit tengxun stays ticked.
		sina.performClick();
		setup = settings();
		assertFalse(((CheckBox) setup.findViewById(R.id.checkbox_sina)).isChecked());
		assertTrue(((CheckBox) setup.findViewById(R.id.checkbox_tengxun)).isChecked());
	}
}
