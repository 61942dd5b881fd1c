/*
 * Loads a prediction index over HTTP and shows it as a two-level list in one ListView: first the
 * groups with a star rating, then the questions of a tapped group. The raw JSON is kept so that
 * each group's questions are parsed from it on demand, and the parsed lists are stored in
 * GloableParameters. The group field decides what a tap or a back press does: -1 means the group
 * list, otherwise it is the index of the open group. A question tap sends a teacher to pick
 * students or opens HomeWorkActivity for a student.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.HomeWorkType;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.activities.teacher.MyStudentsActivity;
import com.jalrodex.ad.pigai.bean.TiKuData;
import com.jalrodex.ad.pigai.bean.TpoTitleData;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 机经预测: 先列出各组(推荐度显示为星), 点一组列出其题目, 点题目进入 HomeWorkActivity
 */
public class JiJingFirstActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "JiJingFirstActivity";
	public static JiJingFirstActivity instance;
	private ListView xm_pg_lv_jijing;
	private TextView xm_pg_tv_jj;
	private View xm_pg_pb, xm_pg_iv_fail;
	/**
	 * Raw response body; showQuestions parses it again for each group, so a successful load must
	 * set it before any group is tapped.
	 */
	private String json;
	/** 当前打开的组, -1 表示在组列表 */
	private int group = -1;
	private boolean isTeacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jijing_first);
		instance = this;
		// Teacher mode is on only when the extra holds exactly "TEACHERJJ"; a missing extra means
		// student mode.
		isTeacher = "TEACHERJJ".equals(getIntent().getStringExtra("TEACHERJJ"));
		xm_pg_lv_jijing = (ListView) findViewById(R.id.xm_pg_lv_jijing);
		xm_pg_tv_jj = (TextView) findViewById(R.id.xm_pg_tv_jj);
		xm_pg_pb = findViewById(R.id.xm_pg_pb);
		xm_pg_iv_fail = findViewById(R.id.xm_pg_iv_fail);
		findViewById(R.id.xm_pg_rl_iv_back).setOnClickListener(this);
		xm_pg_iv_fail.setOnClickListener(this);
		xm_pg_lv_jijing.setOnItemClickListener(this);
		initNetData();
	}

	private void initNetData() {
		xm_pg_pb.setVisibility(View.VISIBLE);
		xm_pg_iv_fail.setVisibility(View.GONE);
		ConstantValue.client.get(ConstantValue.jijingyucePath, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				// A null body, or one the parser rejects, is routed through onFailure, which shows
				// the retry image; onFinish still hides the spinner afterwards.
				json = body == null ? null : new String(body);
				GloableParameters.jjTitle = AndroidJsonUtil.getJJTitleDataList(json);
				if (GloableParameters.jjTitle == null) {
					onFailure(status, headers, body, null);
				} else {
					showGroups();
				}
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable e) {
				Logger.i(TAG, "status=" + status);
				xm_pg_iv_fail.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), ConstantValue.netBusy, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				xm_pg_pb.setVisibility(View.GONE);
			}
		});
	}

	private void showGroups() {
		// Resetting to -1 is what makes the next tap open a group rather than a question.
		group = -1;
		xm_pg_tv_jj.setText("机经预测");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (TpoTitleData data : GloableParameters.jjTitle) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", data.getTpoTitle());
			row.put("num", data.getNum());
			rows.add(row);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, rows, R.layout.jj_first_list_item, new String[] { "title", "num" },
				new int[] { R.id.xm_pg_tv_tittle, R.id.xm_pg_star });
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String text) {
				// Returning false for views that are not a RatingBar lets SimpleAdapter bind the
				// title text itself, so only the num column lands on the RatingBar.
				if (!(view instanceof RatingBar)) {
					return false;
				}
				// The num string becomes the star count, e.g. "4" shows four stars and "4.5" four
				// and a half; text that is not a number shows zero stars.
				try {
					((RatingBar) view).setRating(Float.parseFloat(text));
				} catch (NumberFormatException e) {
					((RatingBar) view).setRating(0);
				}
				return true;
			}
		});
		xm_pg_lv_jijing.setAdapter(adapter);
	}

	private void showQuestions(int position) {
		GloableParameters.tiKuJiJingJson = AndroidJsonUtil.getTiKuDataList(json, position);
		// If the group cannot be parsed, the screen stays on the group list, because group is only
		// updated after this check.
		if (GloableParameters.tiKuJiJingJson == null) {
			Toast.makeText(getApplicationContext(), ConstantValue.netBusy, Toast.LENGTH_SHORT).show();
			return;
		}
		group = position;
		xm_pg_tv_jj.setText(GloableParameters.jjTitle.get(position).getTpoTitle());
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (TiKuData data : GloableParameters.tiKuJiJingJson) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", data.getTitle());
			row.put("content", data.getContent());
			rows.add(row);
		}
		xm_pg_lv_jijing.setAdapter(new SimpleAdapter(this, rows, R.layout.tiku_list_item, new String[] { "title", "content" },
				new int[] { R.id.xm_pg_tv_tittle, R.id.xm_pg_tv_content }));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The same ListView serves both levels, so the position is a group index before a group is
		// open and a question index after.
		if (group < 0) {
			showQuestions(position);
			return;
		}
		TiKuData data = GloableParameters.tiKuJiJingJson.get(position);
		if (isTeacher) {
			// 老师端: 把这道题布置给所选学生
			startActivity(new Intent(this, MyStudentsActivity.class).putExtra("tittleId", data.getId()).putExtra("HOMEWORKTYPE", HomeWorkType.JIJING.getValue()));
			return;
		}
		// The open group's title is combined with the question title below to form the two
		// underscore-joined labels passed to the student screen.
		String gmatTitle = GloableParameters.jjTitle.get(group).getTpoTitle();
		Intent intent = new Intent(this, HomeWorkActivity.class);
		intent.putExtra("studentId", GloableParameters.userInfo.getId());
		intent.putExtra("tittleId", data.getId());
		intent.putExtra("title", data.getTitle());
		intent.putExtra("tpoTitle", gmatTitle);
		intent.putExtra("content", data.getContent());
		intent.putExtra("HOMEWORKTYPE", HomeWorkType.JIJING + "");
		intent.putExtra("JIJINGGA", "A_002_" + gmatTitle + "_" + data.getTitle());
		intent.putExtra("myJJGa", gmatTitle + "_" + data.getTitle());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Any view other than the retry image is the back button, which goes through onBackPressed
		// so that it also steps back one level.
		if (v.getId() == R.id.xm_pg_iv_fail) {
			initNetData();
		} else {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// From a question list, back returns to the group list instead of closing the screen.
		if (group >= 0) {
			showGroups();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
