/*
 * Stores twenty-three String values, each set through its own setter. Nothing is derived or
 * checked, so each field holds whatever string, or null, was last passed in.
 */
package com.jalrodex.ad.pigai.teacheractivity.entity;

public class DTEntity {
	/**
	 * Every field is a String, even those named for ids, lengths, times and scores, so a caller
	 * needing a number must parse it and handle null or non-numeric text.
	 */
	private String id;
	private String content;
	private String title;
	/**
	 * The student_ and teacher_ fields form parallel groups, each with its own name, avatar, id
	 * and score, so one record carries both sides.
	 */
	private String student_name;
	private String student_avatar;
	private String student_answer;
	private String answer_length;
	private String add_time;
	private String teacher_name;
	private String teacher_avatar;
	private String teacher_mark;
	private String mark_length;
	private String mark_time;
	private String teacher_id;
	private String teacher_score;
	private String student_id;
	private String student_score;
	private String student_role;
	private String homework_type;
	/**
	 * audio, article, large_image and thumbnails are separate fields, so one record can carry
	 * several of them at once.
	 */
	private String audio;
	private String article;
	private String large_image;
	private String thumbnails;
	/**
	 * Setters keep the field names as they stand, underscores included. They do no checks and
	 * overwrite any earlier value.
	 */
	public void setId(String id) {
		this.id = id;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setStudent_name(String student_name) {
		this.student_name = student_name;
	}
	public void setStudent_avatar(String student_avatar) {
		this.student_avatar = student_avatar;
	}
	public void setStudent_answer(String student_answer) {
		this.student_answer = student_answer;
	}
	public void setAnswer_length(String answer_length) {
		this.answer_length = answer_length;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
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
	public void setMark_length(String mark_length) {
		this.mark_length = mark_length;
	}
	public void setMark_time(String mark_time) {
		this.mark_time = mark_time;
	}
	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}
	public void setTeacher_score(String teacher_score) {
		this.teacher_score = teacher_score;
	}
	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}
	public void setStudent_score(String student_score) {
		this.student_score = student_score;
	}
	public void setStudent_role(String student_role) {
		this.student_role = student_role;
	}
	public void setHomework_type(String homework_type) {
		this.homework_type = homework_type;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
	public void setArticle(String article) {
		this.article = article;
	}
	public void setLarge_image(String large_image) {
		this.large_image = large_image;
	}
	public void setThumbnails(String thumbnails) {
		this.thumbnails = thumbnails;
	}
}
