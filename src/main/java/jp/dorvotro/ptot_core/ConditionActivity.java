/*
 * Lets the user choose which questions of one section to practise, shows how many match, and
 * starts QuestionActivity with them. The section id and names arrive as intent extras.
 * update_count builds question_id_list from the section's ids in MasterDataHelper, filtered by
 * condition_index against answer records in UserDataHelper. The condition dialog changes
 * condition_index and reruns update_count, and start forwards the list with the section data and
 * the option flag. condition_index and the list are kept in the saved-instance bundle.
 */
package jp.dorvotro.ptot_core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import jp.zentara.kokunavi.model.MasterDataHelper;
import jp.zentara.kokunavi.model.UserDataHelper;

public class ConditionActivity extends Activity {
	int section_id;
	String section_name;
	String chapter_name;
	int condition_index;
	int[] question_id_list;
	/**
	 * Labels for condition_index 0 to 4, used both as the dialog choices and as the subtitle, so
	 * their order must match the cases in update_count.
	 */
	static final String[] items = { "すべての問題", "未解答の問題", "不正解の問題", "正解済みの問題", "付箋をつけた問題" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_condition);
		
		if (getIntent() != null) {
			chapter_name = getIntent().getStringExtra("chapter_name");
			section_id = getIntent().getIntExtra("section_id", 0);
			section_name = getIntent().getStringExtra("section_name");
		}
		
		update_count();
		
		// In the free build the two check boxes can't be toggled.
		if (!Util.isPaidApp(this)) {
			findViewById(R.id.checkBox1).setEnabled(false);
			findViewById(R.id.checkBox2).setEnabled(false);
		}
		
        // The touch listener only plays the press and release animation; returning false leaves
        // the event unconsumed, so the view's normal click handling still runs.
        findViewById(R.id.start_button).setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        	// Action started
		            Util.buttonDownAnimation( findViewById(R.id.start_button));
		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
		        	// Action released.
		        	Util.buttonUpAnimation( findViewById(R.id.start_button));
		        }
	            return false;
	        }
        });
        findViewById(R.id.configCondition).setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        	// Action started
		            Util.buttonDownAnimation( findViewById(R.id.configCondition));
		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
		        	// Action released.
		        	Util.buttonUpAnimation( findViewById(R.id.configCondition));
		        }
	            return false;
	        }
        });
	}

	/**
	 * Every view routed here must carry one of the string tags back, condition or start.
	 */
	public void onButtonClick(View view) {
		if (view.getTag().equals("back")) {
			finish();
		} else if (view.getTag().equals("condition")) {
			// 対象となる問題の選択
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			// A one-element array lets the anonymous listener record the pending choice;
			// condition_index changes only on OK, so dismissing the dialog keeps the previous
			// filter.
			final int tmp_condition_index[] = { condition_index };
			ab.setTitle("対象");
			ab.setSingleChoiceItems(items, condition_index,
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton) {
						tmp_condition_index[0] = whichButton;
					}
			});
			ab.setPositiveButton("OK", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton) {
					condition_index = tmp_condition_index[0];
					update_count();
				}
			});
			ab.show();
		} else if (view.getTag().equals("start")) {
			// When checked, the already filtered list is passed through Util.randomize just before
			// it is sent.
			if (((CheckBox)findViewById(R.id.checkBox1)).isChecked()) {
				question_id_list = Util.randomize(question_id_list);
			}
	        Intent intent = new Intent(getApplicationContext(), QuestionActivity.class);
	        intent.putExtra("chapter_name", chapter_name);
	        intent.putExtra("section_id", section_id);
	        intent.putExtra("section_name", section_name);
	        intent.putExtra("question_id_list", question_id_list);
	        intent.putExtra("option_randomize", ((CheckBox)findViewById(R.id.checkBox2)).isChecked());
	        startActivity(intent);
		}
	}
	
	/**
	 * Rebuilds question_id_list for the current section and condition, then refreshes the count
	 * text, the subtitle and whether start is enabled.
	 */
	void update_count() {
		int[] sec_list = MasterDataHelper.getInstance(this).getQuestionList(section_id);
		
		switch (condition_index) {
		case 0: // すべての問題
			question_id_list = sec_list;
			break;
		case 1: // 未解答の問題
			// Unanswered ids come from Util.array_sub, given the section's ids and the ids whose
			// record has status>0.
			question_id_list = Util.array_sub(sec_list, UserDataHelper.getInstance(this).getAnswerQuestionIdList(sec_list, "status>0"));
			break;
		case 2: // 不正解の問題
			question_id_list = UserDataHelper.getInstance(this).getAnswerQuestionIdList(sec_list, "status=2");
			break;
		case 3: // 正解済みの問題
			question_id_list = UserDataHelper.getInstance(this).getAnswerQuestionIdList(sec_list, "status=1");
			break;
		case 4: // 付箋をつけた問題
			question_id_list = UserDataHelper.getInstance(this).getAnswerQuestionIdList(sec_list, "star=1");
			break;
		}
		// total counts the whole section and count only the filtered list: with 20 questions of
		// which 5 match, the text reads 問題数： 5 / 20 問. A count of 0 disables start, so an empty
		// list is never sent.
		int total = MasterDataHelper.getInstance(this).getQuestionCount("section_id=" + section_id);
		int count = question_id_list.length;
		((TextView)findViewById(R.id.count_text)).setText("問題数： " + count + " / " + total + " 問");
		findViewById(R.id.start_button).setEnabled(count > 0);
		((TextView)findViewById(R.id.condition_sub_text)).setText(items[condition_index]);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		state.putInt("section_id", section_id);
		state.putString("section_name", section_name);
		state.putInt("condition_index", condition_index);
		state.putIntArray("question_id_list", question_id_list);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		section_id = state.getInt("section_id");
		section_name = state.getString("section_name");
		condition_index = state.getInt("condition_index");
		question_id_list = state.getIntArray("question_id_list");
		// Rebuilds the list from the restored condition_index, so the count and subtitle match the
		// saved choice.
		update_count();
	}
}
