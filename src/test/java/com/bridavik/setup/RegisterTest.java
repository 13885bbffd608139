/*
 * Tests registration against a local AppServer restarted for each test. The register screen is
 * reached from home through settings; then its fields are filled and the register button clicked.
 * await waits until either a dialog shows or the button is clickable again, which covers both
 * success and refusal. The tests check that a new phone registers and greets the user, while a
 * repeat of that phone is refused without changing the stored user. They also check that each
 * local rule shows its message and that a server delaying every reply by five seconds still gives
 * a successful registration.
 */
package com.bridavik.setup;

import static com.bridavik.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.Screens;
import com.bridavik.login.HomePage;
import com.bridavik.utils.AppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

import appserver.AppServer;
import com.sun.net.httpserver.HttpExchange;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private AppServer server;

	@Before
	public void startServer() throws Exception {
		server = new AppServer(Integer.getInteger("server.port"), null);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	// 主页 -> 设置 -> 注册
	private Activity register() throws Exception {
		Screens.mountStorage();
		Activity home = Robolectric.buildActivity(HomePage.class).setup().get();
		home.findViewById(R.id.home_page_set).performClick();
		Activity setup = Screens.open(Screens.next(home, 1));
		setup.findViewById(R.id.setting_regist).performClick();
		return Screens.open(Screens.next(setup, 1));
	}

	private static void fill(Activity a, String phone, String nickname, String password, String confirm, boolean agree) {
		((EditText) a.findViewById(R.id.register_phone)).setText(phone);
		((EditText) a.findViewById(R.id.register_nickname)).setText(nickname);
		((EditText) a.findViewById(R.id.register_password)).setText(password);
		((EditText) a.findViewById(R.id.register_confirmpass)).setText(confirm);
		((CheckBox) a.findViewById(R.id.regist_checkbox)).setChecked(agree);
		a.findViewById(R.id.btn_register_register).performClick();
	}

	// 等到服务器的回复显示出来: 成功的对话框, 或注册按钮可以再按
	private static void await(Activity a, int seconds) throws InterruptedException {
		// The condition holds once the latest dialog is showing or the register button is
		// clickable; && binds tighter than ||, so the button check stands on its own.
		Screens.until(seconds, () -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() || a.findViewById(R.id.btn_register_register).isClickable();
		});
	}

	@Test
	public void newPhoneRegistersAndTheSamePhoneAgainIsRefused() throws Exception {
		Activity regist = register();
		fill(regist, "13800000001", "故宫游客", "123456", "123456", true);
		await(regist, 3);
		// The latest dialog is the one await saw showing.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("注册成功", ((TextView) dialog.getWindow().findViewById(R.id.alertdialog_tv)).getText().toString());
		// Confirming the success dialog leads to settings, which greets the new nickname.
		dialog.getWindow().findViewById(R.id.alertdialog_btn).performClick();
		Activity setup = Screens.open(Screens.next(regist, 1));
		assertEquals("欢迎:故宫游客", text(setup, R.id.setting_welcome));

		// 返回注册页再注册同一号码
		fill(regist, "13800000001", "别人", "abcdef", "abcdef", true);
		// The same phone was sent again with other details on the reused register page, so this
		// waits for the server's answer once more.
		await(regist, 3);
		assertEquals("*该手机号码已被注册", text(regist, R.id.regist_tvphone));
		// The refused attempt leaves the in-memory user as the first registration set it.
		assertEquals("故宫游客", AppData.getInstance().getUser().getNickname());
	}

	@Test
	public void eachCheckShowsItsMessage() throws Exception {
		Activity regist = register();
		// Ten digits, a one-character nickname, a mismatched confirmation and an unticked box are
		// each expected to produce their own message.
		fill(regist, "1380000000", "a", "12345a", "12345b", false);
		assertEquals("*请输入11位的手机号码", text(regist, R.id.regist_tvphone));
		assertEquals("*请输入2~20个汉字或英文字符", text(regist, R.id.regist_tvnickname));
		assertEquals("*密码过短，请输入6-8位数字或字符", text(regist, R.id.regist_tvpass));
		assertEquals("*两次输入的密码不一样，请重新输入", text(regist, R.id.regist_tvconpass));
		assertEquals("*请同意本应用服务条款", text(regist, R.id.regist_tvcbox));
		// No dialog at all shows the form never reached a successful reply.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	// 服务器超过4秒才回复: 仍然注册成功, 不说号码已被注册
	@Test
	public void slowServerStillRegisters() throws Exception {
		server.stop();
		// Each request sleeps 5000 ms before the normal handling, so every reply arrives late.
		server = new AppServer(Integer.getInteger("server.port"), null) {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
				}
				super.handle(exchange);
			}
		};
		server.start();
		Activity regist = register();
		fill(regist, "13800000001", "故宫游客", "123456", "123456", true);
		// Eight seconds leaves room for the 5 s delay plus the round trip.
		await(regist, 8);
		// An empty phone message shows the late reply was not taken as a duplicate.
		assertEquals("", text(regist, R.id.regist_tvphone));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("故宫游客", AppData.getInstance().getUser().getNickname());
	}
}
