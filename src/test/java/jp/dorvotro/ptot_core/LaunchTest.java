/*
 * Follows a first start from the launcher. The launch intent must resolve to SplashActivity, whose
 * setup copies master.db and records master_version "3". After the main looper has idled five
 * seconds, the splash starts TitleActivity and finishes. The title's start and setting buttons
 * then start their screens.
 */
package jp.dorvotro.ptot_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The app started from its launcher icon, up to the title screen and its two buttons. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		Screens.resetDatabases();
		// Runs AsyncTask work inline on the calling thread, so any task the splash starts has
		// finished by the time setup() returns and master.db is checked.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	@Test
	public void launcherShowsSplashCopiesMasterDbThenTitleAfterFiveSeconds() {
		Application app = RuntimeEnvironment.getApplication();
		// resetDatabases only drops the helper instances, so this confirms the file is absent and
		// that the splash's copy is what creates it.
		assertFalse(app.getDatabasePath("master.db").exists());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		assertTrue(app.getDatabasePath("master.db").exists());
		assertEquals("3", app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE)
				.getString("master_version", null));

		// 4900 ms shows nothing starts early; the further 100 ms reaches 5000 ms, when the title
		// must be started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		TitleActivity title = Screens.open(splash, TitleActivity.class);
		assertTrue(splash.isFinishing());

		Screens.click(title, "start");
		Screens.started(title, TermlistActivity.class);
		Screens.click(title, "setting");
		Screens.started(title, SettingActivity.class);
	}
}
