/*
 * A ListView with a pull-down header that starts a refresh and a footer that starts a load-more,
 * both driven from onTouchEvent. While the finger moves, the header's height or the footer's
 * bottom margin grows by the travel divided by OFFSET_RADIO. On release, a position past its
 * threshold starts the action and calls IXListViewListener, and the view snaps back.
 * mPullRefreshing and mPullLoading stay set until the caller calls stopRefresh or stopLoadMore,
 * which blocks repeat triggers. The list's own scroll-listener slot holds this class, which
 * forwards events to the listener passed to setOnScrollListener.
 */
package com.evnevo.more.mylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.ad.pigai.R;

/**
 * 下拉刷新、上拉加载更多的ListView。列表头部固定有一个header，所以位置p对应数据p-1
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Drag damping. Finger travel is divided by this, so a 90 px move changes the header or footer
	 * by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Footer bottom margin, in px, that must be exceeded for a release to start a load-more. The
	 * same value decides when the hint switches to the ready text.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	/**
	 * These states are shared by the header and the footer widgets.
	 */
	private static final int STATE_LOADING = 2;

	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;
	/**
	 * -1 means no gesture is being tracked. The next event seen re-seeds it from that event's raw
	 * Y.
	 */
	private float mLastY = -1;

	private View mHeaderView;
	private View mHeaderContent;
	private View mHeaderArrow;
	private View mHeaderProgressBar;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Full header height, read from the fixed layout height of the content view. Dragging past it
	 * arms a refresh, and while refreshing the header is held at this height. The layout must give
	 * that view an exact height for this value to be meaningful.
	 */
	private int mHeaderHeight;
	/**
	 * Starts at -1 so the first setHeaderState call is never skipped by the same-state check.
	 */
	private int mHeaderState = -1;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private View mFooterContent;
	private View mFooterProgressBar;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Guards setAdapter so the footer is added only once, however many adapters are set.
	 */
	private boolean mIsFooterReady = false;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.common_listview_header, null);
		// 列表按header的内容高度测量它，所以可见高度设在内层
		LinearLayout header = new LinearLayout(context);
		// The header starts collapsed at height 0. Its params are LinearLayout.LayoutParams only
		// because of this wrapper, and setHeaderVisibleHeight casts them that way.
		header.addView(mHeaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderView.findViewById(R.id.listview_header_content);
		mHeaderArrow = mHeaderView.findViewById(R.id.listview_header_arrow);
		mHeaderProgressBar = mHeaderView.findViewById(R.id.listview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.listview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.listview_header_time);
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		setHeaderState(STATE_NORMAL);
		setHeaderVisibleHeight(0);
		// The wrapper is added as a non-selectable header, so taps on it are not reported as item
		// clicks.
		addHeaderView(header, null, false);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.common_listview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.listview_footer_content);
		mFooterProgressBar = mFooterView.findViewById(R.id.listview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.listview_footer_hint_textview);
		setFooterState(STATE_NORMAL);
		// The footer content stays hidden until setPullLoadEnable(true) is called.
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 保证footer是最后一个
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Disabling hides the footer content and removes its click listener. Enabling clears
	 * mPullLoading, so a load that was never stopped no longer blocks startLoadMore, and lets a
	 * tap on the footer start a load.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		} else {
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 设置适配器并开始刷新，结束于onRefresh()
	 */
	public void setRefresh(ListAdapter adapter) {
		// Shows the header at full height in the loading state and reports onRefresh without any
		// drag. The header stays open until the caller calls stopRefresh.
		setAdapter(adapter);
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		setHeaderVisibleHeight(mHeaderHeight);
		setSelection(0);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running; otherwise it restores the idle state and
		// collapses the header to 0.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			setHeaderVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void startLoadMore() {
		// One pending load at a time, whether it was started by a footer tap or by a release.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
		// Clamped at 0 because the negative values -1 and -2 mean MATCH_PARENT and WRAP_CONTENT to
		// the layout. For example, a height of 30 plus a delta of -45 stays at 0.
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		// Move events call this repeatedly with the same state, so redundant view updates are
		// skipped.
		if (state == mHeaderState) {
			return;
		}
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		// The arrow is flipped when a release would refresh and upright otherwise.
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		if (state == STATE_NORMAL) {
			mHeaderHint.setText("下拉刷新");
		} else if (state == STATE_READY) {
			mHeaderHint.setText("松开刷新数据");
		} else {
			mHeaderHint.setText("正在加载...");
		}
		mHeaderState = state;
	}

	private void setFooterState(int state) {
		mFooterProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// In the loading state the hint is hidden, so only the ready and normal texts are ever
		// seen.
		mFooterHint.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		mFooterContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// The state only follows the drag while idle, so a running refresh keeps its loading
			// look while dragged.
			setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
		}
		// Pins the list at the top, so the growing header pushes the rows down instead of
		// scrolling out of view.
		setSelection(0);
	}

	private void updateFooterHeight(float delta) {
		// The state test uses the unclamped sum. For example, a margin of 20 plus 40 gives 60,
		// which is over 50, so the hint reads ready.
		int margin = getFooterBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			setFooterState(margin > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(margin);
	}

	/**
	 * While refreshing, a header dragged past full height shrinks back to full height, and a
	 * shorter one is left as it is. When idle, the header always collapses to 0.
	 */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (mPullRefreshing && height > mHeaderHeight) {
			setHeaderVisibleHeight(mHeaderHeight);
		} else if (!mPullRefreshing) {
			setHeaderVisibleHeight(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a MOVE arriving with no recorded start, which would otherwise compute its delta
		// from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: the finger moves down 36 px, deltaY is 36, and the header grows by 20 px.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch takes priority. It applies only at the top of the list when the
			// header is already open or the finger moves down. The footer branch needs the last
			// row, which is the footer, to be visible, and either some margin already pulled or
			// the finger moving up.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// The sign is flipped so an upward move grows the margin: -(-90)/1.8 gives 50.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Every other action, including UP and CANCEL, ends the gesture and applies the release
		// logic.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A release with the header taller than full height starts the refresh once; later
				// releases are ignored while mPullRefreshing is set.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				if (mEnablePullLoad && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				// The margin snaps back to 0 whether or not a load started.
				setFooterBottomMargin(0);
			}
			break;
		}
		// The superclass still gets every event, so normal scrolling and item clicks keep working
		// alongside the pull handling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Forwarding is needed because the list's real scroll-listener slot is taken by this
		// class.
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
