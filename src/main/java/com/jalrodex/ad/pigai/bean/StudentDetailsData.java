/*
 * Holds one entry of a student's detail reply. StudentDetailsActivity reads the header values
 * (name, avatar, role, total_count, mark_count, mark_average, count) from the first element only,
 * and the row values (content, add_time, teacher_name, student_score) from every element. All
 * fields are Strings except count. The student answer, answer length, teacher avatar, teacher
 * mark, mark length, teacher_score and mark_time have setters only.
 */
package com.jalrodex.ad.pigai.bean;

public class StudentDetailsData {
	private String id;
	private String content;
	private String student_answer;
	private String answer_length;
	private String student_score;
	private String add_time;
	private String teacher_name;
	private String teacher_avatar;
	private String teacher_mark;
	private String mark_length;
	private String teacher_score;
	private String mark_time;
	/**
	 * total_count, mark_count and mark_average are Strings, so they can go straight to
	 * TextView.setText as text. An int passed there would be taken as a string resource id
	 * instead.
	 */
	private String total_count;
	private String mark_count;
	private String mark_average;
	private String student_name;
	private String student_avatar;
	private String student_role;
	/**
	 * count is an int that defaults to 0. If the first element's count is 0, the activity clears
	 * the list and leaves it empty; any other value, for example 3, keeps every element of the
	 * reply.
	 */
	private int count;
	public void setId(String id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setStudent_answer(String student_answer) {
		this.student_answer = student_answer;
	}
	public void setAnswer_length(String answer_length) {
		this.answer_length = answer_length;
	}
	public String getStudent_score() {
		return student_score;
	}
	public void setStudent_score(String student_score) {
		this.student_score = student_score;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getTeacher_name() {
		return teacher_name;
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
	public void setTeacher_score(String teacher_score) {
		this.teacher_score = teacher_score;
	}
	public void setMark_time(String mark_time) {
		this.mark_time = mark_time;
	}
	public String getTotal_count() {
		return total_count;
	}
	public void setTotal_count(String total_count) {
		this.total_count = total_count;
	}
	public String getMark_count() {
		return mark_count;
	}
	public void setMark_count(String mark_count) {
		this.mark_count = mark_count;
	}
	public String getMark_average() {
		return mark_average;
	}
	public void setMark_average(String mark_average) {
		this.mark_average = mark_average;
	}
	public String getStudent_name() {
		return student_name;
	}
	public void setStudent_name(String student_name) {
		this.student_name = student_name;
	}
	public String getStudent_avatar() {
		return student_avatar;
	}
	public void setStudent_avatar(String student_avatar) {
		this.student_avatar = student_avatar;
	}
	public String getStudent_role() {
		return student_role;
	}
	public void setStudent_role(String student_role) {
		this.student_role = student_role;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
