package com.bridavik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.bridavik.login.FirstPage;
import com.bridavik.utils.Contanst;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app's screens in the host as Android would: opens the activities its Intents name. */
public class Screens {

	/** The host's storage as a device has it: external storage mounted. */
	public static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Mounts storage and loads the data set as the app does at start (FirstPage), once per run. */
	public static void loadData() throws InterruptedException {
		mountStorage();
		// A non-empty list means the data was already loaded earlier in this run, so FirstPage is
		// not started again.
		if (Contanst.allSpotxyList.isEmpty())
			next(Robolectric.buildActivity(FirstPage.class).setup().get(), 5);
	}

	/** Opens the activity an Intent names, through create, start and resume. */
	public static Activity open(Intent intent) throws ClassNotFoundException {
		// Only explicit Intents work here; an Intent with no component has no class to build.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The text a screen shows in a TextView. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Runs the main looper for a while. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until done holds, waiting up to seconds for the app's threads; fails if it never does. */
	public static void until(int seconds, BooleanSupplier done) throws InterruptedException {
		// One round sleeps 100 ms so the app's threads can run, then runs 100 ms of looper time
		// for what they posted: 5 seconds gives 50 rounds.
		for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			idle(100);
		}
		// Checked once more, so a timeout fails the test.
		assertTrue(done.getAsBoolean());
	}

	/** The next Intent the screen fires to start an activity, waiting up to seconds for its threads; null if none. */
	public static Intent next(Activity screen, int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 10; i++) {
			// Runs the looper first, so callbacks posted by the app's threads can start their
			// activity before the check.
			idle(100);
			// Each call takes the Intent off the queue, so repeated calls return the following
			// ones.
			Intent intent = shadowOf(screen).getNextStartedActivity();
			if (intent != null)
				return intent;
			Thread.sleep(100);
		}
		return null;
	}
}
