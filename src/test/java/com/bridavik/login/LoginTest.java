/*
 * Tests login against a local AppServer started on the port from the server.port system property,
 * with one user registered through GugongManager before each test. The login page is reached from
 * the home screen through settings; then the fields are filled and the login button clicked.
 * Server answers arrive asynchronously, so error texts are polled. The tests check that a
 * remembered login fills the shared AppData user and the userInfo preferences and is restored when
 * the home screen is rebuilt. They also check that local checks and server errors show their
 * messages and that an unreachable server leaves the button clickable.
 */
package com.bridavik.login;

import static com.bridavik.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bridavik.R;
import com.bridavik.Screens;
import com.bridavik.setup.SetupActivity;
import com.bridavik.utils.AppData;
import com.bridavik.utils.GugongManager;
import com.bridavik.utils.UtilStr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Created and started before each test and stopped after it, so each test sees a new server
	 * holding only the user registered in setup.
	 */
	private AppServer server;

	@Before
	public void startServer() throws Exception {
		// Integer.getInteger returns null when server.port is unset; the second argument is null
		// here, while PushTest passes an announcements file.
		server = new AppServer(Integer.getInteger("server.port"), null);
		server.start();
		// Registers phone 13800000002 with password 123456 and nickname 老王 directly, so the tests
		// have an existing account to log into.
		new GugongManager().getRegisterUser(UtilStr.REGIST_URL, null, "13800000002", "123456", "老王");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	// 主页 -> 设置 -> 登录
	private Activity login() throws Exception {
		Screens.mountStorage();
		Activity home = Robolectric.buildActivity(HomePage.class).setup().get();
		home.findViewById(R.id.home_page_set).performClick();
		Activity setup = Screens.open(Screens.next(home, 1));
		setup.findViewById(R.id.setting_tv_login).performClick();
		return Screens.open(Screens.next(setup, 1));
	}

	/**
	 * Fills phone and password, sets the remember box, then clicks login; used both for local
	 * check failures and for server round trips.
	 */
	private static void tap(Activity a, String phone, String password, boolean remember) {
		((EditText) a.findViewById(R.id.login_phone)).setText(phone);
		((EditText) a.findViewById(R.id.login_password)).setText(password);
		((CheckBox) a.findViewById(R.id.login_checkBox)).setChecked(remember);
		a.findViewById(R.id.login_login).performClick();
	}

	// 等到某个文本出现
	private static String waitText(Activity a, int id) throws InterruptedException {
		// Polls up to 30 times, sleeping 100 ms and calling Screens.idle each time, so the wait
		// ends after about 3 seconds or as soon as the text is non-empty; the text is returned
		// either way, possibly empty.
		for (int i = 0; i < 30 && text(a, id).isEmpty(); i++) {
			Thread.sleep(100);
			Screens.idle(100);
		}
		return text(a, id);
	}

	@Test
	public void rememberedLoginGreetsTheUserInSettings() throws Exception {
		Activity login = login();
		tap(login, "13800000002", "123456", true);
		// A successful login starts the settings screen, and the checks below read the user it
		// stored.
		Activity setup = Screens.open(Screens.next(login, 3));
		assertTrue(setup instanceof SetupActivity);
		AppData.User user = AppData.getInstance().getUser();
		assertEquals("老王", user.getNickname());
		assertEquals("13800000002", user.getLogin());
		// The login time must look like yyyy-MM-dd HH:mm, for example 2026-12-01 09:30 as
		// SettingsTest stores it.
		assertTrue(user.getLoginTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals("欢迎:老王", text(setup, R.id.setting_welcome));
		assertEquals("上次来访:" + user.getLoginTime(), text(setup, R.id.setting_visit));
		String id = user.getId();
		// Clearing the in-memory id and rebuilding the home screen shows that the id and nickname
		// come back from the remembered userInfo.
		user.setId("");
		Robolectric.buildActivity(HomePage.class).setup();
		assertEquals(id, AppData.getInstance().getUser().getId());
		assertEquals("老王", AppData.getInstance().getUser().getNickname());
	}

	@Test
	public void checksAndServerErrorsShowTheirMessages() throws Exception {
		Activity login = login();
		// A phone starting with 2 and a five-character password fail the local checks, and both
		// messages are read at once without waiting.
		tap(login, "23800000002", "12345", false);
		assertEquals("*手机号码不正确，请重新输入", text(login, R.id.login_tvphone));
		assertEquals("*请输入6-8位数字或字符的密码", text(login, R.id.login_tvpassword));
		// A wrong password and then an unknown phone each need the server's answer, hence
		// waitText.
		tap(login, "13800000002", "654321", false);
		assertEquals("*密码错误，请重新输入", waitText(login, R.id.login_tvpassword));
		tap(login, "13800000003", "123456", false);
		assertEquals("*手机号未被注册，现在注册", waitText(login, R.id.login_tvphone));
		// 不记住: 登录成功也不留在 userInfo
		tap(login, "13800000002", "123456", false);
		assertNotNull(Screens.next(login, 3));
		// With remember unchecked, the userInfo file stays empty even after a successful login.
		assertTrue(login.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getAll().isEmpty());
	}

	// 以当前平台为目标 SDK 时也能打开登录页(如进程被回收后直接恢复)并记住用户
	@Test
	public void rememberedLoginOnARecentTargetSdk() throws Exception {
		// The login screen is built directly here, not reached through home and settings.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION.SDK_INT;
		Activity login = Robolectric.buildActivity(LoginUser.class).setup().get();
		tap(login, "13800000002", "123456", true);
		assertTrue(Screens.open(Screens.next(login, 3)) instanceof SetupActivity);
		assertEquals("13800000002", login.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("PHONE", ""));
	}

	// 服务器连不上: 提示登录失败, 登录按钮可以再按
	@Test
	public void unreachableServerGivesTheButtonBack() throws Exception {
		Activity login = login();
		// Stopping the server after the login page is open makes the request fail to connect.
		server.stop();
		tap(login, "13800000002", "123456", false);
		assertEquals("*登录失败，请稍后再试", waitText(login, R.id.login_tvpassword));
		assertTrue(login.findViewById(R.id.login_login).isClickable());
	}
}
