/*
 * Exercises QuestionActivity on section 101, with 12 questions, and section 201, with 3, each
 * opened from its condition screen with all questions selected. The tests tap option buttons by
 * 1-based position and compare button backgrounds with colour resources. They read stored answers
 * and stars back through UserDataHelper and move with buttons, flings and enter. They also check
 * the dialogs and intents that end a study, enforce the free limit and share a question.
 */
package jp.dorvotro.ptot_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import jp.zentara.kokunavi.model.UserDataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Answering a section's questions, moving between them, the question menu and the free limit. */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {
	/**
	 * Both are set in setUp after installMasterDb, so user is the fresh helper instance, not the
	 * one left by an earlier test.
	 */
	private Application app;
	private UserDataHelper user;

	@Before
	public void setUp() throws Exception {
		Screens.installMasterDb();
		app = RuntimeEnvironment.getApplication();
		user = UserDataHelper.getInstance(app);
	}

	@Test
	public void judgesFiveOptionAndTrueFalseAnswersAndStoresThem() {
		// Question 1 has one correct option, number 2, so a single tap is a full selection and is
		// judged at once.
		QuestionActivity q = Screens.questions(101, "解剖学");
		assertEquals("解剖学", Screens.text(q, R.id.title_text));
		assertEquals("1/12", Screens.text(q, R.id.count_text));
		assertEquals("58回 2023年 共通 午前 問題番号:1", Screens.text(q, R.id.info_text));
		assertEquals("上腕二頭筋の支配神経はどれか。", Screens.text(q, R.id.question_text));
		// Row index 1 of option_list holds 筋皮神経; after the answer, its first cell takes
		// correct_option_text_bg.
		assertEquals("筋皮神経", ((TextView) row(q, 1).getChildAt(1)).getText().toString());
		assertEquals(View.GONE, q.findViewById(R.id.question_image).getVisibility());
		Screens.tap(q, R.id.option_button_group, 2);
		assertEquals("正解", Screens.text(q, R.id.result_text));
		assertEquals(View.VISIBLE, q.findViewById(R.id.exposition_text).getVisibility());
		assertEquals(View.VISIBLE, q.findViewById(R.id.enter_button).getVisibility());
		assertEquals(color(R.color.selected_correct_opt_bg), background(q, R.id.option_button_group, 2));
		assertEquals(color(R.color.correct_option_text_bg), ((ColorDrawable) row(q, 1).getChildAt(0).getBackground()).getColor());
		// Status 1 is what gets stored for a correct answer, 2 for an incorrect one.
		assertEquals(1, user.getAnswerStatus(1).status);

		// two answers (1 and 3): 1 and 2 chosen is incorrect, and both correct options show
		Screens.click(q, "next");
		// The first tap only selects; the second completes the two-option selection and triggers
		// the judgement.
		Screens.tap(q, R.id.option_button_group, 1);
		Screens.tap(q, R.id.option_button_group, 2);
		assertEquals("不正解", Screens.text(q, R.id.result_text));
		// Chosen and correct shows selected_correct_opt_bg, chosen but wrong shows
		// selected_opt_bg, and correct but unchosen shows correct_opt_bg.
		assertEquals(color(R.color.selected_correct_opt_bg), background(q, R.id.option_button_group, 1));
		assertEquals(color(R.color.selected_opt_bg), background(q, R.id.option_button_group, 2));
		assertEquals(color(R.color.correct_opt_bg), background(q, R.id.option_button_group, 3));
		assertEquals(2, user.getAnswerStatus(2).status);

		Screens.click(q, "next");
		// Question 3 is true/false: the five-option group and the option list are hidden, and its
		// first true/false button is the correct one.
		assertEquals(View.GONE, q.findViewById(R.id.option_button_group).getVisibility());
		assertEquals(View.GONE, q.findViewById(R.id.option_list).getVisibility());
		assertEquals(View.VISIBLE, q.findViewById(R.id.tf_button_group).getVisibility());
		Screens.tap(q, R.id.tf_button_group, 1);
		assertEquals("正解", Screens.text(q, R.id.result_text));
		assertEquals(color(R.color.selected_correct_opt_bg), background(q, R.id.tf_button_group, 1));

		Screens.click(q, "next");
		// Question 4 carries an image, unlike question 1, which left question_image GONE.
		assertEquals(View.VISIBLE, q.findViewById(R.id.question_image).getVisibility());

		// question 5 has no explanation
		Screens.click(q, "next");
		Screens.tap(q, R.id.option_button_group, 4);
		assertEquals("正解", Screens.text(q, R.id.result_text));
		assertEquals(View.GONE, q.findViewById(R.id.exposition_text).getVisibility());
	}

	@Test
	public void judgesOnlyAFullSelectionAndOnlyOnce() {
		QuestionActivity q = Screens.questions(101, "解剖学");
		Screens.click(q, "next");
		Screens.tap(q, R.id.option_button_group, 1);
		// One of the two needed options is chosen, so there is no result yet and nothing is
		// stored, as getAnswerStatus returns null for this question.
		assertEquals(View.GONE, q.findViewById(R.id.result_text).getVisibility());
		assertNull(user.getAnswerStatus(2));
		// Tapping a selected option again deselects it and restores normal_opt_bg.
		Screens.tap(q, R.id.option_button_group, 1);
		assertEquals(color(R.color.normal_opt_bg), background(q, R.id.option_button_group, 1));

		Screens.tap(q, R.id.option_button_group, 3);
		Screens.tap(q, R.id.option_button_group, 1);
		assertEquals("正解", Screens.text(q, R.id.result_text));
		// Once judged, further taps change neither the result, the tapped button's colour nor the
		// stored status.
		Screens.tap(q, R.id.option_button_group, 2);
		assertEquals("正解", Screens.text(q, R.id.result_text));
		assertEquals(color(R.color.normal_opt_bg), background(q, R.id.option_button_group, 2));
		assertEquals(1, user.getAnswerStatus(2).status);
	}

	@Test
	public void movesWithButtonsSwipesAndEnterAndBackAsksBeforeEnding() {
		QuestionActivity q = Screens.questions(101, "解剖学");
		Screens.click(q, "next");
		assertEquals("2/12", Screens.text(q, R.id.count_text));
		Screens.click(q, "prev");
		assertEquals("1/12", Screens.text(q, R.id.count_text));
		// A negative dx moves the finger left, which goes to the next question; a positive dx goes
		// back.
		swipe(q, -300);
		assertEquals("2/12", Screens.text(q, R.id.count_text));
		swipe(q, 300);
		assertEquals("1/12", Screens.text(q, R.id.count_text));
		// Enter appears only after an answer and advances like next.
		Screens.tap(q, R.id.option_button_group, 2);
		Screens.click(q, "enter");
		assertEquals("2/12", Screens.text(q, R.id.count_text));

		// The negative button keeps the study open; only the positive one starts ResultActivity.
		q.onBackPressed();
		Screens.press(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(q).getNextStartedActivity());
		q.onBackPressed();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("学習を終了します。よろしいですか？", shadowOf(confirm).getMessage().toString());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		Intent result = Screens.started(q, ResultActivity.class);
		// The totals count all 12 questions of the section but only the single answer given in
		// this run.
		assertEquals(12, result.getIntExtra("number_of_questions", 0));
		assertEquals(1, result.getIntExtra("number_of_answers", 0));
		assertEquals(1, result.getIntExtra("number_of_corrects", 0));
	}

	@Test
	public void freeEditionStopsAtTenQuestionsOrHalfAShorterList() {
		QuestionActivity q = Screens.questions(101, "解剖学");
		// Nine nexts from question 1 reach question 10 of 12.
		for (int i = 0; i < 9; i++) {
			Screens.click(q, "next");
		}
		assertEquals("10/12", Screens.text(q, R.id.count_text));
		// A move past 10 is refused: the count stays at 10/12 and the limit dialog appears.
		Screens.click(q, "next");
		assertEquals("10/12", Screens.text(q, R.id.count_text));
		AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("体験版はここまでです。\nつづきは製品版をお楽しみください。", shadowOf(limit).getMessage().toString());
		// Both intents follow the negative button: ResultActivity is read off first, then the view
		// intent for google_play_url.
		Screens.press(DialogInterface.BUTTON_NEGATIVE);
		Screens.started(q, ResultActivity.class);
		Intent store = shadowOf(q).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse(app.getString(R.string.google_play_url)), store.getData());

		// Section 201 has 3 questions, so the limit is half of 3, which is 1 in integer terms. The
		// first next is therefore already refused at 1/3, and the dialog's positive button also
		// ends in ResultActivity.
		QuestionActivity shorter = Screens.questions(201, "作業療法評価学");
		Screens.click(shorter, "next");
		assertEquals("1/3", Screens.text(shorter, R.id.count_text));
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		Screens.started(shorter, ResultActivity.class);
	}

	@Test
	public void menuSetsTheStickyNoteSharesAndEnds() {
		QuestionActivity q = Screens.questions(101, "解剖学");
		for (int i = 0; i < 3; i++) {
			Screens.click(q, "next");
		}
		// Item 0 reads 付箋をつける while question 4 has no star and 付箋をはずす once it has one; each click
		// flips the stored star and the postit_image visibility together.
		assertEquals("付箋をつける", menu(q, 0));
		assertEquals(View.VISIBLE, q.findViewById(R.id.postit_image).getVisibility());
		assertTrue(user.getAnswerStar(4));
		assertEquals("付箋をはずす", menu(q, 0));
		assertEquals(View.INVISIBLE, q.findViewById(R.id.postit_image).getVisibility());
		assertFalse(user.getAnswerStar(4));

		// Item 1 wraps an ACTION_SEND in a chooser. The text joins the info line, the question and
		// the numbered options; the stream is the question image saved as a JPEG under its own
		// name.
		menu(q, 1);
		Intent chooser = shadowOf(q).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("58回 2023年 共通 午前 問題番号:4\n図に示す骨はどれか。\n\n1:上腕骨, 2:橈骨, 3:尺骨, 4:大腿骨, 5:脛骨",
				send.getStringExtra(Intent.EXTRA_TEXT));
		// The stream Uri's path is read as a local file, so the saved JPEG is checked on disk by
		// name and a non-zero length.
		File jpeg = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("q_humerus.jpg", jpeg.getName());
		assertTrue(jpeg.length() > 0);

		// Item 2 ends the study straight into ResultActivity; no confirmation is pressed here.
		menu(q, 2);
		Screens.started(q, ResultActivity.class);
	}

	@Test
	public void shareSendsTheTextAloneWhenTheImageCannotBeSaved() {
		QuestionActivity q = Screens.questions(101, "解剖学");
		for (int i = 0; i < 3; i++) {
			Screens.click(q, "next");
		}
		// a folder where the JPEG would go makes saving it fail
		assertTrue(new File(app.getFilesDir(), "q_humerus.jpg").mkdirs());
		// Item 1 is share, as in the menu test; the directory at the JPEG's name makes the save
		// fail.
		menu(q, 1);
		Intent send = shadowOf(q).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("58回 2023年 共通 午前 問題番号:4"));
		assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** Opens the question menu, picks an item and returns that item's label. */
	private static String menu(QuestionActivity q, int item) {
		Screens.click(q, "menu");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The label is read before the click, because item 0's label depends on the star state
		// that the click flips.
		String label = shadowOf(dialog).getItems()[item].toString();
		shadowOf(dialog).clickOnItem(item);
		return label;
	}

	/** A horizontal fling over the question, then the slide-out animation that ends it. */
	private static void swipe(QuestionActivity q, float dx) {
		View scroll = q.findViewById(R.id.main_scroll);
		long t = SystemClock.uptimeMillis();
		// DOWN, MOVE and UP are 10 ms apart. A dx of 300 over 20 ms is about 15000 px/s, and both
		// that speed and the 300 px distance exceed SwipeDetector's limits of 200 px/s and 120 px.
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 400 + dx / 2, 300, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 400 + dx, 300, 0));
		// 500 ms of looper time lets the slide-out animation run to its end, so the count is
		// already updated when the test reads it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * number counts from 1, as in Screens.tap. The colour read is the default state of the
	 * GradientDrawable's colour list, so the button backgrounds must carry a solid colour.
	 */
	private static int background(QuestionActivity q, int group, int number) {
		View button = ((ViewGroup) q.findViewById(group)).getChildAt(number - 1);
		return ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
	}

	/**
	 * index counts the TableRows of option_list from 0.
	 */
	private static TableRow row(QuestionActivity q, int index) {
		return (TableRow) ((ViewGroup) q.findViewById(R.id.option_list)).getChildAt(index);
	}

	/**
	 * Resolves a colour resource to the int colour that the drawables report, so the two can be
	 * compared.
	 */
	private int color(int id) {
		return app.getColor(id);
	}
}
