/*
 * Builds one horizontal page of a paged menu: each call makes a new LinearLayout holding up to
 * four text items of equal width, taken from a slice of the menus array chosen by pageIndex.
 */
package com.jalrodex.ad.pigai.slidemenu;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 生成分页菜单的每一页，每页4项
 */
public class SlideMenuLayout {

	private static final int PAGE_SIZE = 4;
	private Activity activity;

	public SlideMenuLayout(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 第pageIndex页，包含menus里的最多4项
	 */
	public View getSlideMenuLinerLayout(int[] menus, int pageIndex) {
		LinearLayout page = new LinearLayout(activity);
		page.setOrientation(LinearLayout.HORIZONTAL);
		page.setWeightSum(PAGE_SIZE);
		// Page p covers indexes 4p to 4p+3, clipped to the array length: with 6 menus, page 1
		// holds only indexes 4 and 5, and page 2 comes back empty.
		int end = Math.min(menus.length, (pageIndex + 1) * PAGE_SIZE);
		for (int i = pageIndex * PAGE_SIZE; i < end; i++) {
			TextView item = new TextView(activity);
			item.setGravity(Gravity.CENTER);
			// The text is the stored value plus one, so a value of 0 shows as "1".
			item.setText(String.valueOf(menus[i] + 1));
			// Width 0 with weight 1 against a weight sum of 4 makes each item a quarter of the
			// page, even when the last page has fewer than four items.
			page.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		return page;
	}
}
