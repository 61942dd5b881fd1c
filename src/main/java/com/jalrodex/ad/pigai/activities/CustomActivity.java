/*
 * Builds a paged menu from fourteen entries, four per page, and shows it in a ViewPager with
 * previous and next arrows. initViewPager must run before setContentView because it inflates the
 * root layout into main. That view then becomes the content view and is searched for the pager.
 * Arrow clicks move pagerIndex by one. The page listener resyncs pagerIndex to the actual page and
 * hides whichever arrow has no page beyond it.
 */
package com.jalrodex.ad.pigai.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.adapter.SlideMenuAdapter;
import com.jalrodex.ad.pigai.slidemenu.SlideMenuLayout;

import java.util.ArrayList;

/**
 * 自定义一道题
 */
public class CustomActivity extends BaseActivity implements View.OnClickListener {

	private ImageView xm_pg_rl_iv_back;
	private TextView xm_pg_et_zdy;

	/**
	 * The whole array is handed to SlideMenuLayout once per page, and its length decides the page
	 * count.
	 */
	private int[] menus = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
			13 };
	private int pagerIndex = 0;
	private ArrayList<View> menuViews = null;
	private ViewGroup main = null;
	private ViewPager viewPager = null;
	private ImageView imagePrevious = null;
	private ImageView imageNext = null;

	private ImageView xm_pg_iv_comfirm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViewPager();
		setContentView(main);
		findViewId();
		setListener();
		initOperation();
	}

	private void initOperation() {
		// The next arrow is shown at start only when a second page exists; otherwise its initial
		// visibility comes from the layout.
		if (menuViews.size() > 1) {
			imageNext.setVisibility(View.VISIBLE);
		}
	}

	private void findViewId() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_et_zdy = (TextView) findViewById(R.id.xm_pg_et_zdy);

		imagePrevious = (ImageView) findViewById(R.id.ivPreviousButton);
		imageNext = (ImageView) findViewById(R.id.ivNextButton);

		xm_pg_iv_comfirm = (ImageView) findViewById(R.id.xm_pg_iv_comfirm);
		viewPager = (ViewPager) main.findViewById(R.id.slideMenu);
		viewPager.setAdapter(new SlideMenuAdapter(menuViews));
		viewPager.setOnPageChangeListener(new SlideMenuChangeListener());
	}

	private void setListener() {
		imagePrevious.setOnClickListener(this);
		imageNext.setOnClickListener(this);
		xm_pg_iv_comfirm.setOnClickListener(this);
		xm_pg_rl_iv_back.setOnClickListener(this);
	}

	/**
	 * 初始化滑动View
	 */
	public void initViewPager() {
		int num;
		LayoutInflater inflater = getLayoutInflater();
		menuViews = new ArrayList<View>();
		SlideMenuLayout menu = new SlideMenuLayout(this);
		// Ceiling division: 14 entries give 14 / 4 = 3 with remainder 2, so num is 4 pages.
		if (menus.length % 4 == 0) {
			num = menus.length / 4;
		} else {
			num = (menus.length / 4) + 1;
		}
		for (int i = 0; i < num; i++) {
			menuViews.add(menu.getSlideMenuLinerLayout(menus, i));
		}
		main = (ViewGroup) inflater.inflate(R.layout.activity_custom, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.ivPreviousButton:
			pagerIndex--;
			viewPager.setCurrentItem(pagerIndex);
			break;
		case R.id.ivNextButton:
			pagerIndex++;
			viewPager.setCurrentItem(pagerIndex);
			break;
		}
	}

	/**
	 * viewpager切换监听器
	 */
	class SlideMenuChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) { // pager state
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			int pageCount;
			pageCount = menuViews.size() - 1;
			// Overwriting pagerIndex here keeps later arrow clicks in step after the user swipes.
			pagerIndex = position;
			// pageCount is the last page index. With 4 pages it is 3: at position 0 only next
			// shows, at 3 only previous shows, and at 1 or 2 both show.
			if (position >= 0 && position < pageCount) {
				imageNext.setVisibility(View.VISIBLE);
			} else {
				imageNext.setVisibility(View.INVISIBLE);
			}
			if (position <= pageCount && position > 0) {
				imagePrevious.setVisibility(View.VISIBLE);
			} else {
				imagePrevious.setVisibility(View.INVISIBLE);
			}
		}

	}
}
