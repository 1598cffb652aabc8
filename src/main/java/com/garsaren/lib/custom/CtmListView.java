/*
 * Pull-to-refresh and pull-to-load-more list. Vertical drags at the top grow a header view, and
 * drags at the bottom grow the footer's bottom margin. Releasing past a threshold calls the
 * listener's onRefresh or onLoadMore. onTouchEvent feeds drag distances into updateHeaderHeight or
 * updateFooterHeight; on release, resetHeaderHeight or resetFooterHeight start one shared
 * Scroller, and computeScroll applies each frame to the part chosen by mScrollBack. The list
 * registers itself as its own scroll listener and forwards each callback to the listener given to
 * setOnScrollListener. stopRefresh and stopLoadMore clear the busy flags.
 */
package com.garsaren.lib.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.garsaren.lib.util.ResourceUtils;

public class CtmListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * If the listener given to setOnScrollListener also implements this, it gets onXScrolling on
	 * each header drag step and each Scroller animation frame.
	 */
	public interface OnXScrollListener extends OnScrollListener {
		public void onXScrolling(View view);
	}

	/**
	 * Drag distance is divided by this, so a 90px finger move changes the header or footer by
	 * 50px.
	 */
	private static final float OFFSET_RATIO = 1.8f;
	/**
	 * Footer bottom margin, in pixels, past which a release starts loading more;
	 * updateFooterHeight also switches the footer between states 0 and 1 at this value.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	private static final int SCROLL_DURATION = 400;
	/**
	 * The two mScrollBack values tell computeScroll whether the Scroller drives the footer margin
	 * or the header height.
	 */
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLLBACK_HEADER = 0;
	private boolean mEnablePullLoad;
	private boolean mEnablePullRefresh;
	private ListViewFooter mFooterView;
	private boolean mIsFooterReady;
	/**
	 * Raw Y of the previous touch event, or -1 when there is no baseline; every action other than
	 * down or move sets it back to -1.
	 */
	private float mLastY;
	private TextView mHeaderTimeView;
	private ListViewHeader mHeaderView;
	private RelativeLayout mHeaderViewContent;
	/**
	 * Height of the header content, read once after the first layout and 0 until then; it is both
	 * the refresh trigger and the height the header rests at while refreshing.
	 */
	private int mHeaderViewHeight;
	private IListViewListener mListViewListener;
	private AbsListView.OnScrollListener mScrollListener;
	private Scroller mScroller;
	private int mScrollBack;
	/**
	 * Total from onScroll, which counts header and footer rows; onTouchEvent compares the last
	 * visible position with it to detect the bottom.
	 */
	private int mTotalItemCount;
	private boolean mPullLoading;
	private boolean mPullRefreshing;

	public CtmListView(Context context) {
		super(context);
		mLastY = -1;
		mEnablePullRefresh = true;
		mPullRefreshing = false;
		mIsFooterReady = false;
		initWithContext(context);
	}

	public CtmListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLastY = -1;
		mEnablePullRefresh = true;
		mPullRefreshing = false;
		mIsFooterReady = false;
		initWithContext(context);
	}

	public CtmListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mLastY = -1;
		mEnablePullRefresh = true;
		mPullRefreshing = false;
		mIsFooterReady = false;
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// super is used because the overridden setOnScrollListener only stores an outside
		// listener; the list itself must get the events to track mTotalItemCount and forward them.
		super.setOnScrollListener(this);

		mHeaderView = new ListViewHeader(context);
		mHeaderViewContent = (RelativeLayout) mHeaderView
				.findViewById(ResourceUtils.getResourceId(context, "id",
						"xlistview_header_content"));
		mHeaderTimeView = (TextView) mHeaderView
				.findViewById(ResourceUtils.getResourceId(context, "id",
						"xlistview_header_time"));
		addHeaderView(mHeaderView);
		// The footer is created now but only added in the first setAdapter call.
		mFooterView = new ListViewFooter(context);

		// The content height is not known until layout, so it is read in the first global layout
		// pass and the listener then unregisters itself.
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mHeaderViewHeight = mHeaderViewContent.getHeight();
						getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
		super.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		super.setMeasuredDimension(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
	}

	private void invokeOnScrolling() {
		if (mScrollListener instanceof OnXScrollListener) {
			OnXScrollListener listener = (OnXScrollListener) mScrollListener;
			listener.onXScrolling(this);
		}
	}

	/**
	 * Animates a positive footer margin back to 0; a margin of 0 or less starts no animation.
	 */
	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin,
					SCROLL_DURATION);
			invalidate();
		}
	}

	/**
	 * Settles the header fully closed, or at mHeaderViewHeight while refreshing. With
	 * mHeaderViewHeight 60 and a visible height of 100 during a refresh, the Scroller runs from
	 * 100 by -40 to 60. At 50 during a refresh nothing moves. When not refreshing, it always
	 * scrolls to 0.
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		if (height == 0)
			return;
		if (mPullRefreshing && height <= mHeaderViewHeight)
			return;
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight)
			finalHeight = mHeaderViewHeight;
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height,
				SCROLL_DURATION);
		invalidate();
	}

	/**
	 * The flag and footer state 2 are set before onLoadMore, so a listener that calls stopLoadMore
	 * right away returns the footer to state 0.
	 */
	private void startLoadMore() {
		mPullLoading = true;
		mFooterView.setState(2);
		if (mListViewListener != null)
			mListViewListener.onLoadMore();
	}

	/**
	 * The margin always changes, but the footer state follows the threshold only while
	 * pull-loading is on and idle: a margin of 60 gives state 1, 40 gives state 0.
	 */
	private void updateFooterHeight(float delta) {
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA)
				mFooterView.setState(1);
			else
				mFooterView.setState(0);
		}
		mFooterView.setBottomMargin(height);
	}

	/**
	 * While idle, the header shows state 1 once it is taller than its content, else state 0.
	 */
	private void updateHeaderHeight(float delta) {
		mHeaderView.setVisibleHeight((int) delta
				+ mHeaderView.getVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (mHeaderView.getVisibleHeight() > mHeaderViewHeight)
				mHeaderView.setState(1);
			else
				mHeaderView.setState(0);
		}
		// Keeps the list pinned at the top so the growing header stays in view.
		setSelection(0);
	}

	/**
	 * On each frame while the Scroller runs, the current value goes to the header height or footer
	 * margin picked by mScrollBack. postInvalidate keeps the frames coming until the animation
	 * ends.
	 */
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER)
				mHeaderView.setVisibleHeight(mScroller.getCurrY());
			else
				mFooterView.setBottomMargin(mScroller.getCurrY());
			postInvalidate();
			invokeOnScrolling();
		}
		super.computeScroll();
	}

	/**
	 * Absolute X and Y travel added up since ACTION_DOWN, plus the last X and Y, so
	 * onInterceptTouchEvent can compare horizontal with vertical motion.
	 */
	private float mDY;
	private float mDX;
	private float mLX;
	private float mLY;
	boolean mIntercept;
	int mLastAct = -1;

	/**
	 * When a move's total X travel exceeds its Y travel (say 30 against 10), it returns false and
	 * records the move, so later moves return false without rechecking. Every other path clears
	 * mIntercept and uses ListView's own decision.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float curX = ev.getX();
			float curY = ev.getY();
			mDX += Math.abs(curX - mLX);
			mDY += Math.abs(curY - mLY);
			mLX = curX;
			mLY = curY;
			// mostly horizontal moves are left to the children
			if (!mIntercept || mLastAct != MotionEvent.ACTION_MOVE) {
				if (mDX > mDY) {
					mIntercept = true;
					mLastAct = MotionEvent.ACTION_MOVE;
					return false;
				}
			} else
				return false;
			break;
		case MotionEvent.ACTION_DOWN:
			// A new gesture restarts the added-up distances from the touch-down point.
			mDX = mDY = 0f;
			mLX = ev.getX();
			mLY = ev.getY();
			break;
		}
		mLastAct = ev.getAction();
		mIntercept = false;
		return super.onInterceptTouchEvent(ev);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null)
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null)
			mScrollListener.onScrollStateChanged(view,
					scrollState);
	}

	/**
	 * The event always goes on to ListView afterwards, so normal scrolling still happens alongside
	 * the resizing.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		// With no baseline, for example when this view did not see the down event, the current
		// position becomes the baseline and the first delta is 0.
		if (mLastY == -1)
			mLastY = ev.getRawY();

		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive deltaY means the finger moved down.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// At the top, a downward drag opens the header and any drag resizes an open one. At
			// the bottom, an upward drag is negated into footer growth, so a 36px upward move
			// gives updateFooterHeight(20).
			if (getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RATIO);
				invokeOnScrolling();
			} else if (getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0))
				updateFooterHeight(-deltaY / OFFSET_RATIO);
			break;
		// Up, cancel and other actions end the drag. A header taller than its content starts a
		// refresh, a footer margin over PULL_LOAD_MORE_DELTA starts a load, and the part is then
		// animated back.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh
						&& mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
					// Set before resetHeaderHeight so the header settles at its content height
					// instead of closing.
					mPullRefreshing = true;
					mHeaderView.setState(2);
					if (mListViewListener != null)
						mListViewListener.onRefresh();
				}
				resetHeaderHeight();
			} else if (getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad && !mPullLoading
						&& mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA)
					startLoadMore();
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setAdapter(ListAdapter adapter) {
		// The footer is added only on the first call, so repeated setAdapter calls do not stack
		// footers.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setListViewListener(IListViewListener iListViewListener) {
		mListViewListener = iListViewListener;
	}

	public void setLoadMoreText(int textId) {
		if (mFooterView != null) {
			mFooterView.setLoadMoreText(textId);
		}
	}

	public void setLoadMoreText(String text) {
		if (mFooterView != null) {
			mFooterView.setLoadMoreText(text);
		}
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		super.setOnItemClickListener(l);
	}

	public void setOnScrollListener(
			AbsListView.OnScrollListener onScrollListener) {
		// Stored for forwarding only; the list's own registration from initWithContext stays in
		// place.
		mScrollListener = onScrollListener;
	}

	/**
	 * Disabling hides the footer and drops its click handler. Enabling resets the loading flag and
	 * footer state, and lets a tap on the footer start a load as well as a pull.
	 */
	public void setPullLoadEnable(boolean pullLoadEnable) {
		mEnablePullLoad = pullLoadEnable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(0);
			mFooterView.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					startLoadMore();
				}
			});
		}
	}

	public void setPullRefreshEnable(boolean pullRefreshEnable) {
		mEnablePullRefresh = pullRefreshEnable;
		// INVISIBLE hides the header content but keeps its space in layout.
		if (!mEnablePullRefresh)
			mHeaderViewContent.setVisibility(View.INVISIBLE);
		else
			mHeaderViewContent.setVisibility(View.VISIBLE);
	}

	public void setRefreshTime(String refreshTime) {
		mHeaderTimeView.setText(refreshTime);
	}

	public void stopLoadMore() {
		// Only the footer state is reset here; resetFooterHeight handles the margin on release.
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(0);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			// Clearing the flag first makes resetHeaderHeight close the header fully instead of
			// stopping at its content height.
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}
}
