/*
 * Fetches an index of highlighted questions and shows it as a two-level list in one ListView:
 * distinct categories first, then the questions of a tapped category. The full parsed list is kept
 * in memory and filtered locally, so opening a category makes no further request. The category
 * field tells the item and back handlers which level is showing: null for the category list,
 * otherwise the open category. A question tap sends a teacher to pick students or opens
 * HomeWorkActivity for a student.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.HomeWorkType;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.activities.teacher.MyStudentsActivity;
import com.jalrodex.ad.pigai.bean.JingHuaData;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 精华: 先列出分类, 点分类列出该类题目, 点题目进入 HomeWorkActivity
 */
public class JingHuaFirstActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "JingHuaFirstActivity";
	private static final String JINGHUA_PATH = ConstantValue.comPath + "/brain_dumps/jinghua_index.json";
	private ListView xm_pg_lv;
	private TextView xm_pg_tv_title;
	private View xm_pg_pb, xm_pg_iv_fail;
	/**
	 * Every question from the last successful load; both categories and questions are derived from
	 * it.
	 */
	private List<JingHuaData> all;
	private List<String> categories = new ArrayList<String>();
	/**
	 * Questions of the open category in display order, kept parallel to the shown contents so that
	 * a tap position indexes it directly.
	 */
	private List<JingHuaData> questions = new ArrayList<JingHuaData>();
	/** 当前打开的分类, null 表示在分类列表 */
	private String category;
	private boolean isTeacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jinghuafirst);
		isTeacher = "TEACHERJINGHUA".equals(getIntent().getStringExtra("TEACHERJINGHUA"));
		xm_pg_lv = (ListView) findViewById(R.id.xm_pg_lv);
		xm_pg_tv_title = (TextView) findViewById(R.id.xm_pg_tv_title);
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
		ConstantValue.client.get(JINGHUA_PATH, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				// A null body, or one the parser rejects, leaves all null and goes through
				// onFailure to show the retry image.
				all = AndroidJsonUtil.getJingHuaData(body == null ? null : new String(body));
				if (all == null) {
					onFailure(status, headers, body, null);
					return;
				}
				// Clearing first keeps a retried load from adding duplicates; the contains check
				// keeps each category once, in first-seen order, e.g. A, B, A gives A, B.
				categories.clear();
				for (JingHuaData data : all) {
					if (!categories.contains(data.getCategroy())) {
						categories.add(data.getCategroy());
					}
				}
				showCategories();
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

	private void showCategories() {
		category = null;
		xm_pg_tv_title.setText("精华");
		xm_pg_lv.setAdapter(new ArrayAdapter<String>(this, R.layout.list_jinghua_item, R.id.xm_pg_tv_content, categories));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (category == null) {
			// The loop below fills questions and contents together, so their positions stay
			// matched.
			category = categories.get(position);
			xm_pg_tv_title.setText(category);
			questions.clear();
			List<String> contents = new ArrayList<String>();
			for (JingHuaData data : all) {
				if (category.equals(data.getCategroy())) {
					questions.add(data);
					contents.add(data.getContent());
				}
			}
			xm_pg_lv.setAdapter(new ArrayAdapter<String>(this, R.layout.list_jinghua_item, R.id.xm_pg_tv_content, contents));
			return;
		}
		JingHuaData data = questions.get(position);
		if (isTeacher) {
			// 老师端: 把这道题布置给所选学生
			startActivity(new Intent(this, MyStudentsActivity.class).putExtra("tittleId", data.getId()).putExtra("HOMEWORKTYPE", HomeWorkType.JINGHUA.getValue()));
			return;
		}
		Intent intent = new Intent(this, HomeWorkActivity.class);
		intent.putExtra("studentId", GloableParameters.userInfo.getId());
		intent.putExtra("tittleId", data.getId());
		// For a student the category name is sent as the title, since each item here carries only
		// an id and content.
		intent.putExtra("title", category);
		intent.putExtra("content", data.getContent());
		intent.putExtra("jinghua", "jinghua");
		intent.putExtra("HOMEWORKTYPE", HomeWorkType.JINGHUA + "");
		intent.putExtra("MYJINGHUAGA", "A_003_" + category + "_" + data.getId());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.xm_pg_iv_fail) {
			initNetData();
		} else {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// With a category open, back returns to the category list instead of closing the screen.
		if (category != null) {
			showCategories();
		} else {
			finish();
		}
	}
}
