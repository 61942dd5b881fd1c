/*
 * Plain holder for one entry in the app list. Each field is filled through its setter. Only
 * download, introduction, name, picture and updated_at have getters; those are the values
 * AppsActivity reads to draw a row and to open the download. id, category, created_at and upload
 * can be set but are never read back here.
 */
package com.evnevo.more.domain;

public class More {
	private int id;
	private String category;
	private String created_at;
	private String download;
	private String introduction;
	private String name;
	private String picture;
	private String updated_at;
	private String upload;
	public void setId(int id) {
		this.id = id;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public String getDownload() {
		return download;
	}
	public void setDownload(String download) {
		this.download = download;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getUpdated_at() {
		return updated_at;
	}
	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
	public void setUpload(String upload) {
		this.upload = upload;
	}
}
