/*
 * Holds ten String values for one student answer. Each is filled by a plain setter with no checks,
 * so a field that is never set stays null.
 */
package com.jalrodex.ad.pigai.teacheractivity.entity;

public class StuAnswerEntity {
	/**
	 * Unlike DTEntity, it has no teacher fields. homework_status and student_score are Strings
	 * like the rest, so numeric use needs parsing.
	 */
	private String id;
	private String student_id;
	private String username;
	private String avatar;
	private String content;
	private String add_time;
	private String student_answer;
	private String answer_length;
	private String homework_status;
	private String student_score;
	public void setId(String id) {
		this.id = id;
	}
	public void setStudent_id(String student_id) {
		this.student_id = student_id;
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
	public void setStudent_score(String student_score) {
		this.student_score = student_score;
	}
}
