/*
 * Holds one TPO sub-item as six strings: id, title, tpo_title, content, article and audio. Each
 * setter stores its value as given, with no trimming or validation, so a field left unset reads as
 * null.
 */
package com.jalrodex.ad.pigai.bean;

public class TpoSecondData {
	private String id;
	private String title;
	private String tpo_title;
	private String content;
	private String article;
	private String audio;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTpo_title(String tpo_title) {
		this.tpo_title = tpo_title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getArticle() {
		return article;
	}
	public void setArticle(String article) {
		this.article = article;
	}
	public String getAudio() {
		return audio;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
}
