/*
 * Serializable, so it can be passed in an Intent extra or Bundle. It holds ids for the entry,
 * homework, student and teacher, an audio path, length and time, the code, and an update time.
 * Only the audio fields and the code have getters.
 */
package com.jalrodex.ad.pigai.bean;

import java.io.Serializable;

/**
 * One follow-up question or answer of a homework; code "1" = student, "2" = teacher.
 */
public class MyPingLunData implements Serializable {
	private String id;
	private String homework_id;
	private String student_id;
	private String audioPath;
	private String audioLength;
	private String audioTime;
	/**
	 * code is a String, so test it with equals, for example "2".equals(getCode()), and not with
	 * ==.
	 */
	private String code;
	private String teacher_id;
	private String updated_at;
	public void setId(String id) {
		this.id = id;
	}
	public void setHomework_id(String homework_id) {
		this.homework_id = homework_id;
	}
	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}
	public String getAudioPath() {
		return audioPath;
	}
	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}
	public String getAudioLength() {
		return audioLength;
	}
	public void setAudioLength(String audioLength) {
		this.audioLength = audioLength;
	}
	public String getAudioTime() {
		return audioTime;
	}
	public void setAudioTime(String audioTime) {
		this.audioTime = audioTime;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}
	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
}
