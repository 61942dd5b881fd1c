/*
 * Lets a teacher pick students and give them a homework. On creation it fetches the students of
 * the teacher whose id is stored in the "user" preferences, and the failure image fetches them
 * again. Tapping a row toggles that student's id in a set, and the assign button sends tittleId,
 * HOMEWORKTYPE and the comma-joined ids on a worker thread. The worker passes the server's result
 * code to the handler, which dismisses the progress dialog and shows a toast. Code 2 is also sent
 * for any exception and shows the busy message, and code 0 closes the screen.
 */
package com.jalrodex.ad.pigai.activities.teacher;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.activities.BaseActivity;
import com.jalrodex.ad.pigai.bean.MyStudentsData;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.ImageLoaderConfigOptionsUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;

/**
 * 老师布置作业: 列出自己的学员, 勾选后把题库中选中的题目(tittleId, HOMEWORKTYPE)布置给他们
 */
public class MyStudentsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "MyStudentsActivity";
	private ListView xm_pg_lv;
	private View xm_pg_pb, xm_pg_iv_fail;
	private List<MyStudentsData> students;
	/**
	 * A LinkedHashSet keeps ids unique and in the order they were tapped, so the joined list
	 * follows selection order. Tapping a, then b, then a again leaves only b.
	 */
	private Set<String> selected = new LinkedHashSet<String>();
	private MyAdapter myAdapter;
	private String teacherId, tittleId, homeWorkType;
	/**
	 * The dialog cannot be cancelled, so the user cannot start a second submit while one is
	 * running.
	 */
	private ProgressDialog pd;
	private UserData userData;
	private DisplayImageOptions userPicOptions = ImageLoaderConfigOptionsUtils.getUserPicOptions();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pd.dismiss();
			// Code 2 shows the busy message and never reads userData. Any code other than 0 and 2
			// shows the server's description and keeps the screen open.
			if (msg.what == 2) {
				Toast.makeText(getApplicationContext(), ConstantValue.netBusy, Toast.LENGTH_SHORT).show();
				return;
			}
			// The worker assigns userData before sending the message, so it is already set when it
			// is read here.
			Toast.makeText(getApplicationContext(), userData.getDescription(), Toast.LENGTH_SHORT).show();
			if (msg.what == 0) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_students);
		teacherId = new SharePreferenceUtil(getApplicationContext(), "user").getId();
		tittleId = getIntent().getStringExtra("tittleId");
		homeWorkType = getIntent().getStringExtra("HOMEWORKTYPE");
		xm_pg_lv = (ListView) findViewById(R.id.xm_pg_lv);
		xm_pg_pb = findViewById(R.id.xm_pg_pb);
		xm_pg_iv_fail = findViewById(R.id.xm_pg_iv_fail);
		findViewById(R.id.xm_pg_rl_iv_back).setOnClickListener(this);
		findViewById(R.id.xm_pg_rl_iv_buzhizuoye).setOnClickListener(this);
		xm_pg_iv_fail.setOnClickListener(this);
		xm_pg_lv.setOnItemClickListener(this);
		pd = new ProgressDialog(this);
		pd.setMessage("正在提交,请稍候");
		pd.setCancelable(false);
		initNetData();
	}

	private void initNetData() {
		xm_pg_pb.setVisibility(View.VISIBLE);
		xm_pg_iv_fail.setVisibility(View.GONE);
		ConstantValue.client.get(ConstantValue.getMyStudentsPath + teacherId, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				// A null body passes null to the parser. A null result in either case is handled
				// as a failure.
				students = AndroidJsonUtil.getMyStudentsDataList(body == null ? null : new String(body));
				if (students == null) {
					onFailure(status, headers, body, null);
					return;
				}
				// A new adapter is made on every successful load, but the selection set is not
				// cleared, so ids chosen earlier stay selected after a reload.
				myAdapter = new MyAdapter();
				xm_pg_lv.setAdapter(myAdapter);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String studentId = students.get(position).getStudent_id();
		// remove returns false when the id is not in the set, so one call both removes and,
		// failing that, adds the id.
		if (!selected.remove(studentId)) {
			selected.add(studentId);
		}
		myAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_iv_fail:
			initNetData();
			break;
		case R.id.xm_pg_rl_iv_buzhizuoye:
			giveWorks();
			break;
		}
	}

	private void giveWorks() {
		if (selected.isEmpty()) {
			Toast.makeText(getApplicationContext(), "请选择学生", Toast.LENGTH_SHORT).show();
			return;
		}
		pd.show();
		// The ids are joined with commas, for example "12,15".
		final String stuIds = TextUtils.join(",", selected);
		new Thread() {
			public void run() {
				try {
					userData = BeanFactory.getImpl(UserEngine.class).giveWorksToStudents(teacherId, tittleId, stuIds, homeWorkType,
							ConstantValue.giveWorksToStudentsPath);
					// The server's code becomes the message's what value, which handleMessage uses
					// to pick the outcome.
					handler.sendEmptyMessage(userData.getCode());
				} catch (Exception e) {
					Logger.w(TAG, "" + e);
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The adapter is only created after students has been set to a non-null list, so
			// size() is always safe to call here.
			return students.size();
		}

		@Override
		public Object getItem(int position) {
			return students.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(MyStudentsActivity.this, R.layout.my_students_list_item, null);
			}
			MyStudentsData data = students.get(position);
			ImageLoader.getInstance().displayImage(data.getStudent_avatar(), (ImageView) convertView.findViewById(R.id.xm_pg_rl_iv_pic), userPicOptions);
			((TextView) convertView.findViewById(R.id.xm_pg_tv_name)).setText(data.getStudent_name());
			((TextView) convertView.findViewById(R.id.xm_pg_tv_number)).setText(data.getStudent_works());
			// INVISIBLE, unlike GONE, keeps the mark's space in the row when it is hidden.
			convertView.findViewById(R.id.xm_pg_iv_selected).setVisibility(selected.contains(data.getStudent_id()) ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
