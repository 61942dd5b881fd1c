/*
 * Holds three id strings: the entry's own, a homework_id and a student_id.
 */
package com.jalrodex.ad.pigai.bean;

import java.io.Serializable;

/**
 * Serializable without an explicit serialVersionUID, so the JVM derives one from the class shape;
 * adding or removing members changes it.
 */
public class ZanHomeWorks implements Serializable {
	private String id;
	private String homework_id;
	private String student_id;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setHomework_id(String homework_id) {
		this.homework_id = homework_id;
	}
	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}
}
