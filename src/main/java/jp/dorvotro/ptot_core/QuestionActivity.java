/*
 * Runs one quiz session over the question ids passed in the launching intent, showing one question
 * at a time and grading taps on the option buttons. setQuestion loads a question and resets the
 * screen, onOptionButtonClick grades it once the number of selected options equals the question's
 * correct count, and onButtonClick and horizontal swipes move between positions. Per-position
 * results are kept in answerd_list and correct_list, saved across recreation, and handed to
 * ResultActivity by finishTerm. The free-app limit is applied in the "next" handling.
 */
package jp.dorvotro.ptot_core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.zentara.kokunavi.model.AnswerStatus;
import jp.zentara.kokunavi.model.MasterDataHelper;
import jp.zentara.kokunavi.model.Question;
import jp.zentara.kokunavi.model.UserDataHelper;

public class QuestionActivity extends Activity {

	/**
	 * Number of questions the unpaid app may show when the list holds more than this; shorter
	 * lists are limited to half their length instead.
	 */
	private static final int MAX_OF_QUESTIONS_FOR_FREE_APP = 10;
	
	/**
	 * Only forwarded to ResultActivity; it does not affect which questions are shown.
	 */
	int section_id = 0;
	String chapter_name;
	String section_name;
	/**
	 * Zero-based index into question_id_list of the question currently on screen.
	 */
	int current_position = 0;
	int[] question_id_list;
	boolean option_randomize;
	/**
	 * Set once the current question has been graded, so later option taps are ignored until
	 * setQuestion clears it.
	 */
	boolean isAnswerd;
	
	Question question_data;
	AnswerStatus answer_status;
	
	/**
	 * Both arrays are indexed by position and hold a question id or 0, so finishTerm can count
	 * answered and correct questions by counting non-zero entries.
	 */
	int[] answerd_list;
	int[] correct_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		// The question_id_list extra is required: without it the array allocation below fails, and
		// an empty array fails when the first question is read.
		if (getIntent() != null) {
			chapter_name = getIntent().getStringExtra("chapter_name");
			section_id = getIntent().getIntExtra("section_id", 0);
			section_name = getIntent().getStringExtra("section_name");
			question_id_list = getIntent().getIntArrayExtra("question_id_list");
			option_randomize = getIntent().getBooleanExtra("option_randomize", false);
		}
		
		answerd_list = new int[question_id_list.length];
		correct_list = new int[question_id_list.length];
		setQuestion(question_id_list[current_position]);
				
