/*
 * Holds one comment on a homework item: its text, an optional audio reference and length, its
 * creation time, and the posting user's profile fields. Every value is kept as a String, so counts
 * and lengths must be parsed by the caller. A list of like records and a like count sit alongside
 * these fields. The class only stores values through plain getters and setters and derives nothing
 * from them.
 */
package com.jalrodex.ad.pigai.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every field, including the like list, so a non-null list needs
 * Serializable elements or writing fails with NotSerializableException.
 */
public class HomeWorkComments implements Serializable{
	private String id;
	private String content;
	private String audio;
	/**
	 * Stored as text as received; callers convert it before doing any arithmetic.
	 */
	private String audioLength;
	private String createdAt;
	private String mobileUserId;
	
	/**
	 * The getter and setter use the same spelling as this field, so any field mapping keyed on
	 * property names must match it exactly.
	 */
	private String mobileUsersername;
	private String mobileUserAvatar;
	private String mobileUserLevel;
	private String mobileUserPoint;
	private String mobileUserStone;
	private String mobileUserRole;
	private String mobileUserBindStatus;
	private String mobileUserPhone;
	private List<ZanHomeWorks> zanHomeWorks; //用来判断是否赞
	private String zhanCount;//作业评论的赞数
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
	public String getAudio() {
		return audio;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
	public String getAudioLength() {
		return audioLength;
	}
	public void setAudioLength(String audioLength) {
		this.audioLength = audioLength;
	}
	public String getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	public String getMobileUserId() {
		return mobileUserId;
	}
	public void setMobileUserId(String mobileUserId) {
		this.mobileUserId = mobileUserId;
	}
	public String getMobileUsersername() {
		return mobileUsersername;
	}
	public void setMobileUsersername(String mobileUsersername) {
		this.mobileUsersername = mobileUsersername;
	}
	public String getMobileUserAvatar() {
		return mobileUserAvatar;
	}
	public void setMobileUserAvatar(String mobileUserAvatar) {
		this.mobileUserAvatar = mobileUserAvatar;
	}
	public String getMobileUserLevel() {
		return mobileUserLevel;
	}
	public void setMobileUserLevel(String mobileUserLevel) {
		this.mobileUserLevel = mobileUserLevel;
	}
	public String getMobileUserPoint() {
		return mobileUserPoint;
	}
	public void setMobileUserPoint(String mobileUserPoint) {
		this.mobileUserPoint = mobileUserPoint;
	}
	public String getMobileUserStone() {
		return mobileUserStone;
	}
	public void setMobileUserStone(String mobileUserStone) {
		this.mobileUserStone = mobileUserStone;
	}
	public String getMobileUserRole() {
		return mobileUserRole;
	}
	public void setMobileUserRole(String mobileUserRole) {
		this.mobileUserRole = mobileUserRole;
	}
	public String getMobileUserBindStatus() {
		return mobileUserBindStatus;
	}
	public void setMobileUserBindStatus(String mobileUserBindStatus) {
		this.mobileUserBindStatus = mobileUserBindStatus;
	}
	public String getMobileUserPhone() {
		return mobileUserPhone;
	}
	public void setMobileUserPhone(String mobileUserPhone) {
		this.mobileUserPhone = mobileUserPhone;
	}
	/**
	 * Lists the scalar fields up to the phone number; the like list and like count are left out of
	 * the output.
	 */
	@Override
	public String toString() {
		return "HomeWorkComments [id=" + id + ", content=" + content
				+ ", audio=" + audio + ", audioLength=" + audioLength
				+ ", createdAt=" + createdAt + ", mobileUserId=" + mobileUserId
				+ ", mobileUsersername=" + mobileUsersername
				+ ", mobileUserAvatar=" + mobileUserAvatar
				+ ", mobileUserLevel=" + mobileUserLevel
				+ ", mobileUserPoint=" + mobileUserPoint
				+ ", mobileUserStone=" + mobileUserStone + ", mobileUserRole="
				+ mobileUserRole + ", mobileUserBindStatus="
				+ mobileUserBindStatus + ", mobileUserPhone=" + mobileUserPhone
				+ "]";
	}
	public List<ZanHomeWorks> getZanHomeWorks() {
		return zanHomeWorks;
	}
	/**
	 * Stores the list reference itself, so later changes the caller makes to that list show
	 * through this object.
	 */
	public void setZanHomeWorks(List<ZanHomeWorks> zanHomeWorks) {
		this.zanHomeWorks = zanHomeWorks;
	}
	public String getZhanCount() {
		return zhanCount;
	}
	/**
	 * The count is a String; an absent value stays null rather than zero, so callers need a null
	 * check before parsing.
	 */
	public void setZhanCount(String zhanCount) {
		this.zhanCount = zhanCount;
	}
	
}
