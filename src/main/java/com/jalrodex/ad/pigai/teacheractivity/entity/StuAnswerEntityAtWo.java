/*
 * Holds thirteen String values for one student answer together with teacher_id, teacher_mark and
 * mark_length. Each setter stores its value unchanged, null included.
 */
package com.jalrodex.ad.pigai.teacheractivity.entity;

public class StuAnswerEntityAtWo {
	/**
	 * Compared with StuAnswerEntity it drops student_score and adds teacher_id, title,
	 * teacher_mark and mark_length. The fields the two classes share have the same names.
	 */
	private String id;
	private String student_id;
	private String teacher_id;
	private String username;
	private String avatar;
	private String content;
	private String add_time;
	private String student_answer;
	private String answer_length;
	private String homework_status;
	private String title;
	private String teacher_mark;
	/**
	 * mark_length, like answer_length, is a String, so comparing or adding lengths needs parsing
	 * first.
	 */
	private String mark_length;
	public void setId(String id) {
		this.id = id;
	}
	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}
	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public void setStudent_answer(String student_answer) {
		this.student_answer = student_answer;
	}
	public void setAnswer_length(String answer_length) {
		this.answer_length = answer_length;
	}
	public void setHomework_status(String homework_status) {
		this.homework_status = homework_status;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTeacher_mark(String teacher_mark) {
		this.teacher_mark = teacher_mark;
	}
	public void setMark_length(String mark_length) {
		this.mark_length = mark_length;
	}
}
