/*
 * Teacher page listing homework waiting to be marked, with a counter of unmarked homework and a
 * grab button. onResume fetches the count and the first page; pull-down repeats both, and pull-up
 * fetches the next page with the local_min cursor from the previous reply. Rows live in
 * daiPiGaiList, which MyAdapter shares by reference. Tapping a row or winning a grab opens
 * MyTeacherPiGaiActivity through startPiGai. Every network callback checks isAdded before touching
 * views, because replies can arrive after the page is gone.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.activities.teacher.MyTeacherPiGaiActivity;
import com.jalrodex.ad.pigai.bean.JalroDexDeData;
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
 * 老师端：批改（待批改作业数、抢任务、发给我的作业）
 */
public class TeacherDaiPiGai extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullListView.IXListViewListener {

	private static final String TAG = "TeacherDaiPiGai";
	private View view;
	private FragmentActivity activity;
	private LinearLayout xm_pg_ll_qiangrenwu;
	private TextView xm_pg_tv_homework_num;
	private PullListView xm_pg_lv_daipigai;
	private ProgressBar xm_pg_pb;
	/**
	 * Null until the first page loads; after that it is the same List object MyAdapter reads, so
	 * appending here and notifying the adapter is enough to show new rows.
	 */
	private List<JalroDexDeData> daiPiGaiList;
	private MyAdapter myAdapter;
	/**
	 * teacherId is read once from the "user" preferences in onCreateView and sent with every
	 * request; local_min is the paging cursor from the last successful first-page or load-more
	 * reply.
	 */
	private String teacherId, local_min;
	/**
	 * True while a grab request is in flight, so repeated taps send only one request; the
	 * request's onFinish clears it.
	 */
	private boolean isGrabbing = false;
	private DisplayImageOptions userPicOptions = ImageLoaderConfigOptionsUtils.getUserPicOptions();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.teacher_weipigai, null);
		activity = getActivity();
		teacherId = new SharePreferenceUtil(activity, "user").getId();
		findViewId();
		setListener();
		return view;
	}

	@Override
	public void onResume() {
		// No data is loaded in onCreateView; fetching here means every return to this page, for
		// example back from the marking screen, reloads the count and the first page.
		super.onResume();
		initHomeWorkNumber();
		getNetData();
	}

	private void findViewId() {
		xm_pg_ll_qiangrenwu = (LinearLayout) view.findViewById(R.id.xm_pg_ll_qiangrenwu);
		xm_pg_tv_homework_num = (TextView) view.findViewById(R.id.xm_pg_tv_homework_num);
		xm_pg_lv_daipigai = (PullListView) view.findViewById(R.id.xm_pg_lv_daipigai);
		xm_pg_pb = (ProgressBar) view.findViewById(R.id.xm_pg_pb);
	}

	private void setListener() {
		xm_pg_ll_qiangrenwu.setOnClickListener(this);
		xm_pg_lv_daipigai.setOnItemClickListener(this);
		// With load-more enabled, pulling up calls onLoadMore and pulling down calls onRefresh,
		// both through the listener set on the next line.
		xm_pg_lv_daipigai.setPullLoadEnable(true);
		xm_pg_lv_daipigai.setXListViewListener(this);
	}

	/**
	 * Asks for the number of unmarked homework. The activity calls it whether or not this page is
	 * attached, so it does nothing until the page has its views.
	 */
	public void initHomeWorkNumber() {
		if (!isAdded() || xm_pg_tv_homework_num == null) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("teacher_id", teacherId);
		ConstantValue.client.post(ConstantValue.homeWorksNumPath, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The reply may land after the page is detached, so attachment is checked again
				// before any view is touched.
				if (!isAdded() || responseBody == null) {
					return;
				}
				String content = new String(responseBody);
				Logger.i(TAG, "num=" + content);
				// count is read as a text node and shown as is; a reply without it leaves the
				// previous number on screen.
				String count = JsonUtil.getNodeJson(content, "count");
				if (count != null) {
					xm_pg_tv_homework_num.setText(count);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.i(TAG, "num error=" + error);
			}
		});
	}

	private void getNetData() {
		// The teacher id is appended straight to the path constant, so that constant has to end
		// exactly where the id belongs.
		ConstantValue.client.get(ConstantValue.teacherDaiPiGaiPath + teacherId, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (!isAdded() || responseBody == null) {
					return;
				}
				String content = new String(responseBody);
				Logger.i(TAG, "content=" + content);
				// A null list means the reply did not parse; the toast is shown and the old rows
				// and cursor stay as they were.
				List<JalroDexDeData> list = AndroidJsonUtil.getAtWoDataList(content);
				if (list == null) {
					Toast.makeText(activity, ConstantValue.netBusy, Toast.LENGTH_SHORT).show();
					return;
				}
				// The cursor comes from the same reply as the rows, so the next load-more
				// continues after this page.
				local_min = JsonUtil.getNodeJson(content, "local_min");
				daiPiGaiList = list;
				// A fresh adapter replaces the old one, so a refresh drops any rows that earlier
				// load-mores appended.
				myAdapter = new MyAdapter(daiPiGaiList);
				xm_pg_lv_daipigai.setAdapter(myAdapter);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (isAdded()) {
					Toast.makeText(activity, ConstantValue.netBusy, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinish() {
				// onFinish runs after success and after failure, so the spinner is hidden and both
				// pull indicators are reset either way.
				super.onFinish();
				if (isAdded()) {
					xm_pg_pb.setVisibility(View.GONE);
					stopLoad();
				}
			}
		});
	}

	private void getNetLoadMoreData() {
		// local_min from the last good reply is concatenated into the query as text, so this
		// request depends on an earlier getNetData having set it.
		ConstantValue.client.get(ConstantValue.teacherDaiPiGaiLoadMorePath + teacherId + "&local_min=" + local_min, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (!isAdded() || responseBody == null) {
					return;
				}
				String content = new String(responseBody);
				Logger.i(TAG, "content=" + content);
				List<JalroDexDeData> list = AndroidJsonUtil.getAtWoDataList(content);
				// daiPiGaiList is null when no first page has loaded, so nothing is appended then
				// and the busy toast is shown instead.
				if (list == null || daiPiGaiList == null) {
					Toast.makeText(activity, ConstantValue.netBusy, Toast.LENGTH_SHORT).show();
				} else if (list.size() == 0) {
					Toast.makeText(activity, ConstantValue.netNoNewData, Toast.LENGTH_SHORT).show();
				} else {
					// The cursor moves forward only when rows actually arrive, keeping it in step
					// with the last row shown.
					local_min = JsonUtil.getNodeJson(content, "local_min");
					daiPiGaiList.addAll(list);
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
	 * 抢任务: the server hands this teacher one unmarked homework and holds it for him.
	 */
	private void qiangRenWu() {
		if (isGrabbing) {
			return;
		}
		// Set before the request is posted, so a second tap during the round trip returns at the
		// check above.
		isGrabbing = true;
		RequestParams params = new RequestParams();
		params.put("teacher_id", teacherId);
		ConstantValue.client.post(ConstantValue.teacherQiangrenwuPath, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (!isAdded() || responseBody == null) {
					return;
				}
				String content = new String(responseBody);
				Logger.i(TAG, "qiang=" + content);
				JalroDexDeData data = AndroidJsonUtil.getQiangRenWu(content);
				// A null result means the server had nothing to hand out, which is reported as no
				// new data rather than as an error.
				if (data == null) {
					Toast.makeText(activity, ConstantValue.netNoNewData, Toast.LENGTH_SHORT).show();
				} else {
					startPiGai(data, true);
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
				// Cleared even when the page is detached; otherwise a grab that finished while the
				// page was away would block the button for good.
				isGrabbing = false;
			}
		});
	}

	/**
	 * Copies the row's fields into Intent extras for MyTeacherPiGaiActivity; the keys are plain
	 * strings, so renaming one here only works if the receiving screen reads the same name.
	 */
	private void startPiGai(JalroDexDeData data, boolean isQiang) {
		Intent intent = new Intent(activity, MyTeacherPiGaiActivity.class);
		intent.putExtra("content", data.getContent());
		intent.putExtra("sAudioPath", data.getStudent_answer());
		intent.putExtra("add_time", data.getAdd_time());
		intent.putExtra("sAudioLength", data.getAnswer_length());
		intent.putExtra("student_avatar", data.getStudent_avatar());
		intent.putExtra("student_name", data.getStudent_name());
		intent.putExtra("student_score", data.getStudent_score());
		intent.putExtra("student_role", data.getStudent_role());
		intent.putExtra("tittleId", data.getId());
		intent.putExtra("studentId", data.getStudent_id());
		intent.putExtra("title", data.getTittle());
		intent.putExtra("HOMEWORKTYPE", data.getHomework_type());
		intent.putExtra("AUDIO", data.getAudio());
		intent.putExtra("ARTICLE", data.getArticle());
		intent.putExtra("large_image", data.getLarge_image());
		intent.putExtra("thumbnails", data.getThumbnails());
		// The marker extra is added only for grabbed homework; rows tapped from the list open the
		// same screen without it.
		if (isQiang) {
			intent.putExtra("qiangzuoye", "qiangzuoye");
		}
		startActivity(intent);
	}

	/**
	 * Stops both pull indicators because the same helper ends either a refresh or a load-more,
	 * then stamps the header with the current time in yyyy-MM-dd HH:mm:ss form.
	 */
	private void stopLoad() {
		xm_pg_lv_daipigai.stopRefresh();
		xm_pg_lv_daipigai.stopLoadMore();
		xm_pg_lv_daipigai.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_ll_qiangrenwu:
			qiangRenWu();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position counts the list view's own rows, which may include a header, so the item is
		// read through the list view and a null item is ignored.
		JalroDexDeData data = (JalroDexDeData) xm_pg_lv_daipigai.getItemAtPosition(position);
		if (data != null) {
			startPiGai(data, false);
		}
	}

	@Override
	public void onRefresh() {
		// Pull-down refreshes the counter as well as the list, matching what onResume does.
		initHomeWorkNumber();
		getNetData();
	}

	@Override
	public void onLoadMore() {
		getNetLoadMoreData();
	}

	/**
	 * Reads the list it was given by reference; getItem and getView index it directly, so
	 * positions here are data positions, without any header offset.
	 */
	private class MyAdapter extends BaseAdapter {

		private List<JalroDexDeData> datas;

		public MyAdapter(List<JalroDexDeData> datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			// A null list shows as zero rows instead of failing.
			return datas != null ? datas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position stands in as the id; the items carry no numeric id of their own
			// here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then recycled, with the ViewHolder in the view's tag
			// saving the findViewById calls on every scroll.
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.wode_qiangzuoye_list_item, null);
				holder = new ViewHolder();
				holder.xm_pg_rl_iv_pic = (ImageView) convertView.findViewById(R.id.xm_pg_rl_iv_pic);
				holder.xm_pg_iv_m_vip = (ImageView) convertView.findViewById(R.id.xm_pg_iv_m_vip);
				holder.xm_pg_tv_name = (TextView) convertView.findViewById(R.id.xm_pg_tv_name);
				holder.xm_pg_tv_time = (TextView) convertView.findViewById(R.id.xm_pg_tv_time);
				holder.xm_pg_tv_tittle = (TextView) convertView.findViewById(R.id.xm_pg_tv_tittle);
				holder.xm_pg_tv_neirong = (TextView) convertView.findViewById(R.id.xm_pg_tv_neirong);
				holder.xm_pg_tv_length = (TextView) convertView.findViewById(R.id.xm_pg_tv_length);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JalroDexDeData data = datas.get(position);
			ImageLoader.getInstance().displayImage(data.getStudent_avatar(), holder.xm_pg_rl_iv_pic, userPicOptions);
			// Only a role of exactly "2" shows the badge; null or any other value hides it, using
			// GONE so it takes no space.
			holder.xm_pg_iv_m_vip.setVisibility("2".equals(data.getStudent_role()) ? View.VISIBLE : View.GONE);
			holder.xm_pg_tv_name.setText(data.getStudent_name());
			holder.xm_pg_tv_time.setText(TimeUtil.getTime(data.getAdd_time()));
			holder.xm_pg_tv_tittle.setText(data.getTittle());
			holder.xm_pg_tv_neirong.setText(data.getContent());
			// Two apostrophes are appended to the length, so an answer_length of "35" shows as
			// 35''; a null length shows as null''.
			holder.xm_pg_tv_length.setText(data.getAnswer_length() + "''");
			return convertView;
		}
	}

	/**
	 * Caches one row's views so getView can refill a recycled row without looking them up again.
	 */
	private class ViewHolder {
		ImageView xm_pg_rl_iv_pic, xm_pg_iv_m_vip;
		TextView xm_pg_tv_name, xm_pg_tv_time, xm_pg_tv_tittle, xm_pg_tv_neirong, xm_pg_tv_length;
	}
}
