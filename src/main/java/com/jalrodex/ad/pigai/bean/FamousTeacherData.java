/*
 * Describes one teacher: id, avatar, name, profile text, and two values held as text,
 * teacher_score and teacher_correct. Every field has a getter and a setter. Because the class is
 * Serializable, it can be passed in an Intent extra.
 */
package com.jalrodex.ad.pigai.bean;

import java.io.Serializable;

public class FamousTeacherData implements Serializable {
	private String id;
	private String teacher_avatar;
	private String teacher_name;
	private String profile;
	/**
	 * Scores are Strings, so a caller must parse them before doing any arithmetic or numeric
	 * comparison.
	 */
	private String teacher_score;
	private String teacher_correct;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getProfile() {
		return profile;
	}
	public void setProfile(String profile) {
		this.profile = profile;
	}
	public String getTeacher_score() {
		return teacher_score;
	}
	public void setTeacher_score(String teacher_score) {
		this.teacher_score = teacher_score;
	}
	public String getTeacher_correct() {
		return teacher_correct;
	}
	public void setTeacher_correct(String teacher_correct) {
		this.teacher_correct = teacher_correct;
	}
}
