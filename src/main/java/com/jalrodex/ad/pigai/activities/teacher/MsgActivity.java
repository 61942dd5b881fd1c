/*
 * Teacher message center: fetches the teacher's notifications from the server, shows them in a
 * pull-to-refresh list, and opens a grading screen for the tapped item. initNetData is the single
 * entry point for loading. Its code argument (1 for first load, 2 for refresh) decides whether the
 * progress bar and retry image are managed. Its async callbacks set isConnecting, replace or
 * extend mNotificationInfo, and rebuild the adapter. MyAdapter reads mNotificationInfo from the
 * activity on every call, so that field is the state shared between the network callbacks and the
 * list.
 */
package com.jalrodex.ad.pigai.activities.teacher;

import android.content.Intent;
import android.os.Bundle;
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
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.activities.BaseActivity;
import com.jalrodex.ad.pigai.activities.PiGaiDetailsActivity;
import com.jalrodex.ad.pigai.bean.NotificationCentersInfo;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.ImageLoaderConfigOptionsUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.TimeUtil;
import com.evnevo.more.mylistview.PullListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * T 消息中心
 * 
 */
public class MsgActivity extends BaseActivity implements View.OnClickListener,
		PullListView.IXListViewListener, AdapterView.OnItemClickListener {

	private ImageView xm_pg_rl_iv_back;
	private Intent intent;
	// 数据的实体集合
	protected List<NotificationCentersInfo> mNotificationInfo;
	/**
	 * Number of the next page to load more from. It is set back to 2 after every non-empty fresh
	 * load and raised by one after each appended page; for example, fresh load then one appended
	 * page gives 3.
	 */
	private int myPage = 2;
	// 判断是否在联网
	private boolean isConnecting = false;
	/**
	 * Replaced by a new instance on every non-empty first load or refresh.
	 */
	protected MyAdapter myAdapter;

	/**** 图片 ****/
	DisplayImageOptions userPicOptions = ImageLoaderConfigOptionsUtils
			.getUserPicOptions();

	/** 控件 ***********************************************************************************************************************************************************************/
	private ImageView xm_pg_iv_fail;
	private ProgressBar xm_pg_pb;
	private PullListView xm_pg_lv;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
		findView();
		setListener();
		init();

	}

	/***
	 * T 初始化数据
	 */
	private void init() {
		initNetData(1, 1);
		initGA();
	}

	/**
	 * T GA统计
	 */
	private void initGA() {
		SendActionUtil.message1(getApplicationContext(), "进入_T_消息中心");
	}

	/** 绑定控件 ******************************************************************************************************************************************************************/
	private void findView() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_iv_fail = (ImageView) findViewById(R.id.xm_pg_iv_fail);
		xm_pg_pb = (ProgressBar) findViewById(R.id.xm_pg_pb);
		xm_pg_lv = (PullListView) findViewById(R.id.xm_pg_lv);
	};

	/** 设置监听 ******************************************************************************************************************************************************************/
	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_iv_fail.setOnClickListener(this);
		xm_pg_lv.setXListViewListener(this);
		xm_pg_lv.setOnItemClickListener(this);
		// Only pull-to-refresh is turned on. Loading more from the bottom is switched off, and
		// onLoadMore does nothing.
		xm_pg_lv.setPullRefreshEnable(true);  
		xm_pg_lv.setPullLoadEnable(false);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_iv_fail:
			// 重新获取数据
			initNetData(1, 1);
			break;
		}
	}

	/** 监听布局刷新数据 ******************************************************************************************************************************************************************/

	@Override
	public void onRefresh() {
		// A pull made while a request is in flight is ignored; the running request's onFinish
		// still stops the refresh indicator.
		if (!isConnecting) {
			initNetData(2, 1);
		}
	}

	@Override
	public void onLoadMore() {
	}

	/** 对条目进行单击处理 ******************************************************************************************************************************************************************/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		NotificationCentersInfo mCentersInfo = (NotificationCentersInfo) xm_pg_lv
				.getItemAtPosition(position);
		if (mCentersInfo != null) {
			Bundle bundle = new Bundle();
			// The event is sent for every non-null item before its type is checked. Types other
			// than "4" and "5" open no screen.
			SendActionUtil.message1(getApplicationContext(), "进入_T_消息中心_作业详情页面");
			// 4：问题（作业批改情况）5：实拍（作业批改）
			if ("4".equals(mCentersInfo.getNotificationType())) {
				// 说明现在是作业的点评修改，
				intent = new Intent(this, MyTeacherPiGaiActivity.class);
				// Type 4 passes only the homework id, under the key notificationContent, plus a
				// fixed myPush4 marker.
				intent.putExtra("notificationContent",
						mCentersInfo.getHomeworkId());
				intent.putExtra("myPush4", "myPush4");
				startActivity(intent);

			} else if ("5".equals(mCentersInfo.getNotificationType())) {
				intent = new Intent(this, PiGaiDetailsActivity.class);
				// Type 5 hands over the whole notification object as a Serializable extra.
				bundle.putSerializable("mCentersInfo", mCentersInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}
	}

	/** 获取网络数据 ******************************************************************************************************************************************************************/
	private static final String TAG = "MsgActivity";

	// code: 1 首次进入, 2 刷新, 3 加载更多
	private void initNetData(final int code, final int page) {

		// Only a first load manages the progress bar and retry image; a refresh relies on the
		// list's own pull header.
		if (code == 1) {
			xm_pg_iv_fail.setVisibility(View.GONE);
			xm_pg_pb.setVisibility(View.VISIBLE);
		}
		// The URL carries only the teacher id taken from GloableParameters.userInfo, which must
		// already be set.
		String path = "http://api.example/xmpg/v2/notification_centers?"+"teacher_id="
				+ GloableParameters.userInfo.getId();
		Logger.i(TAG, "path==" + path);
		ConstantValue.client.get(path, new AsyncHttpResponseHandler() {
			// 开始
			public void onStart() {
				super.onStart();
				isConnecting = true;
				Logger.i(TAG, "正在访问网络。。。" + isConnecting);
			}

			// 结束
			public void onFinish() {
				super.onFinish();
				isConnecting = false;
				Logger.i(TAG, "访问网络结束。。。" + isConnecting);

				// On a first load the retry image appears when mNotificationInfo is still null at
				// the end. That covers a failed request (the list starts null and onFailure sets
				// nothing), a null parse result and a parse exception. An empty or filled list
				// hides it.
				if (code == 1) {
					if (mNotificationInfo != null) {
						xm_pg_iv_fail.setVisibility(View.GONE);
						xm_pg_pb.setVisibility(View.GONE);
					} else {
						xm_pg_iv_fail.setVisibility(View.VISIBLE);
						xm_pg_pb.setVisibility(View.GONE);
					}
				}
				// Runs after success and failure alike, so the pull header leaves its loading
				// state either way.
				stopLoad(xm_pg_lv);
			}

			// 失败
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
			}

			// 成功
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				doSuccess(code, statusCode, responseBody);
			}

			public void doSuccess(int code, int statusCode, byte[] responseBody) {
				String mContent = "";
				try {
					Logger.i(TAG, "statusCode==" + statusCode);
					if (responseBody != null) {
						mContent = new String(responseBody);
						Logger.i(TAG, "content=" + mContent);
						// For a first load or a refresh, the parsed list replaces the old one
						// outright.
						if (3 != code) {
							mNotificationInfo = AndroidJsonUtil
									.getNotificationCentersInfos(mContent);
							// An empty result shows a toast and returns before the adapter is
							// rebuilt, telling an adapter already shown that its list is now
							// empty. Because the list is non-null, a first load still hides the
							// retry image.
							if (mNotificationInfo != null
									&& mNotificationInfo.size() == 0) {

								Toast.makeText(getApplicationContext(),
										"没有新数据了", Toast.LENGTH_SHORT).show();
								if (myAdapter != null) myAdapter.notifyDataSetChanged();
								return;
							}
						}
						if (mNotificationInfo != null) {
							if (3 != code) {
								// A fresh listing holds page 1, so paging restarts at 2.
								myPage = 2;
								myAdapter = new MyAdapter(mNotificationInfo);
								xm_pg_lv.setAdapter(myAdapter);
							} else {
								// 加载更多数据，这里是防止最后一页出现没有数据的情况
								List<NotificationCentersInfo> nextPage = AndroidJsonUtil
										.getNotificationCentersInfos(mContent);
								// An empty next page leaves both myPage and the list unchanged.
								if (nextPage.size() == 0) {
									Toast.makeText(getApplicationContext(),
											"没有新数据了", Toast.LENGTH_SHORT)
											.show();
									return;
								}
								myPage = myPage + 1;
								// The new rows are appended to the same list the adapter reads, so
								// notifyDataSetChanged shows them without building a new adapter.
								mNotificationInfo.addAll(nextPage);
								myAdapter.notifyDataSetChanged();
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// 设置已经解析异常. Only a first load marks it for onFinish; a failed
					// refresh keeps the list shown, as a failed request does.
					if (code == 1) mNotificationInfo = null;
					System.err.println("解析异常，在finish中处理");
				}
			}
		});
	}

	/***
	 * T 适配器
	 * 
	 */
	public class MyAdapter extends BaseAdapter {

		ViewHolder holder;
		DisplayImageOptions options = ImageLoaderConfigOptionsUtils
				.getOptions();

		/**
		 * The passed list is not stored. Every method reads the activity's mNotificationInfo, so
		 * reassigning that field changes what this adapter shows.
		 */
		public MyAdapter(List<NotificationCentersInfo> datas) {
		}

		@Override
		public int getCount() {
			// Returns 0 when the list is null, so the list can be drawn before any data arrives.
			return mNotificationInfo != null ? mNotificationInfo.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mNotificationInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is offered, caching its three text views
			// in a ViewHolder stored as the view's tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.list_item_notification_center, null);
				holder.xm_pg_tv_content = (TextView) convertView
						.findViewById(R.id.xm_pg_tv_content);
				holder.xm_pg_tv_time = (TextView) convertView
						.findViewById(R.id.xm_pg_tv_time);
				holder.xm_pg_tv_title = (TextView) convertView
						.findViewById(R.id.xm_pg_tv_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.xm_pg_tv_title.setText(mNotificationInfo.get(position)
					.getTitle());
			holder.xm_pg_tv_time.setText(TimeUtil
					.getTime1Guoji(mNotificationInfo.get(position)
							.getCreated_at()));
			holder.xm_pg_tv_content.setText(mNotificationInfo.get(position)
					.getAlert());
			return convertView;
		}
	}

	/***
	 * T 定义holder复用
	 * 
	 */
	private class ViewHolder {
		TextView xm_pg_tv_title;
		TextView xm_pg_tv_content;
		TextView xm_pg_tv_time;
	}

	/**
	 * 当下载完成时调用这个方法
	 */
	private void stopLoad(PullListView lv) {
		// Both indicators are stopped because one onFinish serves refresh and load-more alike. The
		// header's last-refresh label is then set to the current time.
		lv.stopRefresh();
		lv.stopLoadMore();
		// 设置时间
		lv.setRefreshTime(getCurrentDate());
	}

	//利用SimpleDateFormat这个类，以及Format方法
	private String getCurrentDate() {
		// Formats as a 24-hour year-month-day hours:minutes:seconds string in the device's default
		// time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}

}
