/*
 * Checks two custom views inflated from the app's layouts under Robolectric. The list test drives
 * refresh, scrolling and load-more through the list's public calls, a synthetic drag and footer
 * clicks, and tallies listener calls in one shared array. Each of its assertions rests on the
 * state that the steps before it leave. The ring test draws into a Canvas subclass that keeps only
 * the last text and arc sweep.
 */
package com.jalrodex.ad.pigai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;

import com.evnevo.more.mylistview.PullListView;
import com.jalrodex.ad.pigai.view.CircleProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The list and ring views as the screens' own layouts hold them. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own set-up Activity and no
	 * view state carries over.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Width is fixed at 480 and height is left unspecified, so the result is the height the view
	 * asks for; a collapsed header measures 0.
	 */
	private static int height(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		return v.getMeasuredHeight();
	}

	/**
	 * One move makes the whole gesture, so the list sees a single jump of toY minus fromY, with
	 * event times of 0, 10 and 20 ms.
	 */
	private static void drag(View list, float fromY, float toY) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	@Test
	public void pullListRefreshesLoadsMoreAndKeepsOneHeader() {
		View screen = LayoutInflater.from(activity).inflate(R.layout.activity_daipingjia, null);
		PullListView list = (PullListView) screen.findViewById(R.id.xm_pg_lv);
		// Slot 0 counts onRefresh calls, slot 1 counts onLoadMore calls and slot 2 keeps the last
		// total from onScroll; an array lets the anonymous listeners change it.
		int[] calls = new int[3];
		list.setXListViewListener(new PullListView.IXListViewListener() {
			public void onRefresh() {
				calls[0]++;
			}

			public void onLoadMore() {
				calls[1]++;
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int state) {
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
				calls[2] = total;
			}
		});
		list.setRefresh(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
		assertEquals(1, calls[0]);
		assertEquals(1, list.getHeaderViewsCount());
		// Position 0 is the single header, so the first row is at 1.
		assertEquals("a", list.getItemAtPosition(1));
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
		View header = rows.getView(0, null, list);
		View footer = rows.getView(rows.getCount() - 1, null, list);
		assertTrue(Phone.texts(header).contains("正在加载..."));
		assertTrue(height(header) > 0);
		list.stopRefresh();
		assertTrue(Phone.texts(header).contains("下拉刷新"));
		assertEquals(0, height(header));

		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// The 5 items are 1 header, 3 rows and 1 footer, as onScroll reports once the list is laid
		// out.
		assertEquals(5, calls[2]);
		// A 300-pixel pull down from y=100 starts a second refresh.
		drag(list, 100, 400);
		assertEquals(2, calls[0]);

		assertFalse(footer.performClick());
		assertEquals(Collections.emptyList(), Phone.texts(footer));
		list.setPullLoadEnable(true);
		assertEquals(Arrays.asList("查看更多"), Phone.texts(footer));
		// The second click comes while loading, so onLoadMore runs only once until stopLoadMore.
		footer.performClick();
		footer.performClick();
		assertEquals(1, calls[1]);
		assertEquals(Collections.emptyList(), Phone.texts(footer));
		list.stopLoadMore();
		assertEquals(Arrays.asList("查看更多"), Phone.texts(footer));
		footer.performClick();
		assertEquals(2, calls[1]);
	}

	/** What the ring draws last: its centre text and the sweep of its score arc. */
	static String drawn(View ring) {
		// Slot 0 keeps the last drawText string and slot 1 keeps the last drawArc sweep, rounded
		// to whole degrees.
		String[] last = new String[2];
		ring.layout(0, 0, 100, 100);
		ring.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				last[0] = text;
			}

			@Override
			public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
				last[1] = String.valueOf(Math.round(sweep));
			}
		});
		// A part that is never drawn reads as "null" in the result.
		return last[0] + "|" + last[1];
	}

	@Test
	public void ringShowsScoreOrItsText() {
		CircleProgressBar ring = (CircleProgressBar) View.inflate(activity, R.layout.pigai_list_item, null)
				.findViewById(R.id.xm_pg_iv_ispigai);
		ring.setProgressText("待批");
		assertEquals("待批|0", drawn(ring));
		ring.setProgress(24);
		// A score of 24 gives a 288-degree sweep, 12 times the score.
		assertEquals("24|288", drawn(ring));
		ring.setProgressText("打分");
		assertEquals("打分|288", drawn(ring));
		// A null text brings back the score as the centre text, and the arc is unchanged.
		ring.setProgressText(null);
		assertEquals("24|288", drawn(ring));
	}
}
