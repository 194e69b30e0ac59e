package jp.zentara.kokunavi.model;

/**
 * One row of user.db's progress table: a section's counts as of its last finished study.
 */
public class Progress {
	public int section_id;
	/**
	 * A stored snapshot, so it can lag behind answer_status until the next finished study.
	 */
	public int total_question_count;
	public int answered_count;
	public int correct_answered_count;
}
