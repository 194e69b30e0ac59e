package jp.dorvotro.ptot_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

import jp.zentara.kokunavi.model.MasterDataHelper;
import jp.zentara.kokunavi.model.UserDataHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Steps the screen tests share: fresh databases for each test, and following the app from one
 * screen to the one it starts.
 */
final class Screens {

	/** Drops the two helpers' process-wide instances, which keep the previous test's files. */
	static void resetDatabases() throws Exception {
		// Reads each helper's private static field instance by reflection; renaming that field
		// breaks every screen test.
		for (Class<?> helper : new Class<?>[] { MasterDataHelper.class, UserDataHelper.class }) {
			Field instance = helper.getDeclaredField("instance");
			instance.setAccessible(true);
			// Closed before the field is cleared, so the open database does not outlive its test.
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
		// Copies the asset directly, skipping the splash screen and its five-second wait.
		MasterDataHelper.getInstance(RuntimeEnvironment.getApplication()).copyDataBaseFromAsset();
	}

	/** The next activity that from started, checked to be expected and declared in the manifest. */
	static Intent started(Activity from, Class<? extends Activity> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Robolectric records a started intent even for an undeclared activity; resolveActivity
		// catches that.
		assertNotNull("not in the manifest", from.getPackageManager().resolveActivity(intent, 0));
		return intent;
	}

	/** Opens the activity that from started, as the system would. */
	static <T extends Activity> T open(Activity from, Class<T> expected) {
		// Built from the very intent that was started, so the new screen gets the extras the app
		// passed.
		return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
	}

	/** The condition screen of a section, as the chapter list opens it. */
	static ConditionActivity condition(int section_id, String section_name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConditionActivity.class)
				.putExtra("chapter_name", "基礎医学")
				.putExtra("section_id", section_id)
				.putExtra("section_name", section_name);
		return Robolectric.buildActivity(ConditionActivity.class, intent).setup().get();
	}

	/** All questions of a section, started from its condition screen. */
	static QuestionActivity questions(int section_id, String section_name) {
		ConditionActivity condition = condition(section_id, section_name);
		// Starts with the default filter, so all of the section's questions are passed on.
		click(condition, "start");
		return open(condition, QuestionActivity.class);
	}

	/** Presses a button of the dialog shown last, and lets its handler run. */
	static void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Runs whatever the click posted to the main looper, such as a next dialog or a started
		// activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the number-th (from 1) button of a question's option or true/false group. */
	static void tap(Activity activity, int group, int number) {
		((ViewGroup) activity.findViewById(group)).getChildAt(number - 1).performClick();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, String tag) {
		// Searched from the decor view, so a tagged view anywhere in the window is found; handlers
		// switch on these tags.
		View view = activity.getWindow().getDecorView().findViewWithTag(tag);
		assertNotNull("no view tagged " + tag, view);
		view.performClick();
	}
}
