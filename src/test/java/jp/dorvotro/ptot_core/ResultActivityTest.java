/*
 * Checks ResultActivity reached two ways: after a real study in which three questions were
 * answered and one was right, and from a hand-built intent with no answers. The first path also
 * checks the progress row that was stored. It then checks that BackToTop deletes the question
 * image from both the internal and external files directories before returning to the title with
 * CLEAR_TOP.
 */
package jp.dorvotro.ptot_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import java.io.File;

import jp.zentara.kokunavi.model.Progress;
import jp.zentara.kokunavi.model.UserDataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The result screen at the end of a study, and its way back to the title screen. */
@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.installMasterDb();
	}

	@Test
	public void showsTotalsStoresProgressAndBackToTopDeletesTempFiles() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		QuestionActivity q = Screens.questions(101, "解剖学");
		// Question 1 is answered right, question 2 wrong with options 1 and 2, and true/false
		// question 3 wrong with button 2; then menu item 2 ends the study.
		Screens.tap(q, R.id.option_button_group, 2);
		Screens.click(q, "next");
		Screens.tap(q, R.id.option_button_group, 1);
		Screens.tap(q, R.id.option_button_group, 2);
		Screens.click(q, "next");
		Screens.tap(q, R.id.tf_button_group, 2);
		Screens.click(q, "menu");
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(2);

		ResultActivity result = Screens.open(q, ResultActivity.class);
		assertEquals("12 問", Screens.text(result, R.id.number_of_questions));
		assertEquals("3 問", Screens.text(result, R.id.number_of_answers));
		assertEquals("1 問", Screens.text(result, R.id.number_of_corrects));
		// One correct out of 3 answers is 33.3 %, shown as 33. The percentage is taken over
		// answers, not over the 12 questions, and drops the fraction.
		assertEquals("33 %", Screens.text(result, R.id.percentage_of_correct_answers));
		// The progress row for 101 holds the same three counts that the screen shows.
		Progress progress = UserDataHelper.getInstance(app).getProgress(101);
		assertEquals(12, progress.total_question_count);
		assertEquals(3, progress.answered_count);
		assertEquals(1, progress.correct_answered_count);

		File internal = new File(app.getFilesDir(), "q_humerus.jpg");
		File external = new File(app.getExternalFilesDir(null), "q_humerus.jpg");
		// createNewFile returning true shows that neither file existed before, so their absence
		// afterwards is down to BackToTop.
		assertTrue(internal.createNewFile());
		assertTrue(external.createNewFile());
		result.findViewById(R.id.BackToTop).performClick();
		Intent title = Screens.started(result, TitleActivity.class);
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, title.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertTrue(result.isFinishing());
		assertFalse(internal.exists());
		assertFalse(external.exists());
	}

	@Test
	public void showsADashWhenNothingWasAnswered() {
		// No answer or correct counts are put, so both fall to their defaults; with 0 answers the
		// percentage shows a dash instead of a number.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
				.putExtra("section_id", 101)
				.putExtra("number_of_questions", 12);
		ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
		assertEquals("0 問", Screens.text(result, R.id.number_of_answers));
		assertEquals("-", Screens.text(result, R.id.percentage_of_correct_answers));
	}
}
