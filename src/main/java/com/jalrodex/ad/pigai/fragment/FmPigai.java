/*
 * A Fragment with a static instance slot and two public text views that other classes reach
 * directly; initPush writes one log line under the FmPigai tag.
 */
package com.jalrodex.ad.pigai.fragment;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.jalrodex.ad.pigai.util.Logger;

/**
 * 旧的批改页; 现在没有界面承载它, 只有 HomeWorkActivity 和推送接收器用到的成员
 */
public class FmPigai extends Fragment {
	private static final String TAG = "FmPigai";
	public static FmPigai instance;
	public TextView xm_pg_tv_do_homework;
	public TextView xm_pg_tv_vip_yenzheng;

	/** 收到推送时刷新作业列表 */
	public void initPush() {
		Logger.i(TAG, "initPush");
	}
}
