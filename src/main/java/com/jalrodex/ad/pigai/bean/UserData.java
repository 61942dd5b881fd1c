/*
 * Mutable result object filled field by field through setters: a status code and description, then
 * the user's id, avatar, name, role, counters and answer details. stone, level and point are ints,
 * while answer_length and add_time stay strings.
 */
package com.jalrodex.ad.pigai.bean;

/**
 * Result of a UserEngine call: code, description and the fields the reply carries.
 */
public class UserData {
	/**
	 * Defaults to 0 when never set, as do stone, level and point; the String fields default to
	 * null.
	 */
	private int code;
	private String description;
	private String id;
	private String avatar;
	private String username;
	private String role;
	private int stone;
	private int level;
	private int point;
	private String answer_length;
	private String add_time;
	private String tecaherId;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public void setStone(int stone) {
		this.stone = stone;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setPoint(int point) {
		this.point = point;
	}
	public String getAnswer_length() {
		return answer_length;
	}
	public void setAnswer_length(String answer_length) {
		this.answer_length = answer_length;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public void setTecaherId(String tecaherId) {
		this.tecaherId = tecaherId;
	}
}
