package com.bridavik.friend;

import static com.bridavik.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.Screens;
import com.bridavik.login.HomePage;
import com.bridavik.tutor.FriendMap;
import com.bridavik.utils.AppData;
import com.bridavik.utils.GugongManager;
import com.bridavik.utils.UtilStr;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import appserver.AppServer;

import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class FriendActivityTest {

	/**
	 * Client calls made by the test itself, bypassing the UI, to arrange and inspect server state.
	 */
	private final GugongManager server = new GugongManager();
	/**
	 * Replaced by a new instance in failedLoadsEndTheirTasks, so tearDown stops whichever one is
	 * current.
	 */
	private AppServer stand;
	private HttpServer errors;// 代替 stand: 回复错误, 没有 result
	private String[] a, b;// 两个用户: id, 手机, 昵称

	@Before
	public void setUp() throws Exception {
		Screens.mountStorage();
		// The port comes from the server.port system property; answerErrors binds the same port.
		stand = new AppServer(Integer.getInteger("server.port"), null);
		stand.start();
		// Element 0 is the id returned by registration.
		a = register("13800000001", "小明");
		b = register("13800000002", "小红");
	}

	@After
	public void tearDown() {
		stand.stop();
		// errors is set only by tests that called answerErrors.
		if (errors != null)
			errors.stop(0);
	}

	/** Stops the stand-in; its port then answers each call with an error and no result. */
	private void answerErrors() throws Exception {
		stand.stop();
		errors = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("server.port")), 0);
		// Every path under /app/ gets HTTP 200 with a JSON body holding only error, so the app
		// receives a well-formed reply that lacks result.
		errors.createContext("/app/", exchange -> {
			byte[] body = "{\"error\":\"fail\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		errors.start();
	}

	/** Holds the serial executor for a while, as earlier tasks still running do. */
	private static void busy(long millis) {
		// The queued sleep occupies AsyncTask's serial executor, so tasks the screen starts next
		// wait behind it; an interrupt only cuts the wait short.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
			}
		});
	}

	private String[] register(String phone, String nickname) {
		// All test users share the password 123456.
		return new String[] { server.getRegisterUser(UtilStr.REGIST_URL, null, phone, "123456", nickname), phone, nickname };
	}

	/** from invites to, to accepts, through the server. */
	private void befriend(String[] from, String[] to) throws Exception {
		// The finder returns a proxyId for the invitee, the invite goes out with it, and the
		// invitee accepts the first invite in their list, so to must have no older pending invite.
		String proxy = server.findUser(UtilStr.FINDUSER_URL, from[0], to[1]).getJSONObject("result").getString("proxyId");
		server.applyfor(UtilStr.APPLYFOR_URL, from[0], proxy, null, false, 0, 0, true);
		server.getAcceptFriendApplyfor(UtilStr.GETACCEPTFRIENDAPPLYFOR_URL, to[0], invites(to).getJSONObject(0).getString("id"));
	}

	private JSONArray invites(String[] user) throws Exception {
		// Page 0 with size 99, enough for any test's invites.
		return server.getFriendApplyForList(UtilStr.GETFRIENDAPPLYFORLIST_URL, user[0], 0, 99).getJSONObject("result").getJSONArray("content");
	}

	private JSONArray friendsOnServer(String[] user) {
		// optJSONArray yields null instead of throwing when result is missing.
		return server.getFriendList(UtilStr.FRIENDLIST_URL, user[0]).optJSONArray("result");
	}

	private JSONObject inbox(String[] user) throws Exception {
		return server.getFindPersonMsgList(UtilStr.GETFINDPERSONMSGLIST_URL, user[0], 0, 99).getJSONObject("result");
	}

	/** Logs the user in as LoginUser does and opens the friends screen from HomePage. */
	private FriendActivity open(String[] user) throws Exception {
		Activity home = Robolectric.buildActivity(HomePage.class).setup().get();
		// The user is set on the AppData singleton after HomePage is built and before the friends
		// screen opens, which reads these values.
		AppData.User u = AppData.getInstance().getUser();
		u.setId(user[0]);
		u.setLogin(user[1]);
		u.setNickname(user[2]);
		home.findViewById(R.id.home_page_myfriends).performClick();
		// Opened with the Intent HomePage's own button starts; settle lets the first loads finish.
		FriendActivity friends = (FriendActivity) Screens.open(Screens.next(home, 1));
		settle();
		return friends;
	}

	/** Waits for the AsyncTasks queued so far and runs the messages they send, twice (a reply may queue another). */
	private static void settle() throws Exception {
		// A latch task queued after all pending ones runs only once they have finished, since the
		// serial executor runs tasks one at a time in order; idling then delivers their posted
		// results. The second round covers a reply that starts another task, such as a reload
		// after an accept; waiting longer than 10 seconds fails the test.
		for (int i = 0; i < 2; i++) {
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			assertTrue(done.await(10, TimeUnit.SECONDS));
			Screens.idle(200);
		}
	}

	private static void tap(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		settle();
	}

	/** The text of the latest dialog, which is then closed with its button. */
	private static String alert(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog must be showing; its message is read before the button click closes it.
		assertTrue(dialog.isShowing());
		String text = ((TextView) dialog.findViewById(R.id.alertdialog_tv)).getText().toString();
		dialog.findViewById(button).performClick();
		return text;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static ListView list(Activity screen, int id) {
		ListView list = (ListView) screen.findViewById(id);
		// Idling lets the ListView lay out its rows before getChildAt is used.
		Screens.idle(200);
		return list;
	}

	/** Touches the screen through its window, as a device does, across the middle of view: down at x fromX, moves to toX and lets go there (x counted from view's left edge). */
	private static void touch(Activity screen, View view, float fromX, float toX) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// y is the view's vertical middle in window coordinates.
		float y = at[1] + view.getHeight() / 2f;
		// Events enter at the decor view, so parents that intercept touches see them; down at 0
		// ms, move at 50 ms, up at 100 ms.
		View window = screen.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + fromX, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, at[0] + toX, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, at[0] + toX, y, 0));
		Screens.idle(200);
	}

	/** The friends shown on the 我的好友 tab. */
	private static String rows(Activity screen) {
		ListView list = list(screen, R.id.friend_list_listview);
		String names = "";
		// With no adapter nothing is read; only laid-out children are counted, and two friends
		// give, e.g., "小红;小刚;".
		for (int i = 0; list.getAdapter() != null && i < list.getChildCount(); i++)
			names += ((TextView) list.getChildAt(i).findViewById(R.id.myfriend_msg)).getText() + ";";
		return names;
	}

	@Test
	public void friendListShowsEachFriendOfTheServer() throws Exception {
		String[] c = register("13800000003", "小刚");
		// a's friendships come from both directions: b invited a, and a invited c.
		befriend(b, a);
		befriend(a, c);
		FriendActivity friends = open(a);
		assertEquals("小红;小刚;", rows(friends));
	}

	@Test
	public void failedLoadsEndTheirTasks() throws Exception {
		// With the server down the first loads fail and leave the list empty.
		stand.stop();
		FriendActivity friends = open(a);
		assertEquals("", rows(friends));
		stand = new AppServer(Integer.getInteger("server.port"), null);
		stand.start();
		assertEquals(a[0], register(a[1], a[2])[0]);
		register(b[1], b[2]);
		befriend(b, a);
		// Reselecting the friend tab after the failed load must load again and now succeed.
		tap(friends, R.id.friend_list);
		assertEquals("小红;", rows(friends));
	}

	@Test
	public void repliesWithoutResultLeaveTheListsEmpty() throws Exception {
		answerErrors();
		// An exception reaching any thread's default handler, such as one thrown in a background
		// task, is captured instead of ending the run; the previous handler is restored in
		// finally.
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		try {
			FriendActivity friends = open(a);
			assertEquals("", rows(friends));
			tap(friends, R.id.friend_applyfor);
			// The invite tab's vertical label keeps no count when the reply has no result.
			assertEquals("好\n友\n申\n请", text(friends, R.id.friend_applyfor));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertEquals(null, crash[0]);
	}

	@Test
	public void addFriendSearchesByPhoneAndSendsTheInvite() throws Exception {
		String[] c = register("13800000003", "小刚");
		befriend(a, c);
		FriendActivity friends = open(a);
		tap(friends, R.id.friend_add);
		// An unknown number shows the not-found text and hides the invite button.
		type(friends, R.id.friend_add_etphone, "13900000000");
		tap(friends, R.id.friend_add_findbtn);
		assertEquals(View.VISIBLE, friends.findViewById(R.id.tv_notfind).getVisibility());
		assertEquals(View.GONE, friends.findViewById(R.id.friend_add_applybtn).getVisibility());
		type(friends, R.id.friend_add_etphone, b[1]);
		tap(friends, R.id.friend_add_findbtn);
		assertEquals(View.GONE, friends.findViewById(R.id.tv_notfind).getVisibility());
		assertEquals("昵称:小红\n手机:13800000002", text(friends, R.id.tv_showfriend));
		tap(friends, R.id.friend_add_applybtn);
		assertEquals("申请成功！", alert(R.id.alertdialog_btn));
		// The invite reached the server with a's nickname as sender.
		assertEquals("小明", invites(b).getJSONObject(0).getString("senderName"));

		// Inviting oneself is refused on the screen.
		type(friends, R.id.friend_add_etphone, a[1]);
		tap(friends, R.id.friend_add_findbtn);
		tap(friends, R.id.friend_add_applybtn);
		assertEquals("不能添加自己为好友", alert(R.id.alertdialog_btn));
		// Inviting an existing friend is refused too, so c still has only the invite from
		// befriend.
		type(friends, R.id.friend_add_etphone, c[1]);
		tap(friends, R.id.friend_add_findbtn);
		tap(friends, R.id.friend_add_applybtn);
		assertEquals("该用户已经是你的好友！", alert(R.id.alertdialog_btn));
		assertEquals(1, invites(c).length());
	}

	@Test
	public void slowSearchShowsItsOwnReply() throws Exception {
		FriendActivity friends = open(a);
		tap(friends, R.id.friend_add);
		type(friends, R.id.friend_add_etphone, b[1]);
		tap(friends, R.id.friend_add_findbtn);
		assertEquals("昵称:小红\n手机:13800000002", text(friends, R.id.tv_showfriend));
		// The 600 ms sleep queued ahead of the second search delays its reply; the screen must
		// still end up showing that reply, not the first search's.
		busy(600);
		type(friends, R.id.friend_add_etphone, "13900000000");
		tap(friends, R.id.friend_add_findbtn);
		assertEquals(View.VISIBLE, friends.findViewById(R.id.tv_notfind).getVisibility());
		assertEquals(View.GONE, friends.findViewById(R.id.friend_add_applybtn).getVisibility());
	}

	@Test
	public void failedInviteSaysSo() throws Exception {
		FriendActivity friends = open(a);
		tap(friends, R.id.friend_add);
		type(friends, R.id.friend_add_etphone, b[1]);
		tap(friends, R.id.friend_add_findbtn);
		tap(friends, R.id.friend_add_applybtn);
		assertEquals("申请成功！", alert(R.id.alertdialog_btn));
		// With the server stopped the same invite fails and the dialog says so.
		stand.stop();
		tap(friends, R.id.friend_add_applybtn);
		assertEquals("申请失败！", alert(R.id.alertdialog_btn));
	}

	@Test
	public void acceptedInviteMakesBothFriends() throws Exception {
		// b's invite to a is sent but not accepted, so a has one pending invite.
		String proxy = server.findUser(UtilStr.FINDUSER_URL, b[0], a[1]).getJSONObject("result").getString("proxyId");
		server.applyfor(UtilStr.APPLYFOR_URL, b[0], proxy, null, false, 0, 0, true);
		FriendActivity friends = open(a);
		// The vertical tab label appends the pending count in brackets.
		assertEquals("好\n友\n申\n请\n(1)", text(friends, R.id.friend_applyfor));
		tap(friends, R.id.friend_applyfor);
		View row = list(friends, R.id.friend_applyfor_listview).getChildAt(0);
		assertEquals("小红", ((TextView) row.findViewById(R.id.friend_apply_tv)).getText().toString());
		TextView accept = (TextView) row.findViewById(R.id.friend_apply_accept);
		assertEquals("接受", accept.getText().toString());
		// Accepting relabels the button, and once the lists reload the count is gone.
		accept.performClick();
		settle();
		assertEquals("已接受", accept.getText().toString());
		assertEquals("好\n友\n申\n请", text(friends, R.id.friend_applyfor));
		tap(friends, R.id.friend_list);
		assertEquals("小红;", rows(friends));
		// Opening as b shows a, so the friendship holds on both sides.
		assertEquals("小明;", rows(open(b)));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")// 720 px 宽, 昵称上可划过 155 px 以上
	public void swipeAndDeleteRemovesTheFriend() throws Exception {
		befriend(b, a);
		FriendActivity friends = open(a);
		View row = list(friends, R.id.friend_list_listview).getChildAt(0);
		View name = row.findViewById(R.id.myfriend_msg);
		View delete = row.findViewById(R.id.list_myfriend_delete);
		touch(friends, name, 288, 4);// 窗口 x 304 到 20, 从右向左
		assertEquals(View.VISIBLE, delete.getVisibility());
		// The left swipe reveals delete and hides the find-person button.
		assertEquals(View.GONE, row.findViewById(R.id.list_myfriend_findperson).getVisibility());
		// a tap after the swipe keeps the row
		touch(friends, name, 288, 288);
		assertEquals(View.GONE, delete.getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.list_myfriend_findperson).getVisibility());
		touch(friends, name, 288, 4);
		assertEquals(View.VISIBLE, delete.getVisibility());
		// Tapping inside delete removes the friend; the long idle and settle let the removal
		// request and the reload finish.
		touch(friends, delete, 10, 10);
		Screens.idle(1000);
		settle();
		assertEquals("", rows(friends));
		// The friendship is gone on the server for both users.
		assertEquals(0, friendsOnServer(a).length());
		assertEquals(0, friendsOnServer(b).length());
	}

	@Test
	public void findPersonMessagePassesTheLocationGate() throws Exception {
		befriend(b, a);
		ShadowLocationManager location = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		// With GPS off, tapping the position row must first ask for location permission.
		location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		FriendActivity friends = open(a);
		friends.findViewById(R.id.list_myfriend_tv).performClick();
		// The dialog's button opens location settings, and the send form is not shown.
		assertEquals("您需要授权掌上故宫获取您的定位权\n限，以开启定位功能", alert(R.id.friend_alert_regist));
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(friends).getNextStartedActivity().getAction());
		assertTrue(friends.findViewById(R.id.sendfindperson_btnsend) == null);

		location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// A last known network fix is set for the send form to attach.
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLongitude(116.396);// 故宫内, 午门以北
		here.setLatitude(39.916);
		location.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		friends.findViewById(R.id.list_myfriend_tv).performClick();
		// The phone field starts empty when the form is opened from the position row.
		assertEquals("", text(friends, R.id.sendfindperson_phone));
		type(friends, R.id.sendfindperson_phone, "1380000");
		type(friends, R.id.sendfindperson_et, "我在太和殿");
		tap(friends, R.id.sendfindperson_btnsend);
		// A phone number must have 11 digits; 1380000 has 7.
		assertEquals("请输入11位的手机号！", alert(R.id.alertdialog_btn));
		type(friends, R.id.sendfindperson_phone, b[1]);
		type(friends, R.id.sendfindperson_et, " ");
		tap(friends, R.id.sendfindperson_btnsend);
		// Whitespace-only text is refused.
		assertEquals("请不要输入空的寻人信息！", alert(R.id.alertdialog_btn));
		type(friends, R.id.sendfindperson_phone, "13900000000");
		type(friends, R.id.sendfindperson_et, "我在太和殿");
		tap(friends, R.id.sendfindperson_btnsend);
		// An 11-digit number with no user behind it fails on the server.
		assertEquals("发送失败！", alert(R.id.alertdialog_btn));
		type(friends, R.id.sendfindperson_phone, b[1]);
		tap(friends, R.id.sendfindperson_btnsend);
		assertEquals("发送成功！", alert(R.id.alertdialog_btn));
		// The newest message in b's inbox carries a's nickname, the text and the fix, compared as
		// floats.
		JSONObject sent = inbox(b).getJSONArray("content").getJSONObject(0);
		assertEquals("小明 我在太和殿 116.396 39.916", sent.getString("senderName") + " " + sent.getString("message") + " "
				+ (float) sent.getDouble("locLong") + " " + (float) sent.getDouble("locLat"));

		// After the screen settles, the find-person button on b's row opens the form prefilled
		// with b's phone.
		settle();
		list(friends, R.id.friend_list_listview).getChildAt(0).findViewById(R.id.list_myfriend_findperson).performClick();
		Screens.idle(200);
		assertEquals(b[1], text(friends, R.id.sendfindperson_phone));
	}

	@Test
	public void positionTapsKeepOneListenerTillTheScreenCloses() throws Exception {
		ShadowLocationManager location = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The screen is built directly, so only the user id is set.
		AppData.getInstance().getUser().setId(a[0]);
		ActivityController<FriendActivity> screen = Robolectric.buildActivity(FriendActivity.class).setup();
		settle();
		screen.get().findViewById(R.id.list_myfriend_tv).performClick();
		screen.get().findViewById(R.id.list_myfriend_tv).performClick();
		// Two taps on the position row leave one registered location listener.
		assertEquals(1, location.getLocationUpdateListeners().size());
		// Destroying the screen removes that listener.
		screen.pause().stop().destroy();
		assertEquals(0, location.getLocationUpdateListeners().size());
	}

	@Test
	public void inboxPagesOpensMarksReadShowsMapAndClears() throws Exception {
		// Ten messages from a to b, each with the same position.
		for (int i = 1; i <= 10; i++)
			server.sendFindPersonMsg(UtilStr.APPLYFOR_URL, a[0], b[1], "寻人" + i, true, 116.39f, 39.918f, false);
		FriendActivity friends = open(b);
		// The tab shows 10 unread messages.
		assertEquals("寻\n人\n信\n息\n(10)", text(friends, R.id.friend_findperson));
		tap(friends, R.id.friend_findperson);
		ListView list = list(friends, R.id.findpersonmsglist_listview);
		// Pages hold 9 messages: 10 messages give page 1/2 with 9 and page 2/2 with 1; the
		// previous arrow is hidden on the first page, the next arrow on the last.
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("1/2", text(friends, R.id.page));
		assertEquals(View.GONE, friends.findViewById(R.id.top_page).getVisibility());
		tap(friends, R.id.bottom_page);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("2/2", text(friends, R.id.page));
		assertEquals(View.GONE, friends.findViewById(R.id.bottom_page).getVisibility());
		tap(friends, R.id.top_page);
		assertEquals("1/2", text(friends, R.id.page));

		// The first row is the newest message; tapping it opens its detail.
		View row = list(friends, R.id.findpersonmsglist_listview).getChildAt(0);
		assertEquals("小明  发来寻人信息", ((TextView) row.findViewById(R.id.findsbmsglist_tv)).getText().toString());
		row.findViewById(R.id.findsbmsglist_listviewitem).performClick();
		settle();
		JSONObject newest = inbox(b).getJSONArray("content").getJSONObject(0);
		assertEquals("发件人:小明", text(friends, R.id.findpersonmsg_fromsb));
		// The time is the server's createtime formatted yyyy-MM-dd HH:mm in the default time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(newest.getLong("createtime")), text(friends, R.id.findpersonmsg_time));
		assertEquals("寻人10", text(friends, R.id.findpersonmsg_msg));
		// Opening records the message id plus a comma in a file named after b's id on external
		// storage, and the unread count drops to 9.
		File read = new File(Environment.getExternalStorageDirectory(), b[0] + ".txt");
		assertEquals(newest.getString("id") + ",", new String(Files.readAllBytes(read.toPath())));
		assertEquals("寻\n人\n信\n息\n(9)", text(friends, R.id.friend_findperson));
		// Check map passes the message's longitude and latitude to the map screen as float extras.
		friends.findViewById(R.id.findpersonmsg_checkmap).performClick();
		Intent map = shadowOf(friends).getNextStartedActivity();
		assertEquals(116.39f, map.getFloatExtra("findsbmsg_locLong", 0), 0);
		assertEquals(39.918f, map.getFloatExtra("findsbmsg_locLat", 0), 0);
		assertTrue(Screens.open(map) instanceof FriendMap);

		// The inbox's clear button deletes every message on the server, empties the list and drops
		// the count from the tab.
		tap(friends, R.id.friend_findperson);
		assertEquals(View.VISIBLE, friends.findViewById(R.id.diary_produce_textview).getVisibility());
		tap(friends, R.id.diary_produce_textview);
		assertEquals(0, list(friends, R.id.findpersonmsglist_listview).getAdapter().getCount());
		assertEquals(0, inbox(b).getInt("totalElements"));
		assertEquals("寻\n人\n信\n息", text(friends, R.id.friend_findperson));
	}
}
