/*
 * Lists the tasks of one TPO set, fetched by the set's title, and opens the right screen for a
 * tapped task. The task kind comes from which media a task carries: no audio means a
 * recording-only task, audio with an article means reading plus listening, and audio alone means
 * listening. The parsed list is stored in GloableParameters and read back by position when a task
 * is tapped. A teacher is sent to pick students for the task instead.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.HomeWorkType;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.activities.teacher.MyStudentsActivity;
import com.jalrodex.ad.pigai.bean.TpoSecondData;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 一套 TPO 的任务: 任务1-2 直接录音, 3-4(阅读+听力)进 ZuoWenActivity, 5-6(听力)进 ListeningActivity
 */
public class TPOFirstActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "TPOFirstActivity";
	public static TPOFirstActivity instance;
	private ListView xm_pg_lv;
	private View xm_pg_pb, xm_pg_iv_fail;
	private String tpoTitle;
	private boolean isTeacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tpo_first);
		instance = this;
		// The set title is both the request key and the screen title, so the launching screen must
		// supply it.
		tpoTitle = getIntent().getStringExtra("tpoTitle");
		isTeacher = "TEACHERTPO".equals(getIntent().getStringExtra("TEACHERTPO"));
		((TextView) findViewById(R.id.xm_pg_tv_title)).setText(tpoTitle);
		xm_pg_lv = (ListView) findViewById(R.id.xm_pg_lv);
		xm_pg_pb = findViewById(R.id.xm_pg_pb);
		xm_pg_iv_fail = findViewById(R.id.xm_pg_iv_fail);
		findViewById(R.id.xm_pg_rl_iv_back).setOnClickListener(this);
		xm_pg_iv_fail.setOnClickListener(this);
		xm_pg_lv.setOnItemClickListener(this);
		initNetData();
	}

	private void initNetData() {
		xm_pg_pb.setVisibility(View.VISIBLE);
		xm_pg_iv_fail.setVisibility(View.GONE);
		// The title is URL-encoded because it is appended to the request path.
		ConstantValue.client.get(ConstantValue.tpoSecondPath + URLEncoder.encode(tpoTitle), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				GloableParameters.tpoSecond = AndroidJsonUtil.getTpoTitleTwoDataList(body == null ? null : new String(body));
				// A null body, or one the parser rejects, goes through onFailure to show the retry
				// image; onFinish still hides the spinner.
				if (GloableParameters.tpoSecond == null) {
					onFailure(status, headers, body, null);
					return;
				}
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (TpoSecondData data : GloableParameters.tpoSecond) {
					Map<String, String> row = new HashMap<String, String>();
					row.put("title", data.getTitle());
					row.put("content", data.getContent());
					rows.add(row);
				}
				xm_pg_lv.setAdapter(new SimpleAdapter(TPOFirstActivity.this, rows, R.layout.tpo_first_list_item,
						new String[] { "title", "content" }, new int[] { R.id.xm_pg_tv_tittle, R.id.xm_pg_tv_content }));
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

	@Override
	public void onClick(View v) {
		// The only other clickable view is the retry image, so any other click reloads.
		if (v.getId() == R.id.xm_pg_rl_iv_back) {
			finish();
		} else {
			initNetData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions match the list built in onSuccess, since both come from
		// GloableParameters.tpoSecond.
		TpoSecondData data = GloableParameters.tpoSecond.get(position);
		boolean hasAudio = !TitleDetailActivity.isNone(data.getAudio());
		boolean hasArticle = !TitleDetailActivity.isNone(data.getArticle());
		// Example: audio and article present gives TPO_TASK3_4, audio alone gives TPO_TASK5_6, and
		// no audio gives TPO_TASK1_2 even when an article is present.
		HomeWorkType type = hasAudio ? (hasArticle ? HomeWorkType.TPO_TASK3_4 : HomeWorkType.TPO_TASK5_6) : HomeWorkType.TPO_TASK1_2;
		if (isTeacher) {
			// 老师端: 把这道题布置给所选学生
			startActivity(new Intent(this, MyStudentsActivity.class).putExtra("tittleId", data.getId()).putExtra("HOMEWORKTYPE", type.getValue()));
			return;
		}
		// The target screen follows the same split as the type, so the two always agree.
		Class<?> target = hasAudio ? (hasArticle ? ZuoWenActivity.class : ListeningActivity.class) : HomeWorkActivity.class;
		String myTASKTPOGA = tpoTitle + "_" + data.getTitle();
		// Sends an action event, labelled with the set title and task title, before the screen
		// opens.
		SendActionUtil.message(getApplicationContext(), "do", "do", "click", "A_001_" + myTASKTPOGA);
		Intent intent = new Intent(this, target);
		intent.putExtra("tpoTitle", tpoTitle);
		intent.putExtra("studentId", GloableParameters.userInfo.getId());
		intent.putExtra("tittleId", data.getId());
		intent.putExtra("title", data.getTitle());
		intent.putExtra("content", data.getContent());
		intent.putExtra("tpo", "tpo");
		intent.putExtra("task", data.getTitle());
		intent.putExtra("audio", data.getAudio());
		intent.putExtra("article", data.getArticle());
		// Student mode passes the type's text form here, while teacher mode above passes
		// getValue().
		intent.putExtra("HOMEWORKTYPE", type + "");
		intent.putExtra("myTASKTPOGA", myTASKTPOGA);
		intent.putExtra("TPOGA", "A_001_" + myTASKTPOGA + "_upload");
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
