/*
 * Shows one student's header (avatar, name, role badge and three summary values) above a
 * pull-to-refresh, paged list of that student's items, all fetched over HTTP with the student id
 * from the launching Intent. onCreate wires the views and adapter, then getNetData loads the first
 * page. A pull-down reruns getNetData and replaces the list. A pull-up calls getNetLoadMoreData,
 * which appends the next page. Both requests share detailsList, which MyAdapter renders, and
 * local_min, a cursor read from each successful reply and sent back on the next load-more.
 */
package com.jalrodex.ad.pigai.activities.teacher;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.activities.BaseActivity;
import com.jalrodex.ad.pigai.bean.StudentDetailsData;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.ImageLoaderConfigOptionsUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.TimeUtil;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 老师端：学生详情（头像、作业数、已批数、平均分、已批改的作业）
 */
public class StudentDetailsActivity extends BaseActivity implements View.OnClickListener,
		PullListView.IXListViewListener {

	private static final String TAG = "StudentDetailsActivity";
	private ImageView xm_pg_rl_iv_back, xm_pg_iv_pic, xm_pg_tv_vip;
	private TextView xm_pg_tv_name, xm_pg_tv_zuoye_num, xm_pg_tv_pingjunfen, xm_pg_tv_yipigai_num;
	private PullListView xm_pg_lv_yipigai;
	private ProgressBar xm_pg_pb;
	/**
	 * studentId comes from the Intent extra "studentId" and keys every request. local_min is the
	 * paging cursor and stays null until the first successful reply sets it.
	 */
	private String studentId, local_min;
	/**
	 * Backs MyAdapter: a refresh clears and refills it, and a load-more appends to it.
	 */
	private List<StudentDetailsData> detailsList = new ArrayList<StudentDetailsData>();
	private MyAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_detail);
		studentId = getIntent().getStringExtra("studentId");
		findView();
		// The adapter must be attached before getNetData, so that the notifyDataSetChanged in the
		// callback reaches the list.
		myAdapter = new MyAdapter();
		xm_pg_lv_yipigai.setAdapter(myAdapter);
		getNetData();
	}

	private void findView() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_iv_pic = (ImageView) findViewById(R.id.xm_pg_iv_pic);
		xm_pg_tv_vip = (ImageView) findViewById(R.id.xm_pg_tv_vip);
		xm_pg_tv_name = (TextView) findViewById(R.id.xm_pg_tv_name);
		xm_pg_tv_zuoye_num = (TextView) findViewById(R.id.xm_pg_tv_zuoye_num);
		xm_pg_tv_pingjunfen = (TextView) findViewById(R.id.xm_pg_tv_pingjunfen);
		xm_pg_tv_yipigai_num = (TextView) findViewById(R.id.xm_pg_tv_yipigai_num);
		xm_pg_lv_yipigai = (PullListView) findViewById(R.id.xm_pg_lv_yipigai);
		xm_pg_pb = (ProgressBar) findViewById(R.id.xm_pg_pb);
		xm_pg_rl_iv_back.setOnClickListener(this);
		// Turns on pull-up loading. The listener set next sends pull-down to onRefresh and pull-up
		// to onLoadMore.
		xm_pg_lv_yipigai.setPullLoadEnable(true);
		xm_pg_lv_yipigai.setXListViewListener(this);
	}

	private void getNetData() {
		ConstantValue.client.get(ConstantValue.isStudentDetailPath + studentId, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A null body ends the callback without a message; onFinish still runs afterwards,
				// so the spinner is hidden all the same.
				if (responseBody == null) {
					return;
				}
				String content = new String(responseBody);
				Logger.i(TAG, "content=" + content);
				List<StudentDetailsData> list = AndroidJsonUtil.getStudentDetailsDataList(content);
				// A null list counts as a failure and leaves the header and list untouched.
				if (list == null) {
					Toast.makeText(getApplicationContext(), ConstantValue.netBusy, Toast.LENGTH_SHORT).show();
					return;
				}
				// The header values come from the first element, so a non-null list must hold at
				// least one entry; get(0) throws on an empty list.
				StudentDetailsData first = list.get(0);
				ImageLoader.getInstance().displayImage(first.getStudent_avatar(), xm_pg_iv_pic,
						ImageLoaderConfigOptionsUtils.getUserPicOptions());
				// Role "2" shows the badge. Any other value, null included, hides it, because
				// "2".equals(null) is false.
				xm_pg_tv_vip.setVisibility("2".equals(first.getStudent_role()) ? View.VISIBLE : View.GONE);
				xm_pg_tv_name.setText(first.getStudent_name());
				xm_pg_tv_zuoye_num.setText(first.getTotal_count());
				xm_pg_tv_yipigai_num.setText(first.getMark_count());
				xm_pg_tv_pingjunfen.setText(first.getMark_average());
				// Saved as the cursor that getNetLoadMoreData sends back to request the following
				// page.
				local_min = JsonUtil.getNodeJson(content, "local_min");
				// Clearing first makes a refresh replace the list rather than append to it. If the
				// first element's count is 0, the header still updates but the list stays empty,
				// even when the reply held several elements.
				detailsList.clear();
				if (first.getCount() != 0) {
					detailsList.addAll(list);
				}
				myAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), ConstantValue.netBusy, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after either success or failure, so the first-load spinner
				// disappears and the pull indicators stop whatever the outcome.
				xm_pg_pb.setVisibility(View.GONE);
				stopLoad();
			}
		});
	}

	private void getNetLoadMoreData() {
		// Needs local_min from an earlier successful reply, which it adds as a further query
		// parameter after the student id.
		ConstantValue.client.get(ConstantValue.isStudentDetailLoadMorePath + studentId + "&local_min=" + local_min,
				new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody == null) {
					return;
				}
				String content = new String(responseBody);
				Logger.i(TAG, "content=" + content);
				List<StudentDetailsData> list = AndroidJsonUtil.getStudentDetailsDataLoadMoreList(content);
				// null means a failure and an empty list means nothing newer. In both cases
				// local_min and the list stay as they are, so the next pull-up asks for the same
				// page again.
				if (list == null) {
					Toast.makeText(getApplicationContext(), ConstantValue.netBusy, Toast.LENGTH_SHORT).show();
				} else if (list.size() == 0) {
					Toast.makeText(getApplicationContext(), ConstantValue.netNoNewData, Toast.LENGTH_SHORT).show();
				} else {
					// The cursor advances only when items arrived, and the new items go after the
					// ones already shown.
					local_min = JsonUtil.getNodeJson(content, "local_min");
					detailsList.addAll(list);
					myAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), ConstantValue.netBusy, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Unlike the first load, this handler leaves the progress bar alone; it is already
				// hidden by then.
				stopLoad();
			}
		});
	}

	/**
	 * Stops both indicators because it ends either kind of request, then records the current time
	 * in the "yyyy-MM-dd HH:mm:ss" pattern as the last refresh time.
	 */
	private void stopLoad() {
		xm_pg_lv_yipigai.stopRefresh();
		xm_pg_lv_yipigai.stopLoadMore();
		xm_pg_lv_yipigai.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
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

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return detailsList.size();
		}

		@Override
		public Object getItem(int position) {
			return detailsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so an item's id changes when a refresh replaces the list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row view is inflated, and its four TextViews are cached in a ViewHolder tag, only
			// when no recycled view is offered. Otherwise the cached holder is reused and
			// findViewById is skipped.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.student_detail_list_item, null);
				holder = new ViewHolder();
				holder.xm_pg_tv_content = (TextView) convertView.findViewById(R.id.xm_pg_tv_content);
				holder.xm_pg_tv_time = (TextView) convertView.findViewById(R.id.xm_pg_tv_time);
				holder.xm_pg_tv_tname = (TextView) convertView.findViewById(R.id.xm_pg_tv_tname);
				holder.xm_pg_tv_score = (TextView) convertView.findViewById(R.id.xm_pg_tv_score);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			StudentDetailsData data = detailsList.get(position);
			holder.xm_pg_tv_content.setText(data.getContent());
			// add_time is shown through TimeUtil.getTime; the other three values are shown exactly
			// as received.
			holder.xm_pg_tv_time.setText(TimeUtil.getTime(data.getAdd_time()));
			holder.xm_pg_tv_tname.setText(data.getTeacher_name());
			holder.xm_pg_tv_score.setText(data.getStudent_score());
			return convertView;
		}
	}

	private class ViewHolder {
		TextView xm_pg_tv_content, xm_pg_tv_time, xm_pg_tv_tname, xm_pg_tv_score;
	}
}
