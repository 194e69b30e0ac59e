/*
 * Holds one question row as filled by MasterDataHelper.fetchQuestionData, including up to five
 * option texts and up to five correct option numbers. The randomize methods shuffle the option
 * texts and remap the correct numbers so they still point at the same texts. checkAnswer then
 * compares a chosen option number with the stored correct numbers.
 */
package jp.zentara.kokunavi.model;

import java.io.Serializable;

import jp.dorvotro.ptot_core.Util;

public class Question implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public int count;
	public int year;
	public int technical_type;
	public int ampm_type;
	public int question_number;
	public int practical_type;
	public int taxonomy;
	public int chapter_id;
	public int section_id;
	public String chapter_name;
	public String section_name;
	public Boolean has_image;
	public Boolean holizonal_char;
	public int question_type;
	/**
	 * Each correct_number field is a 1-based option position; the randomize methods treat 0 as an
	 * unused slot.
	 */
	public int correct_number_1;
	public int correct_number_2;
	public int correct_number_3;
	public int correct_number_4;
	public int correct_number_5;
	public int correct_count;
	public int randomize_type;
	public String question_text;
	public String option_text_1;
	public String option_text_2;
	public String option_text_3;
	public String option_text_4;
	public String option_text_5;
	public String image_name;
	public String exposition_text;
	public Boolean has_error;
	public int flag_1;
	public int flag_2;
	public int flag_3;
	public int flag_4;

	public static final int TECH_TYPE_OT = 1;
	public static final int TECH_TYPE_PT = 2;
	public static final int TECH_TYPE_COMMON = 3;

	public static final int QUESTION_TYPE_OP5 = 1;
	public static final int QUESTION_TYPE_TF = 2;  // 真偽型
	
	public static final int AM = 1;  // 午前問題
	public static final int PM = 2;  // 午後問題

	public void randomize() {
		// ランダム化しないか、真偽型なら、なにもしない
		if (randomize_type == 0 || question_type == QUESTION_TYPE_TF) return;
		// ランダムに並び替える
		int[] seqs = {1,2,3,4,5};
		// rand_seqs[i] is the new 1-based position of original option i+1. For example, with
		// {3,1,5,2,4}, original option 1 moves to slot 3, and a correct_number_1 of 1 becomes 3.
		// The mapping holds only if Util.randomize returns each of 1 to 5 exactly once.
		int[] rand_seqs = Util.randomize(seqs);
		// All five option texts must be non-null, because new String throws on null.
		String[] rand_text = {new String(option_text_1),
				              new String(option_text_2),
				              new String(option_text_3),
				              new String(option_text_4),
				              new String(option_text_5)};
		// 選択肢を並び替える
		String[] cn = new String[5];
		for (int i = 0; i < 5; i++ ) {
			cn[rand_seqs[i]-1] = rand_text[i];
		}
		// 正解を設定
		if (correct_number_1 > 0) correct_number_1 = rand_seqs[correct_number_1-1];
		if (correct_number_2 > 0) correct_number_2 = rand_seqs[correct_number_2-1];
		if (correct_number_3 > 0) correct_number_3 = rand_seqs[correct_number_3-1];
		if (correct_number_4 > 0) correct_number_4 = rand_seqs[correct_number_4-1];
		if (correct_number_5 > 0) correct_number_5 = rand_seqs[correct_number_5-1];
		
		// 選択肢を設定
		option_text_1 = cn[0];
		option_text_2 = cn[1];
		option_text_3 = cn[2];
		option_text_4 = cn[3];
		option_text_5 = cn[4];
	}

	/**
	 * Same shuffle over the first four options only, leaving option_text_5 and correct_number_5 as
	 * they are. Each correct number must be between 0 and 4, because rand_seqs has four entries.
	 */
	public void randomize4choice() {
		// ランダム化しないか、真偽型なら、なにもしない
		if (randomize_type == 0 || question_type == QUESTION_TYPE_TF) return;
		// ランダムに並び替える
		int[] seqs = {1,2,3,4};
		int[] rand_seqs = Util.randomize(seqs);
		String[] rand_text = {new String(option_text_1),
				              new String(option_text_2),
				              new String(option_text_3),
				              new String(option_text_4)};
		// 選択肢を並び替える
		String[] cn = new String[4];
		for (int i = 0; i < cn.length; i++ ) {
			cn[rand_seqs[i]-1] = rand_text[i];
		}
		// 正解を設定
		if (correct_number_1 > 0) correct_number_1 = rand_seqs[correct_number_1-1];
		if (correct_number_2 > 0) correct_number_2 = rand_seqs[correct_number_2-1];
		if (correct_number_3 > 0) correct_number_3 = rand_seqs[correct_number_3-1];
		if (correct_number_4 > 0) correct_number_4 = rand_seqs[correct_number_4-1];
		
		// 選択肢を設定
		option_text_1 = cn[0];
		option_text_2 = cn[1];
		option_text_3 = cn[2];
		option_text_4 = cn[3];
	}
	
	public boolean checkAnswer(int number) {
		// Passes all five correct numbers to Util.array_has together with the chosen number.
		return Util.array_has(new int[] {correct_number_1, correct_number_2, correct_number_3,
				                         correct_number_4, correct_number_5}, number);		
	}
}