		LinearLayout option_button_group = (LinearLayout)findViewById(R.id.option_button_group);
		for (int i = 0; i < option_button_group.getChildCount(); i++) {
			Button btn = (Button)option_button_group.getChildAt(i);
			// The listener only plays the press and release animations; it returns false so the
			// button's own click handling (onOptionButtonClick) still runs.
			btn.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						Util.buttonDownAnimation(v);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						Util.buttonUpAnimation(v);
					}
					return false;
				}}
			);
		}
		
		// The scroll view and the question image both feed touches to the same detector, so a
		// swipe works wherever it starts on the question.
		gestureDetector = initGestureDetector();
		View main_scroll = findViewById(R.id.main_scroll);
		main_scroll.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		ImageView imgView = (ImageView)findViewById(R.id.question_image);
		imgView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}
	
	/**
	 * Dispatches on the view's tag string, so each button must carry one of "prev", "next", "menu"
	 * or "enter".
	 */
	public void onButtonClick(View view) {
		if (view.getTag().equals("prev")) {
			// Clamped so pressing prev on the first question just reloads it.
			current_position = Math.max(0, current_position - 1);
			setQuestion(question_id_list[current_position]);
		}
		else if (view.getTag().equals("next")) {
			// Example: with 30 questions the limit stays 10; with 8 questions it becomes 4.
			int freeMax = QuestionActivity.MAX_OF_QUESTIONS_FOR_FREE_APP;
			if (freeMax >= question_id_list.length) {
				freeMax = question_id_list.length / 2;
			}

			// With a limit of 10, positions 0 to 8 advance normally; at position 9, 9 + 2 > 10
			// opens the dialog. The decrement here is cancelled by the increment below, so the
			// same question is reloaded behind the dialog instead of moving on.
			if (!Util.isPaidApp(this) && current_position + 2 > freeMax) {
				AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		        alertDlg.setMessage("体験版はここまでです。\nつづきは製品版をお楽しみください。");
		        final Context activity = this;
		        alertDlg.setPositiveButton(
		          "学習終了",
		          new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	finishTerm(false);
		            }
		        });
		        alertDlg.setNegativeButton(
		          "購入ストアへ",
		          new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	Util.openBrouwser(activity, getString(R.string.google_play_url));
		            	finishTerm(false);
		            }
		        });
		        
		        // Not cancelable, so the user must pick one of the two buttons, and both lead to
		        // the result screen.
		        alertDlg.setCancelable(false).create().show();
		        current_position--;
			}

			// Past the last question, next asks for confirmation before ending the session.
			if (current_position >= question_id_list.length - 1) {
				finishTerm(true);
			} else {
				current_position++;
				setQuestion(question_id_list[current_position]);
			}
		}
		else if (view.getTag().equals("menu")) {
			final Context activity = this;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			CharSequence menu_items[] = new CharSequence[] {"付箋をつける", "共有する", "学習終了"};
			// The first menu label reflects the stored star flag of the current question, so it
			// reads as add or remove.
			AnswerStatus stat = UserDataHelper.getInstance(this).getAnswerStatus(question_id_list[current_position]);
			if (stat != null && stat.star == true) {
				menu_items[0] = "付箋をはずす";
			}
			builder.setItems(menu_items, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			        // The 'which' argument contains the index position
			        // of the selected item
			    	if (which == 0) {
			    		// The star is toggled in storage and the note image follows the returned
			    		// value.
			    		Boolean star = UserDataHelper.getInstance(activity).flipAnswerStar(question_id_list[current_position]);
			    		findViewById(R.id.postit_image).setVisibility(star ? View.VISIBLE : View.INVISIBLE);
			    	} else if (which == 1) {
			    		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			    		
			    		String info_text = ((TextView)findViewById(R.id.info_text)).getText().toString();
			    		String q_text = question_data.question_text;
			    		StringBuilder o_text = new StringBuilder();
			    		// The shared option list matches what is on screen: four options in the
			    		// Jyusei app, five otherwise, and two for a true/false question.
			    		if (question_data.question_type == Question.QUESTION_TYPE_OP5) {
			    			if (Util.isJyuseiApp(activity)) {
				    			o_text.append("1:" + question_data.option_text_1 + ", ");
				    			o_text.append("2:" + question_data.option_text_2 + ", ");
				    			o_text.append("3:" + question_data.option_text_3 + ", ");
				    			o_text.append("4:" + question_data.option_text_4);
			    			} else {
				    			o_text.append("1:" + question_data.option_text_1 + ", ");
				    			o_text.append("2:" + question_data.option_text_2 + ", ");
				    			o_text.append("3:" + question_data.option_text_3 + ", ");
				    			o_text.append("4:" + question_data.option_text_4 + ", ");
				    			o_text.append("5:" + question_data.option_text_5);
			    			}
			    		} else {
			    			o_text.append("1:" + question_data.option_text_1 + ", ");
			    			o_text.append("2:" + question_data.option_text_2);
			    		}
			    		
			    		// When the question has an image, the asset is re-encoded as a JPEG on
			    		// external storage if available, or local storage otherwise, and attached
			    		// as a file stream; a save failure only logs and the text is shared alone.
			    		if (question_data.image_name != null && question_data.image_name.length() > 0) {
			    			Bitmap bmp = getAssetImage(question_data.image_name);
			    			String imgname = question_data.image_name.replace(".png", ".jpg");
			    			String imgageNameWithPath = null;
							try {
								if (Util.isSdCardReady()) {
									imgageNameWithPath = Util.saveJpegExternalStorage(activity, imgname, bmp);
								} else {
									imgageNameWithPath = Util.saveJpegLocalStorage(activity, imgname, bmp);
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
							if (imgageNameWithPath != null) {
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								intent.setType("image/jpg");
								intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgageNameWithPath)));
							}
			    		}
			    		// The share text is the info line, the question, a blank line and the
			    		// numbered options; the info line is also the subject.
			    		intent.setType("text/plain");
			    		intent.putExtra(Intent.EXTRA_TEXT, info_text + "\n" + q_text + "\n\n" + o_text.toString());
			    		intent.putExtra(Intent.EXTRA_SUBJECT, info_text);
			    		startActivity(Intent.createChooser(intent, "共有"));
			    	} else if (which == 2) {
			    		finishTerm(false);
			    	}
			    }
			});
			AlertDialog dlg = builder.create();
			dlg.setCancelable(true);
			dlg.setCanceledOnTouchOutside(true);
			dlg.show();
		}
		else if (view.getTag().equals("enter")) {
			// On the last question enter ends without confirmation; elsewhere it behaves exactly
			// like tapping the next button.
			if (current_position >= question_id_list.length - 1) {
				finishTerm(false);
			} else {
				findViewById(R.id.next_button).performClick();
			}
		}
	}
	
	public void onOptionButtonClick(View view) {
		
		// Once graded, a question stays locked until setQuestion loads another one.
		if (isAnswerd) {
			return;
		}

		final Boolean tf = (question_data.question_type == Question.QUESTION_TYPE_TF);
		
		// Each button's tag holds its selected state; a null tag counts as unselected, so the
		// first tap selects.
		Boolean checked = (Boolean)(view.getTag());
		view.setTag(checked == null ? true : !checked);
		checked = (Boolean)(view.getTag());
		view.setBackgroundDrawable(getResources().getDrawable(checked ? R.drawable.bg_option_button_pressed : R.drawable.bg_option_button_default));
				
		// Unselecting never grades. The loop stops early if any option is still selected, and the
		// enter button is hidden only after the fifth child is checked, so it stays visible unless
		// at least five buttons are all unselected.
		if (!checked) {
			// 一つでもtrueがあったらfalseにとどめる
			LinearLayout layout = (LinearLayout)findViewById(R.id.option_button_group);
			for (int i = 0; i < layout.getChildCount(); i++) {
				Boolean b = (Boolean)layout.getChildAt(i).getTag();
				if (b != null && b == true) {
					return;
				}
				if (i == 4) {
					findViewById(R.id.enter_button).setVisibility(View.GONE);
				}
			}
			return;
		}
		
		ArrayList<Integer> selected_list = getSelectedNumbers();
		// Grading waits until exactly correct_count options are selected; e.g. for a two-answer
		// question the first tap only highlights.
		if (selected_list.size() != question_data.correct_count) {
			return;
		}
		
		// The answer is correct only if every selected number passes checkAnswer; since the count
		// already matches, this means the selection equals the correct set.
		Boolean is_correct = true;
		if (selected_list != null && selected_list.size() > 0) {
			for (int i : selected_list) {
				if (question_data.checkAnswer(i) == false) {
					is_correct = false;
				} 
			}
		}

		TextView result_text = (TextView)findViewById(R.id.result_text);
		result_text.setVisibility(View.VISIBLE);
		result_text.setText(getString(is_correct ? R.string.correct : R.string.incorrect));
		result_text.setTextColor(getResources().getColor(is_correct ? R.color.correct_text_fg : R.color.incorrect_text_fg));
		result_text.setBackgroundColor(getResources().getColor(is_correct ? R.color.correct_text_bg : R.color.incorrect_text_bg));
		
		// Correct answers are revealed in whichever group is showing, with a distinct background
		// when the user also selected that button.
		LinearLayout option_button_group = (LinearLayout)findViewById(tf ? R.id.tf_button_group : R.id.option_button_group);
		for (int i = 0; i < option_button_group.getChildCount(); i++) {
			if (question_data.checkAnswer(i + 1)) {
				Button btn = (Button)option_button_group.getChildAt(i);
				Boolean selected = (Boolean)btn.getTag();
				Util.correctButtonAnimation(option_button_group.getChildAt(i));
				btn.setBackgroundDrawable(getResources().getDrawable(
						selected != null && selected == true ? R.drawable.bg_option_button_pressed_correct : R.drawable.bg_option_button_correct));
			}
		}
		
		// True/false questions have no option table, so only multiple-choice rows get their number
		// cell highlighted.
		if (tf == false) {
			TableLayout tbl = (TableLayout)findViewById(R.id.option_list);
			for (int i = 0; i < tbl.getChildCount(); i++) {
				if (question_data.checkAnswer(i + 1)) {
					TableRow row = (TableRow)tbl.getChildAt(i);
					TextView txt = (TextView)(row.getChildAt(0));
					txt.setBackgroundColor(getResources().getColor(R.color.correct_option_text_bg));
				}
			}
		}
		
		// The explanation appears only when it is non-null and non-empty.
		if (question_data.exposition_text == null) {
			findViewById(R.id.exposition_text).setVisibility(View.GONE);
		} else {
			Boolean has_text = question_data.exposition_text.length() > 0;
			findViewById(R.id.exposition_text).setVisibility(has_text ? View.VISIBLE : View.GONE);
		}
		
		findViewById(R.id.enter_button).setVisibility(View.VISIBLE);
		
		// auto scrolling
		((ScrollView)findViewById(R.id.main_scroll)).post(new Runnable() {
			// Posted to the scroll view so the target's top position is read after layout;
			// true/false scrolls to the result text, otherwise to the option list.
			View tgt = findViewById(tf ? R.id.result_text : R.id.option_list);
			ScrollView sv = (ScrollView)findViewById(R.id.main_scroll);
			@Override
			public void run() {
				sv.smoothScrollTo(0, tgt.getTop());
			}});
		
		int question_id = question_id_list[current_position];
		// Stored status is 1 for correct and 2 for incorrect.
		UserDataHelper.getInstance(this).setAnswerStatus(question_id, is_correct ? 1 : 2);
		// Indexed by position, so answering the same position again replaces its entry rather than
		// adding a second count.
		answerd_list[current_position] = question_id;
		if (is_correct) {
			correct_list[current_position] = question_id;
		}
		isAnswerd = true;
	}
		
	/**
	 * Loads a question by id and resets every piece of per-question screen state; onCreate,
	 * navigation and state restore all go through here, so a reload also discards any earlier
	 * selection.
	 */
	public void setQuestion(int question_id) {
		Question dat = MasterDataHelper.getInstance(this).getQuestion(question_id);
		AnswerStatus ans = UserDataHelper.getInstance(this).getAnswerStatus(question_id);
		question_data = dat;
		answer_status = ans;
		if (dat != null) {
			// Options are shuffled only when the session asked for it and the question allows it;
			// the Jyusei app uses the four-choice shuffle.
			if (option_randomize && dat.randomize_type != 0) {
				if (Util.isJyuseiApp(this)) {
					dat.randomize4choice();
				} else {
					dat.randomize();
				}
			}
			
			findViewById(R.id.exposition_text).setVisibility(View.GONE);
			findViewById(R.id.result_text).setVisibility(View.GONE);
			findViewById(R.id.enter_button).setVisibility(View.GONE);
			((ScrollView)findViewById(R.id.main_scroll)).post(new Runnable() {
				ScrollView sv = (ScrollView)findViewById(R.id.main_scroll);
				@Override
				public void run() {
					sv.scrollTo(0, 0);
				}});
			
			boolean tf = dat.question_type == Question.QUESTION_TYPE_TF;
			
			findViewById(R.id.option_button_group).setVisibility(tf ? View.GONE : View.VISIBLE);
			findViewById(R.id.tf_button_group).setVisibility(tf ? View.VISIBLE : View.GONE);
			LinearLayout layout = (LinearLayout)findViewById(R.id.option_button_group);
			// Both button groups are reset to unselected, including the hidden one, so stale tags
			// cannot leak into getSelectedNumbers.
			for (int i = 0; i < layout.getChildCount(); i++) {
				layout.getChildAt(i).setTag(false);
				layout.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_option_button_default));
			}
			
			layout = (LinearLayout)findViewById(R.id.tf_button_group);
			for (int i = 0; i < layout.getChildCount(); i++) {
				layout.getChildAt(i).setTag(false);
				layout.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_option_button_default));
			}
			
			isAnswerd = false;
			
			((TextView)findViewById(R.id.title_text)).setText(section_name.length() == 0 ? chapter_name : section_name);
			findViewById(R.id.postit_image).setVisibility(answer_status != null && answer_status.star ? View.VISIBLE : View.INVISIBLE);
			((TextView)findViewById(R.id.question_text)).setText(dat.question_text);
			((TextView)findViewById(R.id.exposition_text)).setText(dat.exposition_text);
			String[] option_text_list = null;
			// Rows are filled by index from this array, so the option table must have no more rows
			// than the array has entries: four in the Jyusei app, five otherwise.
			if (Util.isJyuseiApp(this)) {
				option_text_list = new String[] {
						dat.option_text_1, dat.option_text_2, dat.option_text_3, dat.option_text_4};
			} else {
				option_text_list = new String[] {
						dat.option_text_1, dat.option_text_2, dat.option_text_3, dat.option_text_4, dat.option_text_5};
			}
			TableLayout tbl = (TableLayout)findViewById(R.id.option_list);
			tbl.setVisibility(tf ? View.GONE : View.VISIBLE);
			if (tf == false) {
				for (int i = 0; i < tbl.getChildCount(); i++) {
					TableRow row = (TableRow)tbl.getChildAt(i);
					TextView txt1 = (TextView)(row.getChildAt(0));
					TextView txt2 = (TextView)(row.getChildAt(1));
					txt1.setText(String.valueOf(i+1));
					txt2.setText(option_text_list[i]);
					txt1.setBackgroundColor(Color.TRANSPARENT);
				}
			}

			((TextView)findViewById(R.id.count_text)).setText(
					(current_position + 1) + "/" + question_id_list.length);
			
			// Builds the info line from exam round, year, PT/OT/common, morning or afternoon, and
			// question number; it is also reused as the share subject.
			StringBuilder sb = new StringBuilder();
			sb.append(String.valueOf(dat.count) + "回 ");
			sb.append(String.valueOf(dat.year) + "年 ");
			sb.append(
					((dat.technical_type == Question.TECH_TYPE_PT)
								? "PT"
								: dat.technical_type == Question.TECH_TYPE_OT
									? "OT" 
									: "共通")
					+ " ");
			sb.append((dat.ampm_type == Question.AM ? "午前" : "午後") + " ");
			sb.append("問題番号:" + dat.question_number);
			((TextView)findViewById(R.id.info_text)).setText(sb.toString());
			
			// A missing image name or a failed load gives null, which hides the image view.
			Bitmap bmp = getAssetImage(dat.image_name);
			ImageView iv = (ImageView)findViewById(R.id.question_image);
			if (bmp != null) {
				iv.setImageBitmap(bmp);
			}
			iv.setVisibility(bmp != null ? View.VISIBLE : View.GONE);
			
		} else {
			// A question that cannot be loaded shows its id in the error title, and OK ends the
			// session without confirmation.
			new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("エラー(" + question_id + ")")
				.setMessage("問題データの読込に失敗しました")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finishTerm(false);
					}
				})
				.show();
		}
	}
	
	/**
	 * Reads the file from the assets "images" folder; an empty or null name, or any exception
	 * while opening or decoding, yields null after logging.
	 */
	Bitmap getAssetImage(String image_name) {
		Bitmap bmp = null;
		if (image_name != null && image_name.length() > 0) {
			AssetManager as = getResources().getAssets();
			try {
				InputStream is = as.open("images/" + image_name);
				bmp = BitmapFactory.decodeStream(is);
				is.close();
			}
			catch (Exception e) {
				Log.e("###", e.toString());
			}
		}
		return bmp;
	}
	
	@Override
	public void onBackPressed() {
		// Back always asks for confirmation before ending the session.
		finishTerm(true);
	}
	
	/**
	 * With confirm true, shows a yes/no dialog whose yes re-enters this method with false; with
	 * false, starts ResultActivity with the total count and the non-zero counts of the answered
	 * and correct arrays.
	 */
	void finishTerm(Boolean confirm) {
		if (confirm) {
			new AlertDialog.Builder(QuestionActivity.this)
			    .setIcon(android.R.drawable.ic_dialog_alert)
			    .setTitle("確認")
			    .setMessage("学習を終了します。よろしいですか？")
			    .setPositiveButton("はい", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			            finishTerm(false);
			        }
			    })

			    .setNegativeButton("いいえ", null)
			    .show();
			
		} else {
			Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
			intent.putExtra("section_id", section_id);
			intent.putExtra("number_of_questions", question_id_list.length);
			intent.putExtra("number_of_answers", Util.count_nonzero(answerd_list));
			intent.putExtra("number_of_corrects", Util.count_nonzero(correct_list));
			startActivity(intent);
		}
	}
	
	/**
	 * Returns the 1-based numbers of buttons whose tag is true, e.g. [2, 4] when the second and
	 * fourth are selected; five-option questions read the option group and all other types read
	 * the true/false group.
	 */
	ArrayList<Integer> getSelectedNumbers() {
		ArrayList<Integer> dest = new ArrayList<Integer>();
		LinearLayout layout = (LinearLayout)findViewById(question_data.question_type == Question.QUESTION_TYPE_OP5 ? R.id.option_button_group : R.id.tf_button_group);
		
		for (int i = 0; i < layout.getChildCount(); i++) {
			Boolean b = (Boolean)layout.getChildAt(i).getTag();
			if (b != null && b == true) {
				dest.add(i + 1);
			}
		}
		
		return dest;
	}
	
	int[] getRandomizeArray() {
		// Passes the option numbers 1 to 5 to Util.randomize and returns its result.
		return Util.randomize(new int[]{1, 2, 3, 4, 5});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// Progress and session parameters are saved so onRestoreInstanceState can rebuild the same
		// position; the chapter and section names come back from the intent in onCreate.
		state.putBoolean("isAnswerd", isAnswerd);
		state.putInt("section_id", section_id);
		state.putIntArray("question_id_list", question_id_list);
		state.putInt("current_position", current_position);
		state.putBoolean("option_randomize", option_randomize);
		state.putIntArray("answerd_list", answerd_list);
		state.putIntArray("correct_list", correct_list);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		isAnswerd = state.getBoolean("isAnswerd");
		section_id = state.getInt("section_id");
		question_id_list = state.getIntArray("question_id_list");
		current_position = state.getInt("current_position");
		option_randomize = state.getBoolean("option_randomize");
		answerd_list = state.getIntArray("answerd_list");
		correct_list = state.getIntArray("correct_list");
		// onCreate has already shown position 0, so the restored question is loaded again here;
		// this reload also clears the on-screen selection and grading even though isAnswerd is
		// restored.
		setQuestion(question_id_list[current_position]);
	}
	
	private GestureDetector gestureDetector;
	private static final int ANIMATION_DURATION = 250;
	/**
	 * Only onFling is overridden, and it returns false in every case.
	 */
	private GestureDetector initGestureDetector() {
		return new GestureDetector(new SimpleOnGestureListener() {
			private SwipeDetector detector = new SwipeDetector();
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				try {
					// Flings that count as up or down are ignored so vertical scrolling does not
					// change questions.
					if (!detector.isSwipeDown(e1, e2, velocityY) && !detector.isSwipeUp(e1, e2, velocityY)) {
						if(detector.isSwipeLeft(e1, e2, velocityX)){
							int width = getWindowManager().getDefaultDisplay().getWidth();
							View view = findViewById(R.id.main_scroll);
							// Slides the question area one screen width to the left while fading
							// it, then clicks the next button when the 250 ms animation ends;
							// fill-after is off so the view snaps back before the new question
							// appears.
							TranslateAnimation anim = new TranslateAnimation(1.0f, -width, 1.0f, 0f);
							AlphaAnimation alpha = new AlphaAnimation(0.90f, 0f);
							AnimationSet animation_set = new AnimationSet(true);
							animation_set.addAnimation(anim);
							animation_set.addAnimation(alpha);
							animation_set.setDuration(ANIMATION_DURATION);
							animation_set.setRepeatCount(0);
							animation_set.setFillAfter(false);
							animation_set.setAnimationListener(new Animation.AnimationListener(){
								@Override public void onAnimationEnd(Animation animation) {
									findViewById(R.id.next_button).performClick();
								}
								@Override public void onAnimationRepeat(Animation animation) {}
								@Override public void onAnimationStart(Animation animation) {}
							});
							view.startAnimation(animation_set);
						} else if (detector.isSwipeRight(e1, e2, velocityX)){
							int width = getWindowManager().getDefaultDisplay().getWidth();
							View view = findViewById(R.id.main_scroll);
							// Mirror of the left swipe: slides right and fades, then clicks the
							// back button at the end of the animation.
							TranslateAnimation anim = new TranslateAnimation(1.0f, width, 1.0f, 0f);
							AlphaAnimation alpha = new AlphaAnimation(0.90f, 0f);
							AnimationSet animation_set = new AnimationSet(true);
							animation_set.addAnimation(anim);
							animation_set.addAnimation(alpha);
							animation_set.setDuration(ANIMATION_DURATION);
							animation_set.setRepeatCount(0);
							animation_set.setFillAfter(false);
							animation_set.setAnimationListener(new Animation.AnimationListener(){
								@Override public void onAnimationEnd(Animation animation) {
									findViewById(R.id.back_button).performClick();
								}
								@Override public void onAnimationRepeat(Animation animation) {}
								@Override public void onAnimationStart(Animation animation) {}
							});
							view.startAnimation(animation_set);
						}
					}
				} catch (Exception e) {
				}
				return false;
			}
		});
	}
}
