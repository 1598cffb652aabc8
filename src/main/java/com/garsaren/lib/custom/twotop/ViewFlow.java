package com.garsaren.lib.custom.twotop;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Pages sideways through the views of a BaseAdapter. With the auto-flow timer on, it moves to
 * the next page every time span (ms), after the last back to the first. The flow indicator
 * follows its scrolling and page switches.
 */
public class ViewFlow extends ViewPager {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private FlowIndicator mIndicator;
	private int mTimeSpan = 3000;
	private final SparseArray<View> mPages = new SparseArray<View>();
	private final Runnable mAutoFlow = new Runnable() {
		@Override
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 0) {
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
			}
			postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context) {
		super(context);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mIndicator != null) mIndicator.onSwitched(mPages.get(position), position);
			}
		});
	}

	public void setAdapter(final BaseAdapter adapter) {
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = adapter.getView(position, null, container);
				container.addView(view);
				mPages.put(position, view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
				mPages.remove(position);
			}
		});
		if (mIndicator != null) mIndicator.onSwitched(mPages.get(getCurrentItem()), getCurrentItem());
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		indicator.setViewFlow(this);
	}

	public void setSelection(int position) {
		setCurrentItem(position);
	}

	/**
	 * The number of pages kept built on each side of the current one.
	 */
	public void setSideBuffer(int sideBuffer) {
		setOffscreenPageLimit(sideBuffer);
	}

	public void setTimeSpan(int timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer(boolean autoFlow) {
		removeCallbacks(mAutoFlow);
		if (autoFlow) postDelayed(mAutoFlow, mTimeSpan);
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) mIndicator.onScrolled(h, v, oldh, oldv);
	}
}
