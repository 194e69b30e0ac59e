/*
 * Shows the score of a finished question run, passed in as intent extras, records the section's
 * progress, and returns to the title screen. The on-screen button and the system back key both go
 * through onBackPressed, which runs the file cleanup and clears the stack down to TitleActivity.
 */
package jp.dorvotro.ptot_core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import jp.zentara.kokunavi.model.UserDataHelper;

public class ResultActivity extends Activity {
	int section_id;
	int number_of_questions;
	int number_of_answers;
	int number_of_corrects;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		
		if (getIntent() != null) {
			section_id = getIntent().getIntExtra("section_id", 0);
			number_of_questions = getIntent().getIntExtra("number_of_questions", 0);
			number_of_answers = getIntent().getIntExtra("number_of_answers", 0);
			number_of_corrects = getIntent().getIntExtra("number_of_corrects", 0);
		}
		
		((TextView)findViewById(R.id.number_of_questions)).setText("" + number_of_questions + " 問");
		((TextView)findViewById(R.id.number_of_answers)).setText("" + number_of_answers + " 問");
		((TextView)findViewById(R.id.number_of_corrects)).setText("" + number_of_corrects + " 問");
		
		String s = "-";
		// The percentage is an integer and truncated: 7 correct of 9 answered gives 700 / 9 = 77
		// %. With no answers a dash is shown instead of dividing by zero.
		if (number_of_answers > 0) {
			s = "" + (number_of_corrects * 100 / number_of_answers) + " %";
		}
		((TextView)findViewById(R.id.percentage_of_correct_answers)).setText(s);
		// Runs on every onCreate, including when the activity is recreated.
		UserDataHelper.getInstance(this).updateProgress(section_id);
        
        findViewById(R.id.BackToTop).setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        	// Action started
		            Util.buttonDownAnimation( findViewById(R.id.BackToTop));
		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
		        	// Action released.
		        	Util.buttonUpAnimation( findViewById(R.id.BackToTop));
		        }
	            return false;
	        }
        });
	}
	
	/**
	 * Routed through onBackPressed so that both exits share the same cleanup.
	 */
	public void onButtonClick(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		Util.deleteFiles(this);
		Intent intent=new Intent(getApplicationContext(), TitleActivity.class);
		// CLEAR_TOP closes the activities above an existing TitleActivity instead of stacking a
		// new one on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
		finish();
	}
}
