/*
 * Shows the signed-in student's notification list and opens the matching screen when a row is
 * tapped. onCreate wires the views and listeners, then init starts a first load; initNetData
 * fetches the notification list for GloableParameters.userInfo's id through the shared
 * ConstantValue.client, and the response handler fills mNotificationInfo and sets MyAdapter on the
 * list. MyAdapter reads that activity field directly, so replacing or appending to it changes what
 * the list shows. isConnecting is true from onStart to onFinish, and pull-to-refresh skips a new
 * request while it is set. onFinish always calls stopLoad so the pull header stops spinning
 * whether or not parsing worked.
 */
package com.jalrodex.ad.pigai.activities;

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
 * 我消息界面
 */
public class MsgActivity extends BaseActivity implements View.OnClickListener,
		PullListView.IXListViewListener, AdapterView.OnItemClickListener {
	private static final String TAG = "MsgActivity";
	private ImageView xm_pg_rl_iv_back;
	private ProgressBar xm_pg_pb;
	private PullListView xm_pg_lv;
	/**
	 * Reset to 2 whenever a full list replaces the current one, and incremented only when a code-3
	 * response appends a non-empty page.
	 */
	private int myPage = 2;
	private ImageView xm_pg_iv_fail;
	protected List<NotificationCentersInfo> mNotificationInfo;
	protected MyAdapter myAdapter;
	private Intent intent;
	private boolean isConnecting = false;
	/**
	 * Built once per activity instance from the shared image options helper.
	 */
	DisplayImageOptions userPicOptions = ImageLoaderConfigOptionsUtils
			.getUserPicOptions();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_student);
		findView();
		setListener();
		init();
	}

	private void init() {
		SendActionUtil.message1(getApplicationContext(), "进入_S_我_消息页");
		// Code 1 is the first load: it toggles the progress bar and failure image, while code 2
		// (pull refresh) leaves them alone.
		initNetData(1, 1);
	}

	private void findView() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_iv_fail = (ImageView) findViewById(R.id.xm_pg_iv_fail);
		xm_pg_pb = (ProgressBar) findViewById(R.id.xm_pg_pb);
		xm_pg_lv = (PullListView) findViewById(R.id.xm_pg_lv);
	}

	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_iv_fail.setOnClickListener(this);
		xm_pg_lv.setXListViewListener(this);
		xm_pg_lv.setOnItemClickListener(this);
		xm_pg_lv.setPullRefreshEnable(true);
		// Only pull-to-refresh is enabled; onLoadMore is not triggered while pull-load is off.
		xm_pg_lv.setPullLoadEnable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_iv_fail:
			// Tapping the failure image retries with code 1, so the progress bar shows again and
			// onFinish decides afresh between list and failure image.
			initNetData(1, 1);

			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Guards against stacking requests while one is still running; the flag is cleared in
		// onFinish.
		if (!isConnecting) {
			initNetData(2, 1);

		}

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The row object comes from the list's adapter, which is MyAdapter's getItem, so it is a
		// NotificationCentersInfo.
		NotificationCentersInfo mCentersInfo = (NotificationCentersInfo) xm_pg_lv
				.getItemAtPosition(position);

		if (mCentersInfo != null) {

			Bundle bundle = new Bundle();

			// Type "3" opens the homework screen without extras; types "1" and "2" both open the
			// details screen with the whole item serialized under the key "mCentersInfo". Any
			// other type does nothing.
			if ("3".equals(mCentersInfo.getNotificationType())) {

				intent = new Intent(MsgActivity.this,
						MyTeachersHomeWorksActivity.class);
				startActivity(intent);

			} else if ("1".equals(mCentersInfo.getNotificationType())) {

				intent = new Intent(MsgActivity.this, PiGaiDetailsActivity.class);
				bundle.putSerializable("mCentersInfo", mCentersInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if ("2".equals(mCentersInfo.getNotificationType())) {

				intent = new Intent(MsgActivity.this, PiGaiDetailsActivity.class);
				bundle.putSerializable("mCentersInfo", mCentersInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}
	}

	/**
	 * 请求数据
	 */
	private void initNetData(final int code, final int page) {

		if (code == 1) {

			xm_pg_iv_fail.setVisibility(View.GONE);
			xm_pg_pb.setVisibility(View.VISIBLE);
		}

		// The URL is built only from the student id, so each call fetches the full list.
		String url = "http://api.example/v2/notification_centers?student_id="
				+ GloableParameters.userInfo.getId();

		ConstantValue.client.get(url,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						isConnecting = true;
						Logger.i(TAG, "正在访问网络。。。" + isConnecting);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						isConnecting = false;
						Logger.i(TAG, "访问网络结束。。。" + isConnecting);

						// For the first load the list's presence after parsing picks the screen: a
						// non-null list hides both indicators, null shows the failure image. A
						// parse exception sets it to null so that case lands on the failure image.
						if (code == 1) {
							if (mNotificationInfo != null) {
								xm_pg_iv_fail.setVisibility(View.GONE);
								xm_pg_pb.setVisibility(View.GONE);

							} else {
								xm_pg_iv_fail.setVisibility(View.VISIBLE);
								xm_pg_pb.setVisibility(View.GONE);
							}

						}

						stopLoad(xm_pg_lv);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

						doSuccess(code, statusCode, responseBody);

					}

					public void doSuccess(final int code, final int statusCode,
							final byte[] responseBody) {

						try {
							Logger.i(TAG, "arg0==" + statusCode);
							if (responseBody != null) {
								String mContent = new String(responseBody);
								Logger.i(TAG, "content=" + mContent);

								// 解析数据
								if (3 != code) {
									// For codes 1 and 2 the parsed list replaces mNotificationInfo
									// outright. An empty result only shows a toast and refreshes
									// any existing adapter before returning, so no new adapter is
									// set.
									mNotificationInfo = AndroidJsonUtil
											.getNotificationCentersInfos(mContent);

									if (mNotificationInfo != null
											&& mNotificationInfo.size() == 0) {

										Toast.makeText(
												getApplicationContext(),
												"没有新数据了", Toast.LENGTH_SHORT)
												.show();
										if (myAdapter != null) myAdapter.notifyDataSetChanged();
										return;

									}
								}
								if (mNotificationInfo != null) {
									if (3 != code) {
										myPage = 2;
										myAdapter = new MyAdapter(
												mNotificationInfo);
										xm_pg_lv.setAdapter(myAdapter);
									} else {
										// Code 3 parses the response into a separate list and
										// appends it to the current one, reusing the existing
										// adapter instead of rebuilding it.
										List<NotificationCentersInfo> nextPage = AndroidJsonUtil
												.getNotificationCentersInfos(mContent);
										if (nextPage.size() == 0) {
											Toast.makeText(
													getApplicationContext(),
													"没有新数据了",
													Toast.LENGTH_SHORT).show();
										} else {
											myPage++;
											mNotificationInfo.addAll(nextPage);
											myAdapter.notifyDataSetChanged();
										}
									}

								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Nulling the list here is what makes onFinish show the failure image
							// for code 1; a failed refresh or load-more keeps the list shown.
							if (code == 1) mNotificationInfo = null;
							if (myAdapter != null) myAdapter.notifyDataSetChanged();
							System.err.println("解析异常，在finish中处理");
						}
					}
				});
	}

	/**
	 * The constructor argument is not stored; every count and row comes from the activity's
	 * mNotificationInfo, and a null list yields a count of 0.
	 */
	public class MyAdapter extends BaseAdapter {

		ViewHolder holder;
		DisplayImageOptions options = ImageLoaderConfigOptionsUtils
				.getOptions();

		public MyAdapter(List<NotificationCentersInfo> datas) {
		}

		@Override
		public int getCount() {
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
			// Standard holder pattern: a new row is inflated and its three TextViews cached in the
			// tag, while a recycled row reuses its cached holder.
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
			// The created_at value is formatted by TimeUtil.getTime1Guoji before display.
			holder.xm_pg_tv_time
					.setText(TimeUtil
							.getTime1Guoji(mNotificationInfo.get(position)
									.getCreated_at()));
			holder.xm_pg_tv_content.setText(mNotificationInfo.get(position)
					.getAlert());

			return convertView;
		}

	}

	private class ViewHolder {

		TextView xm_pg_tv_title;
		TextView xm_pg_tv_time;
		TextView xm_pg_tv_content;

	}

	/**
	 * 完成刷新操作，重置下拉刷新
	 */
	private void stopLoad(PullListView lv) {
		// Both indicators are stopped because one handler serves refresh and load-more, and the
		// header then shows the time of this finish.
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(getCurrentDate());
	}

	private String getCurrentDate() {
		// A new formatter per call, with the pattern yyyy-MM-dd HH:mm:ss in the device's default
		// locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}

}
