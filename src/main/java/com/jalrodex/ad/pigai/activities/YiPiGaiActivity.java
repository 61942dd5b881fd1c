/*
 * Shows graded homework in a pull-to-refresh list that reads directly from the shared lists
 * GloableParameters.piGaiJson and homeWorksPingLun. getNetData(false) fetches the first page and
 * replaces both lists. getNetData(true) asks for the next page using the local_min cursor from the
 * last non-empty response and appends to both lists. Opening the screen, pull-to-refresh and the
 * failure image load the first page, and pulling up loads more. Tapping a row copies its PiGaiData
 * fields into extras for PiGaiDetailsActivity, and the list is redrawn on restart so changes made
 * to the shared lists while away are shown.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.bean.MyPingLunData;
import com.jalrodex.ad.pigai.bean.PiGaiData;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.ImageLoaderConfigOptionsUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.TimeUtil;
import com.jalrodex.ad.pigai.view.CircleProgressBar;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 已批改作业列表, 点击进入批改详情(HOMEWORKPIGAI)
 */
public class YiPiGaiActivity extends BaseActivity implements View.OnClickListener, PullListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	private static final String TAG = "YiPiGaiActivity";
	private PullListView xm_pg_lv;
	private View xm_pg_pb, xm_pg_iv_fail;
	/**
	 * The adapter keeps no copy of the data and reads the shared lists on every call, so
	 * notifyDataSetChanged is enough after those lists change.
	 */
	private MyAdapter myAdapter = new MyAdapter();
	/**
	 * This is the paging cursor. It stays null until a non-empty page arrives, and Java string
	 * concatenation then puts the text "null" into a load-more path.
	 */
	private String local_min;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yipigai);
		xm_pg_lv = (PullListView) findViewById(R.id.xm_pg_lv);
		xm_pg_pb = findViewById(R.id.xm_pg_pb);
		xm_pg_iv_fail = findViewById(R.id.xm_pg_iv_fail);
		findViewById(R.id.xm_pg_rl_iv_back).setOnClickListener(this);
		xm_pg_iv_fail.setOnClickListener(this);
		xm_pg_lv.setXListViewListener(this);
		xm_pg_lv.setPullLoadEnable(true);
		xm_pg_lv.setOnItemClickListener(this);
		xm_pg_lv.setAdapter(myAdapter);
		getNetData(false);
	}

	/**
	 * @param loadMore false 取第一页并替换列表, true 按 local_min 取下一页追加
	 */
	private void getNetData(final boolean loadMore) {
		xm_pg_iv_fail.setVisibility(View.GONE);
		// GloableParameters.userInfo is used without a null check, so it has to be filled in
		// before this screen requests data.
		String id = GloableParameters.userInfo.getId();
		String path = loadMore ? ConstantValue.isStudentDetailLoadMorePath + id + "&local_min=" + local_min
				: ConstantValue.isStudentDetailPath + id;
		ConstantValue.client.get(path, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				String mContent = new String(body);
				Logger.i(TAG, "content=" + mContent);
				List<PiGaiData> list = AndroidJsonUtil.getPiGaiDataList(mContent);
				List<List<MyPingLunData>> pingLun = AndroidJsonUtil.getPingLunDataList(mContent);
				// Both parses must succeed. If either returns null, the response is handled as a
				// failure and the shared lists are left untouched.
				if (list == null || pingLun == null) {
					onFailure(status, headers, body, null);
					return;
				}
				// A first-page load replaces both lists. A load-more appends to them, unless
				// nothing has been loaded yet, in which case the page becomes the list. Both lists
				// are always updated together so that index n of one stays aligned with index n of
				// the other.
				if (!loadMore || GloableParameters.piGaiJson == null) {
					GloableParameters.piGaiJson = list;
					GloableParameters.homeWorksPingLun = pingLun;
				} else {
					GloableParameters.piGaiJson.addAll(list);
					GloableParameters.homeWorksPingLun.addAll(pingLun);
				}
				// An empty page leaves local_min unchanged, so the next load-more sends the same
				// cursor again. On a refresh, an empty page also empties the list.
				if (list.size() == 0) {
					Toast.makeText(getApplicationContext(), ConstantValue.netNoNewData, Toast.LENGTH_SHORT).show();
				} else {
					local_min = JsonUtil.getNodeJson(mContent, "local_min");
				}
				myAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable e) {
				Logger.i(TAG, "status=" + status);
				// The failure image is shown only when a first-page load fails. A failed load-more
				// keeps the rows already shown and only shows the toast.
				if (!loadMore) {
					xm_pg_iv_fail.setVisibility(View.VISIBLE);
				}
				Toast.makeText(getApplicationContext(), ConstantValue.netBusy, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				// This runs after every outcome, so both pull indicators are always stopped. The
				// refresh label is then set to the current local time, for example "2000-01-31
				// 08:05:09".
				xm_pg_pb.setVisibility(View.GONE);
				xm_pg_lv.stopRefresh();
				xm_pg_lv.stopLoadMore();
				xm_pg_lv.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.xm_pg_rl_iv_back) {
			finish();
		} else {
			// The progress bar is shown again because the earlier load hid it in onFinish.
			xm_pg_pb.setVisibility(View.VISIBLE);
			getNetData(false);
		}
	}

	@Override
	public void onRefresh() {
		getNetData(false);
	}

	@Override
	public void onLoadMore() {
		getNetData(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is looked up through the list view rather than by indexing piGaiJson directly,
		// and the method returns when that lookup yields null.
		PiGaiData pg = (PiGaiData) xm_pg_lv.getItemAtPosition(position);
		if (pg == null) {
			return;
		}
		Intent intent = new Intent(this, PiGaiDetailsActivity.class);
		intent.putExtra("tittleId", pg.getId());
		intent.putExtra("content", pg.getContent());
		intent.putExtra("sAudioPath", pg.getStudent_answer());
		intent.putExtra("tAudioPath", pg.getTeacher_mark());
		intent.putExtra("sAudioLength", pg.getAnswer_length());
		intent.putExtra("tAudioLength", pg.getMark_length());
		intent.putExtra("add_time", pg.getAdd_time());
		intent.putExtra("student_avatar", pg.getStudent_avatar());
		intent.putExtra("student_name", pg.getStudent_name());
		intent.putExtra("student_score", pg.getStudent_score());
		intent.putExtra("mark_time", pg.getMark_time());
		intent.putExtra("teacher_avatar", pg.getTeacher_avatar());
		intent.putExtra("teacher_name", pg.getTeacher_name());
		intent.putExtra("teacher_score", pg.getTeacher_score());
		intent.putExtra("teacher_id", pg.getTeacher_id());
		intent.putExtra("teacher_count", pg.getTeacher_count());
		intent.putExtra("teacher_des", pg.getTeacher_des());
		intent.putExtra("teacher_average", pg.getTeacher_average());
		intent.putExtra("student_role", pg.getStudent_role());
		intent.putExtra("title", pg.getTitle());
		intent.putExtra("studentId", pg.getStudent_id());
		intent.putExtra("HOMEWORKTYPE", pg.getHomework_type());
		intent.putExtra("ARTICLE", pg.getArticle());
		intent.putExtra("AUDIO", pg.getAudio());
		intent.putExtra("large_image", pg.getLarge_image());
		intent.putExtra("thumbnails", pg.getThumbnails());
		// The row position is passed twice, under POSITION and myPos, as a decimal string; for
		// example, row 3 is sent as "3".
		intent.putExtra("HOMEWORKPIGAI", "HOMEWORKPIGAI");
		intent.putExtra("POSITION", position + "");
		intent.putExtra("myPos", position + "");
		startActivity(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The shared lists may have changed while another activity was in front, and the adapter
		// only shows that after being notified.
		myAdapter.notifyDataSetChanged();
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Returns 0 until the first successful load, so the empty list can be attached before
			// any data arrives.
			return GloableParameters.piGaiJson == null ? 0 : GloableParameters.piGaiJson.size();
		}

		@Override
		public Object getItem(int position) {
			return GloableParameters.piGaiJson.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every view below is set on each call, including the visibility
			// of both the image and the text. Otherwise a row would keep the state of the item it
			// showed before.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.pigai_list_item, null);
			}
			PiGaiData pg = GloableParameters.piGaiJson.get(position);
			CircleProgressBar score = (CircleProgressBar) convertView.findViewById(R.id.xm_pg_iv_ispigai);
			try {
				// A student_score that is not an integer, such as an empty string, throws here and
				// shows the text "待批" instead of a progress value.
				score.setProgress(Integer.parseInt(pg.getStudent_score()));
			} catch (NumberFormatException e) {
				score.setProgressText("待批");
			}
			((TextView) convertView.findViewById(R.id.xm_pg_tv_tittle)).setText(pg.getTitle().trim());
			TextView content = (TextView) convertView.findViewById(R.id.xm_pg_tv_content);
			content.setText(pg.getContent().trim());
			((TextView) convertView.findViewById(R.id.xm_pg_tv_time)).setText(TimeUtil.getTime(pg.getAdd_time()));
			ImageView composition = (ImageView) convertView.findViewById(R.id.xm_pg_iv_composition);
			// Rows with homework_type "6" show the thumbnail in place of the text content; all
			// other types show the text and hide the image.
			boolean isComposition = "6".equals(pg.getHomework_type());
			composition.setVisibility(isComposition ? View.VISIBLE : View.GONE);
			content.setVisibility(isComposition ? View.GONE : View.VISIBLE);
			if (isComposition) {
				ImageLoader.getInstance().displayImage(pg.getThumbnails(), composition, ImageLoaderConfigOptionsUtils.getOptions());
			}
			return convertView;
		}
	}
}
