/*
 * Teacher page listing homework this teacher has already marked. onResume and pull-down load the
 * first page, and pull-up appends the next page using the local_min cursor from the previous
 * reply. Each reply yields both the homework rows and their comment lists; the rows go to
 * piGaiDataList, shared by reference with MyAdapter, and the comment lists go to the static
 * GloableParameters.teacherPingLun. Tapping a row opens PiGaiDetailsActivity with the row's fields
 * and its list position as extras.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.activities.PiGaiDetailsActivity;
import com.jalrodex.ad.pigai.bean.MyPingLunData;
import com.jalrodex.ad.pigai.bean.PiGaiData;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.ImageLoaderConfigOptionsUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.jalrodex.ad.pigai.util.TimeUtil;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 老师端：已批改的作业
 */
public class TeacherHasPiGai extends Fragment implements AdapterView.OnItemClickListener,
		PullListView.IXListViewListener {

	private static final String TAG = "TeacherHasPiGai";
	private View view;
	private FragmentActivity activity;
	private PullListView xm_pg_lv_yipigai;
	private ProgressBar xm_pg_pb;
	/**
	 * Null until the first page loads; MyAdapter holds this same List object, so appends followed
	 * by notifyDataSetChanged show up without a new adapter.
	 */
	private List<PiGaiData> piGaiDataList;
	private MyAdapter myAdapter;
	/**
	 * teacherId is read once from the "user" preferences; local_min is the cursor from the last
	 * successful reply and is what load-more sends.
	 */
	private String teacherId, local_min;
	private DisplayImageOptions userPicOptions = ImageLoaderConfigOptionsUtils.getUserPicOptions();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.teacher_wo_yipigai, null);
		activity = getActivity();
		teacherId = new SharePreferenceUtil(activity, "user").getId();
		xm_pg_lv_yipigai = (PullListView) view.findViewById(R.id.xm_pg_lv_yipigai);
		xm_pg_pb = (ProgressBar) view.findViewById(R.id.xm_pg_pb);
		xm_pg_lv_yipigai.setOnItemClickListener(this);
		xm_pg_lv_yipigai.setPullLoadEnable(true);
		xm_pg_lv_yipigai.setXListViewListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isAdded()) {
			// Reloads on every resume, so coming back from the details screen shows the list as
			// the server now has it.
			getNetData();
		}
	}

	private void getNetData() {
		// The teacher id is appended directly to the path constant, which therefore has to end
		// where the id goes.
		ConstantValue.client.get(ConstantValue.teacher_look_student_atwo + teacherId, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (!isAdded() || responseBody == null) {
					return;
				}
				String content = new String(responseBody);
				Logger.i(TAG, "content=" + content);
				List<PiGaiData> list = AndroidJsonUtil.getPiGaiDataList(content);
				// The rows and the comment lists come from the same reply; if either fails to
				// parse, nothing is replaced and the old page stays.
				List<List<MyPingLunData>> pingLun = AndroidJsonUtil.getPingLunDataList(content);
				if (list == null || pingLun == null) {
					Toast.makeText(activity, ConstantValue.netBusy, Toast.LENGTH_SHORT).show();
					return;
				}
				local_min = JsonUtil.getNodeJson(content, "local_min");
				piGaiDataList = list;
				// Replaced together with piGaiDataList, so the two start each page in step; being
				// static, it is visible to other screens and is overwritten by every first-page
				// load.
				GloableParameters.teacherPingLun = pingLun;
				// A new adapter on every first-page load drops rows that earlier load-mores
				// appended.
				myAdapter = new MyAdapter(piGaiDataList);
				xm_pg_lv_yipigai.setAdapter(myAdapter);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (isAdded()) {
					Toast.makeText(activity, ConstantValue.netBusy, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinish() {
				// Runs after success or failure, so the spinner is hidden and the pull indicators
				// stop either way.
				super.onFinish();
				if (isAdded()) {
					xm_pg_pb.setVisibility(View.GONE);
					stopLoad();
				}
			}
		});
	}

	private void getNetLoadMoreData() {
		// The URL is assembled as first constant + teacherId + second constant + local_min, so
		// both constants must supply the separators between those parts.
		ConstantValue.client.get(ConstantValue.teacher_look_student_atwo_more1 + teacherId
				+ ConstantValue.teacher_look_student_atwo_more + local_min, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (!isAdded() || responseBody == null) {
					return;
				}
				String content = new String(responseBody);
				Logger.i(TAG, "content=" + content);
				List<PiGaiData> list = AndroidJsonUtil.getPiGaiDataList(content);
				List<List<MyPingLunData>> pingLun = AndroidJsonUtil.getPingLunDataList(content);
				// Appending needs both parsed lists and a first page already in memory; if any is
				// missing, only the busy toast is shown.
				if (list == null || pingLun == null || piGaiDataList == null) {
					Toast.makeText(activity, ConstantValue.netBusy, Toast.LENGTH_SHORT).show();
				} else if (list.size() == 0) {
					Toast.makeText(activity, ConstantValue.netNoNewData, Toast.LENGTH_SHORT).show();
				} else {
					local_min = JsonUtil.getNodeJson(content, "local_min");
					// Rows and comment lists are appended in the same step, so the comment lists
					// keep the same order as the rows they were parsed with.
					piGaiDataList.addAll(list);
					GloableParameters.teacherPingLun.addAll(pingLun);
					myAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (isAdded()) {
					Toast.makeText(activity, ConstantValue.netBusy, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (isAdded()) {
					stopLoad();
				}
			}
		});
	}

	/**
	 * Ends both refresh and load-more indicators because either request can finish here, then
	 * shows the current time in yyyy-MM-dd HH:mm:ss form as the last refresh time.
	 */
	private void stopLoad() {
		xm_pg_lv_yipigai.stopRefresh();
		xm_pg_lv_yipigai.stopLoadMore();
		xm_pg_lv_yipigai.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position counts the list view's own rows, so the item is read through the list view and
		// a null item, such as a non-data row, is ignored.
		PiGaiData pg = (PiGaiData) xm_pg_lv_yipigai.getItemAtPosition(position);
		if (pg == null) {
			return;
		}
		Intent intent = new Intent(activity, PiGaiDetailsActivity.class);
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
		// A fixed marker extra that tells PiGaiDetailsActivity it was opened from this page.
		intent.putExtra("TEACHERHASPIGAI", "TEACHERHASPIGAI");
		// The raw list position; PiGaiDetailsActivity takes one off for the header row.
		intent.putExtra("POSITION", position + "");
		startActivity(intent);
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

		private List<PiGaiData> datas;

		public MyAdapter(List<PiGaiData> datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			// A null list shows as zero rows.
			return datas != null ? datas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position stands in as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and recycled, with a ViewHolder kept in the view's tag.
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.teacher_yipigai_list_item, null);
				holder = new ViewHolder();
				holder.xm_pg_rl_iv_pic = (ImageView) convertView.findViewById(R.id.xm_pg_rl_iv_pic);
				holder.xm_pg_iv_m_vip = (ImageView) convertView.findViewById(R.id.xm_pg_iv_m_vip);
				holder.xm_pg_tv_name = (TextView) convertView.findViewById(R.id.xm_pg_tv_name);
				holder.xm_pg_tv_time = (TextView) convertView.findViewById(R.id.xm_pg_tv_time);
				holder.xm_pg_tv_tittle = (TextView) convertView.findViewById(R.id.xm_pg_tv_tittle);
				holder.xm_pg_tv_neirong = (TextView) convertView.findViewById(R.id.xm_pg_tv_neirong);
				holder.xm_pg_tv_score = (TextView) convertView.findViewById(R.id.xm_pg_tv_score);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PiGaiData pg = datas.get(position);
			ImageLoader.getInstance().displayImage(pg.getStudent_avatar(), holder.xm_pg_rl_iv_pic, userPicOptions);
			// Only a role of exactly "2" shows the badge; any other value hides it with GONE.
			holder.xm_pg_iv_m_vip.setVisibility("2".equals(pg.getStudent_role()) ? View.VISIBLE : View.GONE);
			holder.xm_pg_tv_name.setText(pg.getStudent_name());
			// The time shown is mark_time, when the homework was marked, while the marking page
			// shows add_time.
			holder.xm_pg_tv_time.setText(TimeUtil.getTime(pg.getMark_time()));
			holder.xm_pg_tv_tittle.setText(pg.getTitle());
			holder.xm_pg_tv_neirong.setText(pg.getContent());
			// The score is set as a String; a null score leaves the text empty.
			holder.xm_pg_tv_score.setText(pg.getStudent_score());
			return convertView;
		}
	}

	/**
	 * Caches one row's views so a recycled row can be refilled without lookups.
	 */
	private class ViewHolder {
		ImageView xm_pg_rl_iv_pic, xm_pg_iv_m_vip;
		TextView xm_pg_tv_name, xm_pg_tv_time, xm_pg_tv_tittle, xm_pg_tv_neirong, xm_pg_tv_score;
	}
}
