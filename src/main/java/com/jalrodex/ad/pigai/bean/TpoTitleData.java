/*
 * Holds a tpoTitle string and a num string; num stays text and is not parsed.
 */
package com.jalrodex.ad.pigai.bean;

public class TpoTitleData {
	private String tpoTitle;
	private String num;
	public String getTpoTitle() {
		return tpoTitle;
	}
	public void setTpoTitle(String tpoTitle) {
		this.tpoTitle = tpoTitle;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
}
