/*
 * A ViewPager whose swipe paging can be switched off through a flag; setCurrentItem still changes
 * pages either way.
 */
package com.garsaren.lib.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CtmViewPager extends ViewPager {

	private boolean isCanScroll = true;

	public CtmViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CtmViewPager(Context context) {
		super(context);
	}

	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	/**
	 * With scrolling off, returning false from both touch methods keeps the pager from handling or
	 * intercepting drags, so touches still reach its pages.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		return this.isCanScroll ? super.onTouchEvent(ev) : false;
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return this.isCanScroll ? super.onInterceptTouchEvent(ev) : false;
	}

	public void setCanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}
}
