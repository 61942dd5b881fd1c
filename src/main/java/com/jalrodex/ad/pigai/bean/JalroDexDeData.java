/*
 * Holds one homework entry with these groups: the student's id, name, avatar and role; the item's
 * id, content and tittle; the answer with its time and length; a homework type and status; and
 * media references for audio, article, large image and thumbnails. It also holds student_score, a
 * library id, and the teacher's mark with its time, length and teacher_score. All values are
 * Strings and stay null until set.
 */
package com.jalrodex.ad.pigai.bean;

public class JalroDexDeData {
	private String student_id;
	private String id;
	private String content;
	/**
	 * The field and its accessors are spelled tittle, so callers must use getTittle and setTittle.
	 */
	private String tittle;
	private String student_name;
	private String student_answer;
	private String student_avatar;
	private String add_time;
	private String answer_length;
	private String student_role;
	private String homework_type;
	private String audio;
	private String article;
	private String large_image;
	private String thumbnails;
	/**
	 * homework_status, library_id and the teacher mark fields below have setters only and cannot
	 * be read back through this class.
	 */
	private String homework_status;
	/**
	 * student_score has a getter, but teacher_score is write-only here. Both are text, so parse
	 * them before comparing.
	 */
	private String student_score;
	private String library_id;
	private String teacher_mark;
	private String mark_time;
	private String mark_length;
	private String teacher_score;
	/**
	 * Accessors store and return the reference unchanged and do no conversion or validation.
	 */
	public String getStudent_id() {
		return student_id;
	}
	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTittle() {
		return tittle;
	}
	public void setTittle(String tittle) {
		this.tittle = tittle;
	}
	public String getStudent_name() {
		return student_name;
	}
	public void setStudent_name(String student_name) {
		this.student_name = student_name;
	}
	public String getStudent_answer() {
		return student_answer;
	}
	public void setStudent_answer(String student_answer) {
		this.student_answer = student_answer;
	}
	public String getStudent_avatar() {
		return student_avatar;
	}
	public void setStudent_avatar(String student_avatar) {
		this.student_avatar = student_avatar;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getAnswer_length() {
		return answer_length;
	}
	public void setAnswer_length(String answer_length) {
		this.answer_length = answer_length;
	}
	public String getStudent_role() {
		return student_role;
	}
	public void setStudent_role(String student_role) {
		this.student_role = student_role;
	}
	public String getHomework_type() {
		return homework_type;
	}
	public void setHomework_type(String homework_type) {
		this.homework_type = homework_type;
	}
	public String getAudio() {
		return audio;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
	public String getArticle() {
		return article;
	}
	public void setArticle(String article) {
		this.article = article;
	}
	public String getLarge_image() {
		return large_image;
	}
	public void setLarge_image(String large_image) {
		this.large_image = large_image;
	}
	public String getThumbnails() {
		return thumbnails;
	}
	public void setThumbnails(String thumbnails) {
		this.thumbnails = thumbnails;
	}
	public void setHomework_status(String homework_status) {
		this.homework_status = homework_status;
	}
	public String getStudent_score() {
		return student_score;
	}
	public void setStudent_score(String student_score) {
		this.student_score = student_score;
	}
	public void setLibrary_id(String library_id) {
		this.library_id = library_id;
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
	public void setTeacher_score(String teacher_score) {
		this.teacher_score = teacher_score;
	}
}
