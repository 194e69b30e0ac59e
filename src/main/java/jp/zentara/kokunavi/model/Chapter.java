package jp.zentara.kokunavi.model;

/**
 * A chapter of master.db's chapter table. chapter_type 2 marks a common chapter, 1 another one.
 */
public class Chapter {
	public int chapter_id;
	public String chapter_name;
	/**
	 * A plain int, not an enum: only 2 means common.
	 */
	public int chapter_type;

	public Chapter(int chapter_id, String chapter_name, int chapter_type) {
		this.chapter_id = chapter_id;
		this.chapter_name = chapter_name;
		this.chapter_type = chapter_type;
	}
}
