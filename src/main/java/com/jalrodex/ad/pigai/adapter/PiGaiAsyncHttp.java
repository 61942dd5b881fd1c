/*
 * Holds one static adapter reference that any class can set or read.
 */
package com.jalrodex.ad.pigai.adapter;

import android.widget.BaseAdapter;

/**
 * 批改列表的适配器，评价成功后由详情页通知刷新
 */
public class PiGaiAsyncHttp {
	public static BaseAdapter adapter;
}
