/*
 * Holds a student's answer (avatar, name, answer, time, length) next to a teacher's mark (name,
 * avatar, mark, time, length), plus an id, all as Strings. It has setters only, so nothing written
 * here can be read back through this class.
 */
package com.jalrodex.ad.pigai.bean;

public class HotDetailData {
	private String id;
	private String student_avatar;
	private String student_name;
	private String student_answer;
	private String add_time;
	private String answer_length;
	private String teacher_name;
	private String teacher_avatar;
	private String teacher_mark;
	private String mark_time;
	private String mark_length;
	/**
	 * Each setter assigns the given reference without checks, so null is accepted and simply
	 * stored.
	 */
	public void setId(String id) {
		this.id = id;
	}
	public void setStudent_avatar(String student_avatar) {
		this.student_avatar = student_avatar;
	}
	public void setStudent_name(String student_name) {
		this.student_name = student_name;
	}
	public void setStudent_answer(String student_answer) {
		this.student_answer = student_answer;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public void setAnswer_length(String answer_length) {
		this.answer_length = answer_length;
	}
	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}
	public void setTeacher_avatar(String teacher_avatar) {
		this.teacher_avatar = teacher_avatar;
	}
	public void setTeacher_mark(String teacher_mark) {
		this.teacher_mark = teacher_mark;
	}
	public void setMark_time(String mark_time) {
		this.mark_time = mark_time;
	}
	public void setMark_length(String mark_length) {
		this.mark_length = mark_length;
	}
}
