/*
 * Holds one received comment as flat fields: text, an audio reference and its length, a creation
 * time, a count, the homework id, and the author's id, name, avatar and profile values. Being
 * Serializable, it can be put into an Intent extra or Bundle. Getters exist only for content,
 * audio, audio_length, create_at, homework_id, user_id, username and avatar; the remaining fields
 * can be set but not read back through this class.
 */
package com.jalrodex.ad.pigai.bean;

import java.io.Serializable;

public class BeanMyCommentReceive implements Serializable {
	/**
	 * id, zhan_count, homework_id, user_id, level, point, stone and role are ints that default to
	 * 0 when never set, unlike the String fields, which default to null.
	 */
	private int id;
	private String content;
	private String audio;
	private String audio_length;
	private String create_at;
	private int zhan_count;
	private int homework_id;
	private int user_id;
	private String username;
	private String avatar;
	private int level;
	private int point;
	private int stone;
	private int role;
	private String bind_status;
	private String phone;
	public void setId(int id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAudio() {
		return audio;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
	public String getAudio_length() {
		return audio_length;
	}
	public void setAudio_length(String audio_length) {
		this.audio_length = audio_length;
	}
	public String getCreate_at() {
		return create_at;
	}
	public void setCreate_at(String create_at) {
		this.create_at = create_at;
	}
	public void setZhan_count(int zhan_count) {
		this.zhan_count = zhan_count;
	}
	public int getHomework_id() {
		return homework_id;
	}
	public void setHomework_id(int homework_id) {
		this.homework_id = homework_id;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setPoint(int point) {
		this.point = point;
	}
	public void setStone(int stone) {
		this.stone = stone;
	}
	public void setRole(int role) {
		this.role = role;
	}
	public void setBind_status(String bind_status) {
		this.bind_status = bind_status;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
}
