/*
 * Checks the launch path. The splash screen loads the backend's poster and, after five idle
 * seconds, starts the guide on the first launch or the main screen on later launches. launch
 * builds a splash, waits for the 90-pixel-wide poster, and returns the intent the splash started.
 * The first test calls launch twice, so the second call sees whatever state the first left behind.
 * The second test covers leaving the splash early and the restart that CABaseHttpHandler starts
 * for error 6.
 */
package com.elbebex.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.elbebex.AppTest;
import com.elbebex.MainActivity;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.fragment.FragmentHome;
import com.elbebex.utils.CABaseHttpHandler;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends AppTest {

	private Intent launch() {
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		ImageView poster = splash.findViewById(R.id.splash_poster);
		// the backend's poster (90x160) replaces the default picture
		await(() -> poster.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) poster.getDrawable()).getBitmap().getWidth() == 90);
		// Five seconds of main-looper time let the splash's delayed start run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstLaunchGoesThroughTheGuideLaterLaunchesStraightToHome() {
		Intent guide = launch();
		assertEquals(ActivityGuide.class.getName(), guide.getComponent().getClassName());

		Intent main = shadowOf(Robolectric.buildActivity(ActivityGuide.class, guide).setup().get())
				.getNextStartedActivity();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The guide hands off to the main screen, which is expected to show FragmentHome in
		// frame_container.
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof FragmentHome);

		Intent again = launch();
		assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
		// On later launches the main screen's intent is expected to carry flags 10.
		assertEquals(10, again.getFlags());
	}

	@Test
	public void leavingTheSplashEarlyOpensNothingAndAnExpiredSessionRestartsTheApp() throws Exception {
		ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
		// Pressing back and destroying the splash before the five seconds pass must cancel its
		// delayed start, so nothing is started afterwards.
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());

		// Any CABaseHttpHandler that parses a reply with error 6 is expected to restart the app at
		// the splash screen.
		new CABaseHttpHandler().onParseResponse(new JSONObject("{\"error\":6,\"resmsg\":\"请重新登录\"}"));
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivitySplash.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0); // started from the application
	}
}
