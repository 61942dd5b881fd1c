/*
 * Loads the list of TPO sets from the server when the screen opens, and again when the failure
 * image is tapped. The parsed list is stored in the shared GloableParameters.tpoTitle and each
 * set's title is shown in the list. Tapping a row starts TPOFirstActivity with that row's title
 * and passes on the TEACHERTPO extra this screen was started with. Row positions are used as
 * indexes into GloableParameters.tpoTitle, so the adapter and that shared list must keep the same
 * order.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.bean.TpoTitleData;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * TPO题库: 列出各套 TPO, 点击进入该套的任务(TPOFirstActivity)。老师布置作业时带 TEACHERTPO
 */
public class TpoTaskActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "TpoTaskActivity";
	private ListView xm_pg_lv;
	private View xm_pg_pb, xm_pg_iv_fail;
	private String teacherTpo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tpo_task);
		// This is null when the launching intent has no TEACHERTPO extra, and it is forwarded
		// unchanged in that case.
		teacherTpo = getIntent().getStringExtra("TEACHERTPO");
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
		ConstantValue.client.get(ConstantValue.getTPOPath, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				// A null body or a response the parser cannot turn into a list leaves tpoTitle
				// null. Control then goes to onFailure, so the failure image and toast appear just
				// as they do for an HTTP error.
				GloableParameters.tpoTitle = body == null ? null : AndroidJsonUtil.getTpoTitleDataList(new String(body));
				if (GloableParameters.tpoTitle == null) {
					onFailure(status, headers, body, null);
					return;
				}
				List<String> titles = new ArrayList<String>();
				for (TpoTitleData data : GloableParameters.tpoTitle) {
					titles.add(data.getTpoTitle());
				}
				// Titles are copied in the same order as tpoTitle, so row n always maps to
				// tpoTitle.get(n) in onItemClick.
				xm_pg_lv.setAdapter(new ArrayAdapter<String>(TpoTaskActivity.this, R.layout.tiku_list_item, R.id.xm_pg_tv_tittle, titles));
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable e) {
				Logger.i(TAG, "status=" + status);
				xm_pg_iv_fail.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), ConstantValue.netBusy, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				// onFinish runs after both success and failure, so the progress bar is hidden
				// either way.
				xm_pg_pb.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.xm_pg_rl_iv_back) {
			finish();
		} else {
			initNetData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, TPOFirstActivity.class);
		// The position indexes the shared list directly, so this depends on tpoTitle still holding
		// the list that built the adapter.
		intent.putExtra("tpoTitle", GloableParameters.tpoTitle.get(position).getTpoTitle());
		intent.putExtra("TEACHERTPO", teacherTpo);
		startActivity(intent);
	}
}
