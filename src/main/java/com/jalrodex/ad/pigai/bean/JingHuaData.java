/*
 * Holds an id, content text and a categroy value, all Strings with plain getters and setters;
 * callers must use the categroy spelling.
 */
package com.jalrodex.ad.pigai.bean;

public class JingHuaData {
	private String id;
	private String content;
	private String categroy;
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
	public String getCategroy() {
		return categroy;
	}
	public void setCategroy(String categroy) {
		this.categroy = categroy;
	}
}
