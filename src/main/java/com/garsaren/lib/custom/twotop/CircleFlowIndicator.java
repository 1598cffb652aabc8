/*
 * Draws the page dots for a ViewFlow. The flow reports its horizontal scroll through onScrolled
 * and page changes through onSwitched. onDraw turns the scroll offset into a fractional page
 * index, so the active dot slides between cells instead of jumping. The page count is read from
 * the flow's adapter on every measure and draw. A positive fade-out time makes each scroll restart
 * a delayed Runnable that sets alpha to 0.
 */
package com.garsaren.lib.custom.twotop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * One circle per page of a ViewFlow; the active circle moves with the flow's scrolling. Inactive
 * circles are drawn with the stroke colour, the active one with the fill colour. With a fade-out
 * time set, the indicator hides that many ms after the flow last scrolled.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow mViewFlow;
	/**
	 * Radius of the inactive circles, in pixels.
	 */
	private float mRadius = 4;
	/**
	 * Radius of the moving active circle; the larger of the two radii sets the cell size.
	 */
	private float mActiveRadius = 4;
	private int mActiveBorderColor = 0xFFFFFFFF;
	private int mActiveFillColor = 0xFFFFFFFF;
	private int mInactiveBorderColor = 0xFFFFFFFF;
	/**
	 * Zero is fully transparent, so inactive circles show only their stroke by default.
	 */
	private int mInactiveFillColor = 0;
	private boolean mCentered;
	private int mFadeOutTime;
	private int mScrollX;
	private final Runnable mFadeOut = new Runnable() {
		@Override
		public void run() {
			setAlpha(0);
		}
	};

	public CircleFlowIndicator(Context context) {
		super(context);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		// The measured width depends on the flow's page count, so a new flow needs a new layout.
		requestLayout();
	}

	@Override
	public void onSwitched(View view, int position) {
		// the page count may have changed with a new adapter
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		// Only the horizontal offset is kept; onDraw divides it by the flow's width.
		mScrollX = h;
		// Scrolling makes a faded indicator visible again.
		setAlpha(1);
		if (mFadeOutTime > 0) {
			// Removing the pending fade before posting it again restarts the countdown, so the
			// indicator fades only after the last scroll.
			removeCallbacks(mFadeOut);
			postDelayed(mFadeOut, mFadeOutTime);
		}
		invalidate();
	}

	public void setActiveRadius(float activeRadius) {
		mActiveRadius = activeRadius;
		requestLayout();
	}

	public void setRadius(float radius) {
		mRadius = radius;
		requestLayout();
	}

	public void setFillColor(int fillColor) {
		mActiveFillColor = fillColor;
		invalidate();
	}

	public void setStrokeColor(int strokeColor) {
		mInactiveBorderColor = strokeColor;
		invalidate();
	}

	public void setColors(int activeBorderColor, int activeFillColor, int inactiveBorderColor, int inactiveFillColor) {
		mActiveBorderColor = activeBorderColor;
		mActiveFillColor = activeFillColor;
		mInactiveBorderColor = inactiveBorderColor;
		mInactiveFillColor = inactiveFillColor;
		invalidate();
	}

	public void setCentered(boolean centered) {
		mCentered = centered;
		invalidate();
	}

	public void setFadeOutTime(int fadeOutTime) {
		// Zero or a negative value turns fading off, because onScrolled then never posts the fade.
		mFadeOutTime = fadeOutTime;
	}

	private int getCount() {
		// Without a flow or an adapter the count is 0, so measure gives only the padding width and
		// draw paints nothing.
		return mViewFlow == null || mViewFlow.getAdapter() == null ? 0 : mViewFlow.getAdapter().getCount();
	}

	/**
	 * Each circle takes a cell three radii wide.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Using the larger radius keeps the active circle inside its cell when it is the bigger
		// one.
		float radius = Math.max(mRadius, mActiveRadius);
		// For example, 5 pages with radius 4 give 5 × 3 × 4 = 60 px, plus the padding.
		int width = (int) (getCount() * 3 * radius) + getPaddingLeft() + getPaddingRight();
		// Height is the diameter plus 2 px, plus the vertical padding.
		int height = (int) (2 * radius) + 2 + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		float cell = 3 * Math.max(mRadius, mActiveRadius);
		// When centred, the leftover width is split evenly on both sides and the padding is
		// ignored; adding half a cell puts each circle at the middle of its cell.
		float left = (mCentered ? (getWidth() - count * cell) / 2 : getPaddingLeft()) + cell / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			drawCircle(canvas, left + i * cell, y, mRadius, mInactiveFillColor, mInactiveBorderColor);
		}
		// The fractional page: a scroll of 540 on a flow 720 wide gives 0.75, which puts the
		// active circle three quarters of the way from the first cell to the second.
		float page = mViewFlow == null || mViewFlow.getWidth() == 0 ? 0 : (float) mScrollX / mViewFlow.getWidth();
		// The active circle is drawn last so it sits on top of the inactive one beneath it.
		if (count > 0) drawCircle(canvas, left + page * cell, y, mActiveRadius, mActiveFillColor, mActiveBorderColor);
	}

	private void drawCircle(Canvas canvas, float x, float y, float radius, int fillColor, int borderColor) {
		// Each circle is drawn twice with the shared paint: filled first, then outlined, with the
		// default stroke width.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(fillColor);
		canvas.drawCircle(x, y, radius, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(borderColor);
		canvas.drawCircle(x, y, radius, mPaint);
	}
}
