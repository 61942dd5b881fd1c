/*
 * Both cursors are strings set through setters; toString prints them, which is what
 * GetUpDownDataCallerFaXian writes to the log.
 */
package com.jalrodex.ad.pigai.bean;

/**
 * Paging cursors of a list: local_max for pull-down, local_min for load-more.
 */
public class UpDownData {
	private String localMax;
	private String localMin;
	public void setLocalMax(String localMax) {
		this.localMax = localMax;
	}
	public void setLocalMin(String localMin) {
		this.localMin = localMin;
	}
	@Override
	public String toString() {
		return "UpDownData [localMax=" + localMax + ", localMin=" + localMin + "]";
	}
}
