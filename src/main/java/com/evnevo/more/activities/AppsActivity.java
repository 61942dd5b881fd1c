/*
 * Loads a list of other apps as JSON and shows it in a ListView. While a request runs, a spinning
 * indicator is shown. When the request fails or returns nothing usable, a retry view appears
 * instead. onCreate wires the back button, the retry view and row clicks to this activity, then
 * calls loadApps; the retry view calls loadApps again through onClick. The parsed list is kept in
 * apps, and both the inner adapter and onItemClick read that field, so rows and taps are resolved
 * against the most recently assigned list.
 */
package com.evnevo.more.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.activities.BaseActivity;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.ImageLoaderConfigOptionsUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.TimeUtil;
import com.evnevo.more.domain.More;

import java.util.List;

import org.apache.http.Header;

/**
 * 系统应用: 同一开发者的其它应用, 点击进入下载
 */
public class AppsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "AppsActivity";
	/**
	 * Fixed request address; every load and retry sends it unchanged.
	 */
	private static final String APPS_PATH = "http://app.example/apps.json?app_number=and008";
	private ListView xm_common_lv;
	private ImageView xm_common_rotatemore;
	private View xm_common_addrefresh;
	/**
	 * Assigned only in onSuccess. It is null when the body is null or when getMoreAppList returns
	 * null.
	 */
	private List<More> apps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_apps);
		xm_common_lv = (ListView) findViewById(R.id.xm_common_lv);
		xm_common_rotatemore = (ImageView) findViewById(R.id.xm_common_rotatemore);
		xm_common_addrefresh = findViewById(R.id.xm_common_addrefresh);
		findViewById(R.id.xm_iv_common_xlyy_back).setOnClickListener(this);
		xm_common_addrefresh.setOnClickListener(this);
		xm_common_lv.setOnItemClickListener(this);
		loadApps();
	}

	/**
	 * The retry view is hidden before the request starts, so it can't be tapped again while a
	 * request is in flight. It reappears only on failure or on an unusable body.
	 */
	private void loadApps() {
		xm_common_addrefresh.setVisibility(View.GONE);
		xm_common_rotatemore.setVisibility(View.VISIBLE);
		xm_common_rotatemore.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_more));
		ConstantValue.client.get(APPS_PATH, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				// A missing body and an unparseable one end the same way: apps is null, no adapter
				// is set, and the retry view is shown.
				apps = body == null ? null : AndroidJsonUtil.getMoreAppList(new String(body));
				if (apps == null) {
					xm_common_addrefresh.setVisibility(View.VISIBLE);
				} else {
					// A new adapter is created on each successful load. It holds no copy of the
					// data and reads apps directly.
					xm_common_lv.setAdapter(new AppsAdapter());
				}
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable e) {
				Logger.i(TAG, "status=" + status);
				xm_common_addrefresh.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
				// The library calls onFinish after both success and failure, so the indicator is
				// stopped whichever branch ran.
				xm_common_rotatemore.clearAnimation();
				xm_common_rotatemore.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only two views have this listener. The back button finishes the activity; any other view
		// is the retry view and triggers a reload.
		if (v.getId() == R.id.xm_iv_common_xlyy_back) {
			finish();
		} else {
			loadApps();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This plain ListView has no header rows, so position indexes apps directly. The row's
		// download string is handed to whatever app handles ACTION_VIEW for that URI.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getDownload())));
	}

	private class AppsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are. Every field below is rewritten, so nothing
			// from the row's previous item stays visible.
			if (convertView == null) {
				convertView = View.inflate(AppsActivity.this, R.layout.common_list_item_more, null);
			}
			More more = apps.get(position);
			ImageLoader.getInstance().displayImage(more.getPicture(),
					(ImageView) convertView.findViewById(R.id.xm_common_more_list_item_iv), ImageLoaderConfigOptionsUtils.getOptions());
			((TextView) convertView.findViewById(R.id.xm_common_more_list_item_name)).setText(more.getName());
			((TextView) convertView.findViewById(R.id.xm_common_more_list_item_time)).setText(TimeUtil.getTimeYMD(more.getUpdated_at()));
			((TextView) convertView.findViewById(R.id.xm_common_more_list_item_des)).setText(more.getIntroduction());
			return convertView;
		}
	}
}
