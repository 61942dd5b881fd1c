/*
 * Subclass that adds no behaviour. Its IXListViewListener adds no methods, so an implementation of
 * it is also a base listener and can be passed to setXListViewListener.
 */
package com.evnevo.more.mylistview.famous;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 名师列表用的下拉刷新ListView，行为同com.evnevo.more.mylistview.PullListView
 */
public class PullListView extends com.evnevo.more.mylistview.PullListView {

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface IXListViewListener extends com.evnevo.more.mylistview.PullListView.IXListViewListener {
	}
}
