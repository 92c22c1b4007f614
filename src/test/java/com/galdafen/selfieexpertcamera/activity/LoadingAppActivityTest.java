/*
 * Starts the app the way a launcher does and checks that the splash starts the main screen at
 * exactly three seconds and then finishes. It also checks that the main screen shows its list
 * button. Two shorter tests cover leaving the splash early and where the button leads.
 */
package com.galdafen.selfieexpertcamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.galdafen.selfieexpertcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the app as a launcher does and runs it until the main screen shows; the README's start
 * command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingAppActivityTest {

	@Test
	public void launcherActivityOpensMainScreenAfterThreeSeconds() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Taken from the package manager rather than naming the class, so the manifest's launcher
		// entry is what gets tested.
		Intent launch = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		assertEquals(LoadingAppActivity.class, splash.getClass());

		// Idling 2900 ms and then 100 more brackets the delay: nothing has started at 2.9 s, and
		// the main screen has started at 3.0 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		assertFalse(splash.isFinishing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
		// The splash must finish as it hands over, not stay behind the main screen.
		assertTrue(splash.isFinishing());

		ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
		Button button = main.findViewById(R.id.button_list);
		assertEquals(main.getString(R.string.image_list_text), button.getText().toString());
		// Printed so a command-line run shows the button text on the console.
		System.out.println("Main screen shows: " + button.getText());
	}

	@Test
	public void leavingTheSplashEarlyOpensNothing() {
		ActivityController<LoadingAppActivity> controller =
				Robolectric.buildActivity(LoadingAppActivity.class).setup();
		// Destroyed before any time passes. After idling 3.1 s, which is past the delay, nothing
		// may have started.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertNull(shadowOf(controller.get()).peekNextStartedActivity());
	}

	@Test
	public void mainScreenButtonOpensSavedPhotos() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.button_list).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CreatedImageList.class.getName(), next.getComponent().getClassName());
	}
}
