package com.bridavik;

import android.app.Activity;
import android.content.Intent;

import com.bridavik.login.ChangePage;
import com.bridavik.login.FirstPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host: builds the manifest's launcher activity, lets its loading thread
 * finish and follows the Intents the app fires, printing each screen it reaches. Asserts nothing.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Storage must be mounted before the launcher starts, as it would be on a device.
		Screens.mountStorage();
		Activity screen = Robolectric.buildActivity(FirstPage.class).setup().get();
		System.out.println("screen: " + screen.getClass().getSimpleName());
		Intent intent;
		// The walk ends when a screen fires no Intent within 5 seconds.
		while ((intent = Screens.next(screen, 5)) != null) {
			screen = Screens.open(intent);
			System.out.println("screen: " + screen.getClass().getSimpleName());
			// ChangePage is clicked four times on change_page, so the loop can then pick up the
			// Intent those clicks fire.
			if (screen instanceof ChangePage) {
				for (int i = 0; i < 4; i++)
					screen.findViewById(R.id.change_page).performClick();
			}
		}
	}
}
