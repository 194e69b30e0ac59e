/*
 * Holds one section together with its chapter's id, name and type, plus the section's own id, name
 * and question count; the constructor copies each argument into the field of the same name.
 */
package jp.zentara.kokunavi.model;

/**
 * A section of a chapter, one row of master.db's chapter table.
 */
public class Section {
	public int chapter_id;
	public String chapter_name;
	public int section_id;
	public String section_name;
	public int chapter_type;
	public int question_count;

	public Section(int chapter_id, String chapter_name, int section_id, String section_name, int chapter_type, int question_count) {
		this.chapter_id = chapter_id;
		this.chapter_name = chapter_name;
		this.section_id = section_id;
		this.section_name = section_name;
		this.chapter_type = chapter_type;
		this.question_count = question_count;
	}
}
