/*
 * A GridView that never scrolls by dragging and measures tall enough to lay out all its rows, for
 * use inside a scrolling parent.
 */
package com.garsaren.client.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 无滚动条、触摸滑动事件的网格布局组件
 */
public class CtmNoScrollGridView extends GridView
{
	public CtmNoScrollGridView(Context context)
	{
		super(context);
	}

	public CtmNoScrollGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CtmNoScrollGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Move events are swallowed so no drag reaches the grid, while taps still pass through.
		if (ev.getAction() == MotionEvent.ACTION_MOVE)
			return true;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The shift keeps the size within the 30 bits a MeasureSpec leaves after its two mode
		// bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
