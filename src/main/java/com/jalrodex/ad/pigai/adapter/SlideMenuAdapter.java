/*
 * Pages through a caller-supplied list of prebuilt views, one per page. The list is kept by
 * reference, not copied. Each view is added to the container when its page is created and removed
 * when the page is destroyed.
 */
package com.jalrodex.ad.pigai.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 分页菜单的ViewPager适配器，每页一个View
 */
public class SlideMenuAdapter extends PagerAdapter {

	private ArrayList<View> pageViews;

	public SlideMenuAdapter(ArrayList<View> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity check matches a
		// page to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pageViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
