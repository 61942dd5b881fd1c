/*
 * Ranking page of teachers with two boards, selected by the two tabs, for two kinds of teacher
 * chosen by setKouYuTeacher and setZuoWenTeacher. FaXianAsyncHttp owns the list's data and
 * requests; showBang recolours the tabs, tells FaXianAsyncHttp which cached board to show and then
 * fetches it again. Tapping a teacher opens FamousTeacherActionActivity with that teacher's
 * details as extras.
 */
package com.jalrodex.ad.pigai.fragment.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.activities.FamousTeacherActionActivity;
import com.jalrodex.ad.pigai.adapter.FaXianAsyncHttp;
import com.jalrodex.ad.pigai.bean.FamousTeacherData;
import com.jalrodex.ad.pigai.util.Logger;
import com.evnevo.more.mylistview.PullListView.IXListViewListener;
import com.evnevo.more.mylistview.famous.PullListView;

/**
 * 名师排名：好评榜/勤劳榜，口语老师/写作老师
 */
public class TeacherPaiHang extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, IXListViewListener {

	private static final String TAG = "TeacherPaiHang";
	/** 1 口语老师, 2 写作老师 */
	public static int teacherStatus = 1;
	/** 1 好评榜, 2 勤劳榜 */
	private int bangStatus = 1;

	private View view;
	private FragmentActivity activity;
	private TextView xm_pg_tv_haoping, xm_pg_tv_qinlao;
	private PullListView xm_pg_lv_haopingbang;
	private FaXianAsyncHttp faXianAsyncHttp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fm_teacher_paihang, null);
		activity = getActivity();
		findViewId();
		setListener();
		// Created after findViewId because it needs the list view, and before showBang, which
		// returns early while it is null.
		faXianAsyncHttp = new FaXianAsyncHttp(activity, xm_pg_lv_haopingbang);
		showBang();
		return view;
	}

	private void findViewId() {
		xm_pg_tv_haoping = (TextView) view.findViewById(R.id.xm_pg_tv_haoping);
		xm_pg_tv_qinlao = (TextView) view.findViewById(R.id.xm_pg_tv_qinlao);
		xm_pg_lv_haopingbang = (PullListView) view.findViewById(R.id.xm_pg_lv_haopingbang);
	}

	private void setListener() {
		xm_pg_tv_haoping.setOnClickListener(this);
		xm_pg_tv_qinlao.setOnClickListener(this);
		xm_pg_lv_haopingbang.setOnItemClickListener(this);
		// Load-more is off, so only pull-down reaches this page, through onRefresh; onLoadMore has
		// no body.
		xm_pg_lv_haopingbang.setPullLoadEnable(false);
		xm_pg_lv_haopingbang.setXListViewListener(this);
	}

	/**
	 * May be called before the view exists; then showBang returns at once, and the stored
	 * teacherStatus is applied when onCreateView calls showBang.
	 */
	public void setKouYuTeacher() {
		teacherStatus = 1;
		showBang();
	}

	public void setZuoWenTeacher() {
		teacherStatus = 2;
		showBang();
	}

	/**
	 * Shows the cached list of the chosen board at once, then asks the server for it again.
	 */
	private void showBang() {
		// Before onCreateView, or while detached, there are no views or helper yet, so only the
		// status fields change.
		if (faXianAsyncHttp == null || !isAdded()) {
			return;
		}
		int green = getResources().getColor(R.color.jalrodex_pg_green);
		int black = getResources().getColor(R.color.jalrodex_pg_black);
		// The selected tab is green and the other black; for example bangStatus 2 makes the first
		// tab black and the second green.
		xm_pg_tv_haoping.setTextColor(bangStatus == 1 ? green : black);
		xm_pg_tv_qinlao.setTextColor(bangStatus == 2 ? green : black);
		// The cached list is switched before the network call, so the board changes on screen at
		// once and is updated when the reply arrives.
		if (teacherStatus == 2) {
			if (bangStatus == 1) {
				faXianAsyncHttp.setHaoPingBangZuoWen();
			} else {
				faXianAsyncHttp.setQinLaoBangZuoWen();
			}
		} else {
			if (bangStatus == 1) {
				faXianAsyncHttp.setHaoPingBang();
			} else {
				faXianAsyncHttp.setQinLaoBang();
			}
		}
		getNetData();
	}

	private void getNetData() {
		Logger.i(TAG, "teacherStatus=" + teacherStatus + " bangStatus=" + bangStatus);
		// The board requests use different path constants and a second argument of 4 or 3; the
		// second kind of teacher also passes a trailing 1.
		if (teacherStatus == 2) {
			if (bangStatus == 1) {
				faXianAsyncHttp.getJson(ConstantValue.haoPingBangPathZuoWen, 4, 0, 1);
			} else {
				faXianAsyncHttp.getJson(ConstantValue.qinLaoBangPathZuoWen, 3, 0, 1);
			}
		} else {
			if (bangStatus == 1) {
				faXianAsyncHttp.getJson(ConstantValue.haoPingBangPath, 4, 0);
			} else {
				faXianAsyncHttp.getJson(ConstantValue.qinLaoBangPath, 3, 0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_tv_haoping:
			bangStatus = 1;
			showBang();
			break;
		case R.id.xm_pg_tv_qinlao:
			bangStatus = 2;
			showBang();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads through the list view so any header rows are accounted for; a null item is
		// ignored.
		FamousTeacherData ft = (FamousTeacherData) xm_pg_lv_haopingbang.getItemAtPosition(position);
		if (ft == null) {
			return;
		}
		Intent intent = new Intent(activity, FamousTeacherActionActivity.class);
		// The extra keys are plain strings, so the receiving screen has to read exactly these
		// names.
		intent.putExtra("FxToFMteacherID", ft.getId());
		intent.putExtra("FxToFMteacherName", ft.getTeacher_name());
		intent.putExtra("FxToFMteacherPic", ft.getTeacher_avatar());
		intent.putExtra("FxToFMteacherCount", ft.getTeacher_correct());
		intent.putExtra("FxToFMteacherHight", ft.getTeacher_score());
		intent.putExtra("FxToFMteacherProfile", ft.getProfile());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Pull-down repeats the request for the current teacher kind and board without changing
		// the tab colours.
		getNetData();
	}

	@Override
	public void onLoadMore() {
	}
}
