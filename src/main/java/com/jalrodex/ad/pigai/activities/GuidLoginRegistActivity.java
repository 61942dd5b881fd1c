/*
 * Shows a swipeable intro of three static page layouts, with two text buttons that open the
 * registration or login screen. The pager adapter inflates a page when the pager asks for a
 * position and removes it when asked to destroy it, so only pages near the current one stay
 * attached. A static instance points at the live screen while it exists, which lets other screens
 * reach it.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrodex.ad.pigai.R;

/**
 * 引导页: 翻看介绍页后进入登录或注册
 */
public class GuidLoginRegistActivity extends BaseActivity implements View.OnClickListener {
	public static GuidLoginRegistActivity instance;
	/**
	 * Sets the page order in the pager; getCount follows this array's length, so adding a layout
	 * here adds a page.
	 */
	private static final int[] PAGES = { R.layout.viewpager_item, R.layout.viewpager_item1, R.layout.viewpager_item2 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ydy);
		instance = this;
		((ViewPager) findViewById(R.id.xm_pg_vp)).setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The inflated view is added to the container and also returned as the page key,
				// which is why isViewFromObject can compare by identity.
				View page = View.inflate(GuidLoginRegistActivity.this, PAGES[position], null);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		((TextView) findViewById(R.id.xm_pg_tv_rg)).setOnClickListener(this);
		((TextView) findViewById(R.id.xm_pg_tv_lg)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_tv_rg:
			startActivity(new Intent(this, RegistWithQQAndSinaActivity.class));
			break;
		case R.id.xm_pg_tv_lg:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only when it still points at this screen, so a newer instance that has already
		// replaced it is kept.
		if (instance == this) {
			instance = null;
		}
	}
}
