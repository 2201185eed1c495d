/*
 * Checks that the package's launcher activity is DKActivity, then runs it under Robolectric and
 * checks the order of the engine's native calls and the connectivity reports it sends.
 * ShadowDKActivity records every native call by name with its arguments. The test prints those
 * calls, checks that the repeating reports stop once the activity is destroyed, and compares each
 * report with what ConnectivityManager says.
 */
package com.lanlaren.ForestOfHeroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lanlaren.host.ShadowDKActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

/** The game's start, and the README's start command: the launcher activity starts the engine. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherActivityStartsTheEngineAndReportsTheNetwork() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Taken from the launch intent's component rather than named in the test, so it follows
		// whichever activity the manifest marks as launcher.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		assertEquals(DKActivity.class, launcher);

		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
		// Three seconds of looper time let the once-a-second connectivity check run several times.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ShadowDKActivity engine = Shadow.extract(controller.get());
		for (ShadowDKActivity.Call call : engine.calls) {
			System.out.println("engine got " + call);
		}
		controller.pause().stop().destroy();
		// Counted after destroy: if three more seconds bring no new checks, the repeating check
		// stopped with the activity.
		int checksBeforeDestroy = engine.argsOf("Native_CheckConnect").size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(checksBeforeDestroy, engine.argsOf("Native_CheckConnect").size());

		// The global reference must come first, then main init.
		assertEquals("Native_SetGlobalRef", engine.calls.get(0).name);
		assertEquals("Native_ResumeMainInit", engine.calls.get(1).name);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		List<List<Object>> checks = engine.argsOf("Native_CheckConnect");
		// one from onResume, one at once from Init's loop, then one a second
		assertTrue(checks.size() >= 4);
		for (List<Object> check : checks) {
			// Each report carries mobile then wifi as booleans, and a network type the device
			// lacks counts as false.
			assertEquals(mobile != null && mobile.isConnected(), check.get(0));
			assertEquals(wifi != null && wifi.isConnected(), check.get(1));
		}
	}
}
