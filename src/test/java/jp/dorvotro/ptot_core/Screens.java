package jp.dorvotro.ptot_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import java.lang.reflect.Field;

import jp.zentara.kokunavi.model.MasterDataHelper;
import jp.zentara.kokunavi.model.UserDataHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Steps the screen tests share: fresh databases for each test, and following the app from one
 * screen to the one it starts.
 */
final class Screens {

	/** Drops the two helpers' process-wide instances, which keep the previous test's files. */
	static void resetDatabases() throws Exception {
		for (Class<?> helper : new Class<?>[] { MasterDataHelper.class, UserDataHelper.class }) {
			Field instance = helper.getDeclaredField("instance");
			instance.setAccessible(true);
			SQLiteOpenHelper open = (SQLiteOpenHelper) instance.get(null);
			if (open != null) {
				open.close();
			}
			instance.set(null, null);
		}
	}

	/** What the splash screen does on a first start: master.db copied from the assets. */
	static void installMasterDb() throws Exception {
		resetDatabases();
		MasterDataHelper.getInstance(RuntimeEnvironment.getApplication()).copyDataBaseFromAsset();
	}

	/** The next activity that from started, checked to be expected and declared in the manifest. */
	static Intent started(Activity from, Class<? extends Activity> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		assertNotNull("not in the manifest", from.getPackageManager().resolveActivity(intent, 0));
		return intent;
	}

	/** Opens the activity that from started, as the system would. */
	static <T extends Activity> T open(Activity from, Class<T> expected) {
		return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
	}

	static void click(Activity activity, String tag) {
		View view = activity.getWindow().getDecorView().findViewWithTag(tag);
		assertNotNull("no view tagged " + tag, view);
		view.performClick();
	}
}
