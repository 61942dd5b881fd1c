/*
 * Teacher page. Header fields come from intent extras, and a PullListView shows the teacher's
 * actions, loaded in pages. getNetData replaces the contents of GloableParameters.ftActionJson and
 * stores the local_min cursor; getNetLoadMoreData appends the page after that cursor. The list's
 * onRefresh and onLoadMore callbacks call these two methods. Each request's onFinish stops both
 * pull indicators and stamps the refresh time. Audio playback is stopped whenever the page pauses.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.adapter.TeacherActionListViewAdapter1;
import com.jalrodex.ad.pigai.bean.FamousTeacherActionData;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.ImageLoaderConfigOptionsUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyMediaPlayer;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 名师主页：老师资料、批改数、好评，以及老师的批改动态（可播放学生和老师的录音）
 */
public class FamousTeacherActionActivity extends BaseActivity implements View.OnClickListener,
		PullListView.IXListViewListener {

	private static final String TAG = "FamousTeacherActionActivity";
	private ImageView xm_pg_rl_iv_back, tou_pic;
	private TextView xm_pg_tv_name, xm_pg_tv_haoping, xm_pg_tv_piguo, xm_pg_tv_teacher_des;
	private RatingBar xm_pg_star;
	private PullListView dtlist;
	private ProgressBar pro;
	/**
	 * local_min is the paging cursor returned with the last page that had items; load-more sends
	 * it back to the server.
	 */
	private String teacherId, local_min;
	private TeacherActionListViewAdapter1 adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_action);
		findView();
		initIntentData();
		// The adapter is given this same list object. Later loads change it in place with clear
		// and addAll rather than replacing it, so notifyDataSetChanged shows the new items.
		GloableParameters.ftActionJson = new ArrayList<FamousTeacherActionData>();
		adapter = new TeacherActionListViewAdapter1(this, GloableParameters.ftActionJson, dtlist);
		dtlist.setAdapter(adapter);
		getNetData();
	}

	private void findView() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		tou_pic = (ImageView) findViewById(R.id.tou_pic);
		xm_pg_tv_name = (TextView) findViewById(R.id.xm_pg_tv_name);
		xm_pg_tv_haoping = (TextView) findViewById(R.id.xm_pg_tv_haoping);
		xm_pg_tv_piguo = (TextView) findViewById(R.id.xm_pg_tv_piguo);
		xm_pg_tv_teacher_des = (TextView) findViewById(R.id.xm_pg_tv_teacher_des);
		xm_pg_star = (RatingBar) findViewById(R.id.xm_pg_star);
		dtlist = (PullListView) findViewById(R.id.dtlist);
		pro = (ProgressBar) findViewById(R.id.pro);
		xm_pg_rl_iv_back.setOnClickListener(this);
		// Turning load-more on shows the footer and makes it tappable.
		dtlist.setPullLoadEnable(true);
		dtlist.setXListViewListener(this);
	}

	private void initIntentData() {
		Intent intent = getIntent();
		teacherId = intent.getStringExtra("FxToFMteacherID");
		String count = intent.getStringExtra("FxToFMteacherCount");
		String hight = intent.getStringExtra("FxToFMteacherHight");
		String profile = intent.getStringExtra("FxToFMteacherProfile");
		xm_pg_tv_name.setText(intent.getStringExtra("FxToFMteacherName"));
		ImageLoader.getInstance().displayImage(intent.getStringExtra("FxToFMteacherPic"), tou_pic,
				ImageLoaderConfigOptionsUtils.getUserPicOptions());
		// Blank counts show "0".
		xm_pg_tv_piguo.setText(isBlank(count) ? "0" : count);
		xm_pg_tv_haoping.setText(isBlank(hight) ? "0" : hight);
		// The rating is only set when a value was passed; otherwise the bar keeps its default.
		if (!isBlank(hight)) {
			xm_pg_star.setRating(Float.parseFloat(hight));
		}
		xm_pg_tv_teacher_des.setText(isBlank(profile) ? "" : profile);
	}

	private boolean isBlank(String s) {
		// Treats null, whitespace-only text and the literal text "null" as blank. For example, "
		// " and "null" both display as "0".
		return s == null || "".equals(s.trim()) || "null".equals(s);
	}

	private void getNetData() {
		ConstantValue.client.get(ConstantValue.getTeacherActionList + teacherId, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A null body returns quietly. onFinish still runs, so the indicators stop.
				if (responseBody == null) {
					return;
				}
				String content = new String(responseBody);
				Logger.i(TAG, "content=" + content);
				List<FamousTeacherActionData> list = AndroidJsonUtil.getFamousTeacherActionDataList(content);
				// An unparseable reply keeps the items already shown and only toasts.
				if (list == null) {
					Toast.makeText(getApplicationContext(), ConstantValue.netBusy, Toast.LENGTH_SHORT).show();
					return;
				}
				local_min = JsonUtil.getNodeJson(content, "local_min");
				// Clearing before adding means a refresh also discards pages loaded earlier
				// through load-more.
				GloableParameters.ftActionJson.clear();
				GloableParameters.ftActionJson.addAll(list);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), ConstantValue.netBusy, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The centre progress bar is only for the first load. It is hidden after any
				// outcome and never shown again.
				pro.setVisibility(View.GONE);
				stopLoad();
			}
		});
	}

	private void getNetLoadMoreData() {
		ConstantValue.client.get(ConstantValue.getTeacherListActionPush + teacherId + "&local_min=" + local_min,
				new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody == null) {
					return;
				}
				String content = new String(responseBody);
				Logger.i(TAG, "content=" + content);
				List<FamousTeacherActionData> list = AndroidJsonUtil.getFamousTeacherActionDataList(content);
				if (list == null) {
					Toast.makeText(getApplicationContext(), ConstantValue.netBusy, Toast.LENGTH_SHORT).show();
				} else if (list.size() == 0) {
					Toast.makeText(getApplicationContext(), ConstantValue.netNoNewData, Toast.LENGTH_SHORT).show();
				} else {
					// The cursor advances only when new items arrive.
					local_min = JsonUtil.getNodeJson(content, "local_min");
					GloableParameters.ftActionJson.addAll(list);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), ConstantValue.netBusy, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				stopLoad();
			}
		});
	}

	private void stopLoad() {
		// Both calls are safe to make together: each does nothing unless its own action is
		// running.
		dtlist.stopRefresh();
		dtlist.stopLoadMore();
		dtlist.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops recordings started from list rows when the page leaves the foreground.
		MyMediaPlayer.getInstance().stopPlay();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		getNetData();
	}

	@Override
	public void onLoadMore() {
		getNetLoadMoreData();
	}
}
