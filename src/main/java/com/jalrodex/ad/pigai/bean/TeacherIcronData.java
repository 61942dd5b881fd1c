/*
 * Holds one teacher's entry: id, name, avatar, profile, a high_opinion string and an int
 * correct_count. Setters store values unchecked, so correct_count reads 0 and the strings read
 * null until they are set.
 */
package com.jalrodex.ad.pigai.bean;

public class TeacherIcronData {
	private String id;
	private int correct_count;
	private String high_opinion;
	private String profile;
	private String teacher_avatar;
	private String teacher_name;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setCorrect_count(int correct_count) {
		this.correct_count = correct_count;
	}
	public void setHigh_opinion(String high_opinion) {
		this.high_opinion = high_opinion;
	}
	public void setProfile(String profile) {
		this.profile = profile;
	}
	public String getTeacher_avatar() {
		return teacher_avatar;
	}
	public void setTeacher_avatar(String teacher_avatar) {
		this.teacher_avatar = teacher_avatar;
	}
	public String getTeacher_name() {
		return teacher_name;
	}
	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}
}
