/*
 * Hosts two comment pages, sent and received, in a ViewPager that is switched by swiping or by
 * tapping either header. An underline view is moved to sit under the header of the selected page.
 */
package com.jalrodex.ad.pigai.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.fragment.FragmentCommentReceive;
import com.jalrodex.ad.pigai.fragment.FragmentCommentSend;

/**
 * 我的评论: 发出的 / 收到的 两页
 */
public class MyCommentActivity extends FragmentActivity implements View.OnClickListener {
	private ViewPager comment_viewpager;
	private View comment_send_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycomment);
		comment_send_line = findViewById(R.id.comment_send_line);
		comment_viewpager = (ViewPager) findViewById(R.id.comment_viewpager);
		comment_viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Position 0 is the sent page and 1 the received page; the header clicks below
				// rely on this order.
				return position == 0 ? new FragmentCommentSend() : new FragmentCommentReceive();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		comment_viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The underline shifts by its own width per page index: page 0 puts it at its
				// layout position and page 1 moves it one width to the right.
				comment_send_line.setTranslationX(position * comment_send_line.getWidth());
			}
		});
		findViewById(R.id.comment_back).setOnClickListener(this);
		findViewById(R.id.comment_send_container).setOnClickListener(this);
		findViewById(R.id.comment_receive_container).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_back:
			finish();
			break;
		case R.id.comment_send_container:
			// A header tap only changes the page; the underline then moves through onPageSelected
			// above.
			comment_viewpager.setCurrentItem(0);
			break;
		case R.id.comment_receive_container:
			comment_viewpager.setCurrentItem(1);
			break;
		}
	}
}
