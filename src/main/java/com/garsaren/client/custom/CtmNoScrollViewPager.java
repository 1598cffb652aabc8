/*
 * A ViewPager whose swipe paging can be switched off. While noScroll is true it neither intercepts
 * nor handles touches, yet setCurrentItem still changes pages from code.
 */
package com.garsaren.client.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可设置禁止滑动的ViewPager<br>
 * 用法：只需要把任意ViewPager控件换成该控件即可，多了设置全局滑动的功能<br>
 * 注意：默认禁止滑动，可通过{@link #setNoScroll(boolean)}设置是否滑动
 */
public class CtmNoScrollViewPager extends ViewPager
{
	/** 是否禁止滑动 */
	private boolean noScroll = true;
	
	public CtmNoScrollViewPager(Context context)
	{
		super(context);
	}

	public CtmNoScrollViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// Returning false lets child views keep receiving touches instead of the pager taking
		// them.
		return noScroll ? false : super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Reporting the touch as unhandled stops drags from moving pages.
		return noScroll ? false : super.onTouchEvent(event);

	}

	@Override
	public void scrollTo(int x, int y)
	{
		super.scrollTo(x, y);
	}

	@Override
	public void setCurrentItem(int item)
	{
		super.setCurrentItem(item);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll)
	{
		super.setCurrentItem(item, smoothScroll);
	}

	/**
	 * 设置整个控件是否能够滑动
	 * @param noScroll true表示不可以滑动，false表示可以滑动
	 */
	public void setNoScroll(boolean noScroll)
	{
		this.noScroll = noScroll;
	}
}
