/*
 * Tests the information screens against a local AppServer. The server listens on the port from the
 * server.port system property and serves a JSON file of announcements, or no file at all. The flow
 * runs from the home page to the information screen, whose rows are awaited, then to a notice's
 * detail and on to the inbox, which pages nine at a time. The tests check how reading a notice
 * clears its mark, how a saved copy is used once the server stops, and how built-in notices appear
 * when the server has no file. Each test mounts storage before it starts.
 */
package com.bridavik.viewconsult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.Screens;
import com.bridavik.login.HomePage;

import appserver.AppServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;

@RunWith(RobolectricTestRunner.class)
public class ViewConsultTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The build must set server.port. Without it, Integer.getInteger returns null and unboxing
	 * fails while the class initialises.
	 */
	private static final int PORT = Integer.getInteger("server.port");

	/** Eleven announcements, 公告1..公告11, pushed on 2026-05-01..11 at noon UTC. */
	private File news() throws Exception {
		// Announcement i is pushed on day i, so a higher number is newer. Noon UTC keeps the
		// calendar date the same in zones within twelve hours of UTC. The time is stored in
		// milliseconds.
		JSONArray a = new JSONArray();
		for (int i = 1; i <= 11; i++)
			a.put(new JSONObject().put("title", "公告" + i).put("content", "内容" + i)
					.put("pushTime", LocalDate.of(2026, 5, i).atTime(12, 0).toEpochSecond(ZoneOffset.UTC) * 1000));
		// The TemporaryFolder rule deletes the file after the test.
		File f = tmp.newFile();
		Files.write(f.toPath(), a.toString().getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private static AppServer server(File news) throws Exception {
		AppServer server = new AppServer(PORT, news);
		// The server is left running, and each caller stops it in finally.
		server.start();
		return server;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Opens 故宫资讯 from the home page and waits for its notice rows. */
	private static ViewGroup consult(Activity home) throws Exception {
		home.findViewById(R.id.home_page_palace_information).performClick();
		ViewGroup rows = Screens.open(Screens.next(home, 1)).findViewById(R.id.new_notice_linear_myconsult);
		Screens.until(5, () -> rows.getChildCount() > 0);
		// The four notices sit at even children 0, 2, 4 and 6, with other children between them,
		// which makes seven.
		assertEquals(7, rows.getChildCount());
		return rows;
	}

	/** Taps the first notice, opens its detail, then the detail's 收件箱, waiting for the inbox's page number. */
	private static Activity inbox(ViewGroup rows, String page) throws Exception {
		rows.getChildAt(0).performClick();
		Activity detail = Screens.open(Screens.next((Activity) rows.getContext(), 1));
		detail.findViewById(R.id.diary_produce).performClick();
		Activity inbox = Screens.open(Screens.next(detail, 1));
		// The inbox is ready once its page label reads the expected page.
		Screens.until(5, () -> page.equals(text(inbox, R.id.num)));
		return inbox;
	}

	private static void page(Activity inbox, int arrow, String page, int size) throws Exception {
		inbox.findViewById(arrow).performClick();
		Screens.until(5, () -> page.equals(text(inbox, R.id.num)));
		// After the label changes, the list adapter must hold exactly size rows.
		assertEquals(size, ((ListView) inbox.findViewById(R.id.inbox_listview)).getAdapter().getCount());
	}

	@Test
	public void newestFourOpenTheirDetail() throws Exception {
		Screens.mountStorage();
		AppServer server = server(news());
		try {
			ViewGroup rows = consult(Robolectric.buildActivity(HomePage.class).setup().get());
			for (int i = 0; i < 4; i++) {
				// Inside each notice row, the text with id 1 is the date and the text with id 2 is
				// the title, newest first: row 0 is 公告11.
				assertEquals(String.format("2026-05-%02d", 11 - i), text(rows.getChildAt(i * 2), 1));
				assertEquals("公告" + (11 - i), text(rows.getChildAt(i * 2), 2));
			}
			// Child 2 is the second notice, 公告10.
			rows.getChildAt(2).performClick();
			Activity detail = Screens.open(Screens.next((Activity) rows.getContext(), 1));
			assertTrue(detail instanceof InformationDetail);
			assertEquals("公告10", text(detail, R.id.title));
			assertEquals("2026-05-10", text(detail, R.id.pushTime));
			assertEquals("内容10", text(detail, R.id.content));
		} finally {
			server.stop();
		}
	}

	@Test
	public void inboxPagesOfNineAndOpenedNoticeLosesItsMark() throws Exception {
		Screens.mountStorage();
		AppServer server = server(news());
		try {
			ViewGroup rows = consult(Robolectric.buildActivity(HomePage.class).setup().get());
			// Eleven notices split into pages of nine: 9 + 2, so 1/2 and then a second page of two
			// rows.
			Activity inbox = inbox(rows, "1/2");
			page(inbox, R.id.next, "2/2", 2);
			page(inbox, R.id.ahead, "1/2", 9);
			ListView list = inbox.findViewById(R.id.inbox_listview);
			Screens.until(5, () -> list.getChildCount() > 1);
			list.getChildAt(0).findViewById(R.id.inbox_listviewtext).performClick();
			Intent intent = Screens.next(inbox, 1);
			assertEquals("公告11", intent.getStringExtra("title"));
			assertEquals("内容11", intent.getStringExtra("content"));
			// pushTime arrives as text: the date, then a space and the time.
			assertTrue(intent.getStringExtra("pushTime").startsWith("2026-05-11 "));
			Activity detail = Screens.open(intent);
			detail.findViewById(R.id.diary_produce).performClick();
			ListView again = Screens.open(Screens.next(detail, 1)).findViewById(R.id.inbox_listview);
			Screens.until(5, () -> again.getChildCount() > 1);
			// Reopened from the detail, the inbox hides the new mark on the notice just read and
			// keeps it on the next one.
			assertEquals(View.INVISIBLE, again.getChildAt(0).findViewById(R.id.newnotice_img).getVisibility());
			assertEquals(View.VISIBLE, again.getChildAt(1).findViewById(R.id.newnotice_img).getVisibility());
			// a row recycled from the read notice shows the mark again for an unread one
			View recycled = again.getAdapter().getView(1, again.getAdapter().getView(0, null, again), again);
			assertEquals(View.VISIBLE, recycled.findViewById(R.id.newnotice_img).getVisibility());
		} finally {
			server.stop();
		}
	}

	@Test
	public void serverDownShowsSavedCopyAndNoAnnouncementsTheBuiltInNotices() throws Exception {
		Screens.mountStorage();
		Activity home = Robolectric.buildActivity(HomePage.class).setup().get();
		AppServer server = server(news());
		consult(home);
		server.stop();
		// With the server stopped, the screen shows the copy saved on the first visit: the same
		// newest date and 公告8 as the fourth notice.
		ViewGroup rows = consult(home);
		assertEquals("2026-05-11", text(rows.getChildAt(0), 1));
		assertEquals("公告8", text(rows.getChildAt(6), 2));
		page(inbox(rows, "1/2"), R.id.next, "2/2", 2);
		// A server with no announcement file makes the screen fall back to its built-in notices,
		// which fit on one inbox page.
		server = server(null);
		try {
			rows = consult(home);
			assertEquals("2014-11-29", text(rows.getChildAt(0), 1));
			assertEquals("故宫博物院于2014年起正式实行周一全天闭馆", text(rows.getChildAt(0), 2));
			assertEquals("故宫博物院实行自南向北单向参观路线", text(rows.getChildAt(6), 2));
			inbox(rows, "1/1");
		} finally {
			server.stop();
		}
	}
}
