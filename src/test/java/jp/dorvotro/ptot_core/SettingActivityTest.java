/*
 * Opens the settings from the title's setting button and walks its support, about and reset
 * buttons, each of which first shows a dialog. Support opens the browser only from the dialog's
 * positive button. Reset wipes the stored answers and progress only on OK, then returns to the
 * title with CLEAR_TOP and finishes. A second test checks that back alone closes the screen.
 */
package jp.dorvotro.ptot_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import jp.zentara.kokunavi.model.UserDataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen, opened from the title screen's setting button. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.installMasterDb();
	}

	@Test
	public void supportAboutAndResetAfterConfirmation() {
		Application app = RuntimeEnvironment.getApplication();
		UserDataHelper user = UserDataHelper.getInstance(app);
		// An answer and a progress row are stored first, so the reset has something to delete.
		user.setAnswerStatus(1, 1);
		user.updateProgress(101);
		TitleActivity title = Robolectric.setupActivity(TitleActivity.class);
		Screens.click(title, "setting");
		SettingActivity setting = Screens.open(title, SettingActivity.class);

		Screens.click(setting, "support");
		// The click itself starts nothing; the support URL opens only from the dialog's positive
		// button.
		assertNull(shadowOf(setting).getNextStartedActivity());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		Intent browser = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse(app.getString(R.string.support_url)), browser.getData());

		Screens.click(setting, "about");
		assertEquals(app.getString(R.string.app_name) + "\nバージョン 1.0",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		Screens.click(setting, "reset");
		// Cancelling leaves question 1's answer in place. OK then removes it, and getProgressList
		// returns null rather than an empty list.
		Screens.press(DialogInterface.BUTTON_NEGATIVE);
		assertNotNull(user.getAnswerStatus(1));
		Screens.click(setting, "reset");
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		assertNull(user.getAnswerStatus(1));
		assertNull(user.getProgressList());
		Intent top = Screens.started(setting, TitleActivity.class);
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, top.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertTrue(setting.isFinishing());
	}

	@Test
	public void backClosesTheScreen() {
		// Built without an intent, since back needs no extras.
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		Screens.click(setting, "back");
		assertTrue(setting.isFinishing());
	}
}
