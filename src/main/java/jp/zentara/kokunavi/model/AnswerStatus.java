package jp.zentara.kokunavi.model;

/**
 * One row of user.db's answer_status table: the stored answer of a question and its sticky note.
 */
public class AnswerStatus {
	/**
	 * A star can be set while status is still 0, unanswered.
	 */
	public int question_id;
	public int section_id;
	// 0:未回答, 1:正解, 2:不正解
	public int status;
	// ★マーク
	public boolean star;
}
