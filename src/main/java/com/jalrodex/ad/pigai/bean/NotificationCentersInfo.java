/*
 * Holds one notification entry: id, student id, content type, alert text, title, creation time,
 * content, homework id, notification type and homework type, all as Strings. As a Serializable it
 * can be passed in an Intent extra. Getters exist for alert, title, created_at, homeworkId and
 * notificationType; the other fields have setters only.
 */
package com.jalrodex.ad.pigai.bean;

import java.io.Serializable;

public class NotificationCentersInfo implements Serializable {
	private String id;
	private String student_id;
	private String content_type;
	private String alert;
	private String title;
	private String created_at;
	private String content;
	/**
	 * Field names mix snake_case and camelCase, and each accessor follows its field's spelling
	 * exactly, for example getHomeworkId but getCreated_at.
	 */
	private String homeworkId;
	private String notificationType;
	private String homeworkType;
	public void setId(String id) {
		this.id = id;
	}
	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}
	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}
	public String getAlert() {
		return alert;
	}
	public void setAlert(String alert) {
		this.alert = alert;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getHomeworkId() {
		return homeworkId;
	}
	public void setHomeworkId(String homeworkId) {
		this.homeworkId = homeworkId;
	}
	public String getNotificationType() {
		return notificationType;
	}
	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}
	public void setHomeworkType(String homeworkType) {
		this.homeworkType = homeworkType;
	}
}
