/*
 * Opens the chapter list from the title's start button, after storing answers and progress for
 * sections 101 and 102. It then reads the expandable list's adapter directly: group names, their
 * line colours by chapter type, which sections appear, and each section's totals line and icon.
 * Clicking a child must start ConditionActivity with the chapter and section names and the section
 * id in its extras.
 */
package jp.dorvotro.ptot_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import jp.zentara.kokunavi.model.UserDataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chapter list, opened from the title screen's start button. */
@RunWith(RobolectricTestRunner.class)
public class TermlistActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.installMasterDb();
	}

	@Test
	public void listsSectionsWithQuestionsAndTheirProgressAndOpensTheCondition() {
		Application app = RuntimeEnvironment.getApplication();
		UserDataHelper user = UserDataHelper.getInstance(app);
		user.setAnswerStatus(1, 1);
		user.setAnswerStatus(2, 2);
		// Each updateProgress follows its section's answers, so 101 holds 2 answered with 1
		// correct, and 102 holds 1 of 1 answered correctly.
		user.updateProgress(101);
		user.setAnswerStatus(13, 1);
		user.updateProgress(102);

		TitleActivity title = Robolectric.setupActivity(TitleActivity.class);
		Screens.click(title, "start");
		TermlistActivity termlist = Screens.open(title, TermlistActivity.class);
		ExpandableListView list = termlist.findViewById(R.id.expandable_listview);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();

		assertEquals(2, adapter.getGroupCount());
		assertEquals("基礎医学", text(adapter.getGroupView(0, false, null, list), R.id.text));
		// Group 0's line uses chapter_line_common and group 1's uses chapter_line_noncommon,
		// following each chapter's type.
		assertEquals(app.getColor(R.color.chapter_line_common), lineColor(adapter.getGroupView(0, false, null, list)));
		assertEquals(app.getColor(R.color.chapter_line_noncommon), lineColor(adapter.getGroupView(1, false, null, list)));
		// 運動学 has no questions, so chapter 1 shows two of its three sections
		assertEquals(2, adapter.getChildrenCount(0));
		View anatomy = adapter.getChildView(0, 0, false, null, list);
		assertEquals("解剖学", text(anatomy, R.id.text1));
		assertEquals("全12問 / 解答2問 / 正解1問", text(anatomy, R.id.text2));
		// The icon stays INVISIBLE for 101, where 2 of 12 are answered, and is VISIBLE for 102,
		// where 1 of 1 is answered.
		assertEquals(View.INVISIBLE, anatomy.findViewById(R.id.icon_image).getVisibility());
		View physiology = adapter.getChildView(0, 1, true, null, list);
		assertEquals("全1問 / 解答1問 / 正解1問", text(physiology, R.id.text2));
		assertEquals(View.VISIBLE, physiology.findViewById(R.id.icon_image).getVisibility());
		// Group 1's first section has 3 questions and no stored progress, so it shows zeros.
		assertEquals("全3問 / 解答0問 / 正解0問", text(adapter.getChildView(1, 0, true, null, list), R.id.text2));

		// Expanding group 0 and idling the looper lays out its child rows, which must exist before
		// one can be clicked.
		list.expandGroup(0);
		shadowOf(Looper.getMainLooper()).idle();
		// The child (0, 1) maps to a flat list position; subtracting the first visible position
		// turns that into an index among the list's current child views.
		int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 1);
		Intent condition = Screens.started(termlist, ConditionActivity.class);
		assertEquals("基礎医学", condition.getStringExtra("chapter_name"));
		assertEquals(102, condition.getIntExtra("section_id", 0));
		assertEquals("生理学", condition.getStringExtra("section_name"));

		Screens.click(termlist, "back");
		assertTrue(termlist.isFinishing());
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * The group view's v_line_view background must be a ColorDrawable for its colour to be read.
	 */
	private static int lineColor(View group) {
		return ((ColorDrawable) group.findViewById(R.id.v_line_view).getBackground()).getColor();
	}
}
