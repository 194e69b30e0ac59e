/*
 * Drives the condition screen under Robolectric, using a freshly copied master.db and answers
 * seeded in setUp. Filters are picked through the condition dialog, and each test then checks the
 * count text, the matched question ids, the start button's state and the extras handed to
 * QuestionActivity.
 */
package jp.dorvotro.ptot_core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import jp.zentara.kokunavi.model.UserDataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The condition screen: the five filters over a section's stored answers, and the start. */
@RunWith(RobolectricTestRunner.class)
public class ConditionActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.installMasterDb();
		// in 解剖学 (ids 1 to 12): 1 correct, 2 incorrect, 3 starred but not answered
		Application app = RuntimeEnvironment.getApplication();
		// setAnswerStatus stores a status for a question id. flipAnswerStar toggles the sticky
		// note, so question 3 has a star but no answer, which is what filter index 4 later
		// matches.
		UserDataHelper.getInstance(app).setAnswerStatus(1, 1);
		UserDataHelper.getInstance(app).setAnswerStatus(2, 2);
		UserDataHelper.getInstance(app).flipAnswerStar(3);
	}

	@Test
	public void startOpensTheQuestionsThatTheChosenFilterMatches() {
		ConditionActivity condition = Screens.condition(101, "解剖学");
		// The text reads "問題数： matched / total 問"; before any choice the default filter matches
		// all 12 questions.
		assertEquals("問題数： 12 / 12 問", Screens.text(condition, R.id.count_text));
		assertEquals("すべての問題", Screens.text(condition, R.id.condition_sub_text));
		assertFalse(condition.findViewById(R.id.checkBox1).isEnabled());
		assertFalse(condition.findViewById(R.id.checkBox2).isEnabled());

		// Filter index 3 matches only question 1, the one stored with status 1.
		choose(condition, 3);
		assertEquals("正解済みの問題", Screens.text(condition, R.id.condition_sub_text));
		assertEquals("問題数： 1 / 12 問", Screens.text(condition, R.id.count_text));
		Screens.click(condition, "start");
		Intent questions = Screens.started(condition, QuestionActivity.class);
		assertArrayEquals(new int[] { 1 }, questions.getIntArrayExtra("question_id_list"));
		assertEquals(101, questions.getIntExtra("section_id", 0));
		assertEquals("解剖学", questions.getStringExtra("section_name"));
		// The default of true means this passes only if the extra was actually put as false.
		assertFalse(questions.getBooleanExtra("option_randomize", true));

		Screens.click(condition, "back");
		assertTrue(condition.isFinishing());
	}

	@Test
	public void eachFilterMatchesItsAnswersAndNoMatchDisablesStart() {
		ConditionActivity condition = Screens.condition(101, "解剖学");
		choose(condition, 1);
		// Index 1 leaves out questions 1 and 2, which have stored answers, and keeps 3 to 12,
		// including the starred but unanswered question 3.
		assertArrayEquals(new int[] { 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 }, condition.question_id_list);
		assertEquals("問題数： 10 / 12 問", Screens.text(condition, R.id.count_text));
		choose(condition, 2);
		assertArrayEquals(new int[] { 2 }, condition.question_id_list);
		choose(condition, 4);
		assertArrayEquals(new int[] { 3 }, condition.question_id_list);
		assertTrue(condition.findViewById(R.id.start_button).isEnabled());

		// Section 102 has one question and nothing stored as incorrect, so filter 2 matches zero
		// and start is disabled.
		ConditionActivity physiology = Screens.condition(102, "生理学");
		choose(physiology, 2);
		assertEquals("問題数： 0 / 1 問", Screens.text(physiology, R.id.count_text));
		assertFalse(physiology.findViewById(R.id.start_button).isEnabled());
	}

	/** Picks a filter in the condition dialog and confirms it with OK. */
	private static void choose(ConditionActivity condition, int index) {
		Screens.click(condition, "condition");
		// The latest dialog is the one the click just opened; the item index counts from 0, so
		// index 3 is the fourth entry.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(index);
		Screens.press(DialogInterface.BUTTON_POSITIVE);
	}
}
