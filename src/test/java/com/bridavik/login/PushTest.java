/*
 * Checks push notices. Ticking the push box in settings leads to PushMessageService being started,
 * and the test then creates that service through Robolectric. The first test serves one
 * announcement from a temporary JSON file. It expects exactly one notification carrying its title
 * and text, in both the standard extras and the big content view, and none after the service is
 * restarted for the same announcement. The second test sends the push broadcast directly and
 * checks the notification's channel and its immutable content intent.
 */
package com.bridavik.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	// 在设置里勾选推送: 主页收到广播后启动服务, 由宿主创建
	private static ServiceController<PushMessageService> tickPush(Activity setup) throws Exception {
		// Idling first lets the broadcast be delivered before the started service is looked up;
		// getNextStartedService also takes that intent off the queue.
		setup.findViewById(R.id.checkbox_tuisong).performClick();
		Screens.idle(100);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PushMessageService.class.getName(), intent.getComponent().getClassName());
		// Creating the service with the intent that was started runs its onCreate; the returned
		// controller is kept so the service can be destroyed later.
		return Robolectric.buildService(PushMessageService.class, intent).create();
	}

	@Test
	public void announcementBecomesOneNotification() throws Exception {
		File file = File.createTempFile("announcements", ".json");
		Files.write(file.toPath(), "[{\"title\":\"闭馆通知\",\"content\":\"周一闭馆\",\"pushTime\":1765500000000}]"
				.getBytes(StandardCharsets.UTF_8));
		// Passing the file here makes the server answer with these announcements.
		AppServer server = new AppServer(Integer.getInteger("server.port"), file);
		server.start();
		ServiceController<PushMessageService> service = null;
		try {
			Screens.mountStorage();
			Application app = RuntimeEnvironment.getApplication();
			NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			ShadowNotificationManager notices = shadowOf(manager);
			Activity home = Robolectric.buildActivity(HomePage.class).setup().get();
			home.findViewById(R.id.home_page_set).performClick();
			Activity setup = Screens.open(Screens.next(home, 1));
			service = tickPush(setup);
			// Polls up to 30 times at about 100 ms each for the first notification, since it
			// arrives asynchronously.
			for (int i = 0; i < 30 && notices.size() == 0; i++) {
				Thread.sleep(100);
				Screens.idle(100);
			}
			assertEquals(1, notices.size());
			Notification n = notices.getAllNotifications().get(0);
			assertEquals("闭馆通知", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertEquals("周一闭馆", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			// Inflating bigContentView into a throwaway FrameLayout makes the text views of its
			// custom layout readable.
			View big = n.bigContentView.apply(app, new FrameLayout(app));
			assertEquals("闭馆通知", ((TextView) big.findViewById(R.id.setup_notification_title)).getText().toString());
			assertEquals("周一闭馆", ((TextView) big.findViewById(R.id.setup_notification_content)).getText().toString());
			// 已推送过的公告, 服务重启后不再通知
			manager.cancelAll();
			service.destroy();
			// This click unticks the box; the following tickPush ticks it again and starts a new
			// service.
			setup.findViewById(R.id.checkbox_tuisong).performClick();
			service = tickPush(setup);
			// A fixed 1.5 s wait gives the restarted service time to fetch; the count must still
			// be zero because this announcement was already pushed.
			Thread.sleep(1500);
			Screens.idle(100);
			assertEquals(0, notices.size());
		} finally {
			// service is still null if the first tickPush failed, so destroy is called only when
			// one was created.
			if (service != null)
				service.destroy();
			server.stop();
			file.delete();
		}
	}

	// 推送通知有自己的渠道(Android 8 起), 点击的意图不可变(Android 12 起须声明)
	@Test
	public void pushNoticeHasAChannelAndAnImmutableIntent() throws Exception {
		Screens.mountStorage();
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Robolectric.buildActivity(HomePage.class).setup();
		// The action and the title and message extras are what the home screen's receiver turns
		// into a notice.
		app.sendBroadcast(new Intent("com.bridavik.login.pushbroadcast").putExtra("title", "闭馆通知").putExtra("message", "周一闭馆"));
		Screens.idle(100);
		Notification n = shadowOf(manager).getAllNotifications().get(0);
		assertNotNull(n.getChannelId());
		assertNotNull(manager.getNotificationChannel(n.getChannelId()));
		// PendingIntent.isImmutable is true only when the intent was created with FLAG_IMMUTABLE.
		assertTrue(n.contentIntent.isImmutable());
	}
}
