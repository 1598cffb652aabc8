package com.garsaren.lib.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 垂直的 SeekBar
 */
public class CtmVerticalSeekBar extends SeekBar {

    private Drawable mThumb;
    private OnSeekBarChangeListener mOnSeekBarChangeListener;
    
    private Context context;


    public CtmVerticalSeekBar(Context context) {
        this(context, null);
        this.context = context;
    }

    public CtmVerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
        this.context = context;
    }

    public CtmVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private void attemptClaimDrag() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Sets the thumb position.
     * 
     * @param w
     *            View length along the track
     * @param thumb
     *            Drawable representing the thumb
     * @param scale
     *            Fraction of the track at which the thumb is placed
     * @param offset
     *            Top bound of the thumb, or Integer.MIN_VALUE to keep the
     *            current vertical bounds
     */
    private void setThumbPos(int w, Drawable thumb, float scale, int offset) {
        // Example: w=200, no padding, thumb offset 0 and a thumb 20 wide give available 180. scale
        // 0.5 then puts the thumb at x=90.
        int available = w - this.getPaddingLeft() - this.getPaddingRight();
        final int thumbWidth = thumb.getIntrinsicWidth();
        final int thumbHeight = thumb.getIntrinsicHeight();
        available += this.getThumbOffset() * 2;

        // The extra space for the thumb to move on the track
        available -= thumbWidth;

        final int thumbPos = (int) (scale * available);

        int topBound, bottomBound;
        if (offset == Integer.MIN_VALUE) {
            final Rect oldBounds = thumb.getBounds();
            topBound = oldBounds.top;
            bottomBound = oldBounds.bottom;
        } else {
            topBound = offset;
            bottomBound = topBound + thumbHeight;
        }
        // Canvas will be translated, so 0,0 is where we start drawing
        thumb.setBounds(thumbPos, topBound, thumbPos + thumbWidth, bottomBound);
    }

    private void trackTouchEvent(MotionEvent event) {
        final int height = getHeight();
        final int available = height - getPaddingTop() - getPaddingBottom();
        int Y = (int) event.getY();
        float scale;
        float progress = 0;
        // Touches below the bottom padding are clamped to 0, and touches above the top padding are
        // clamped to max.
        if (Y > height - getPaddingBottom()) {
            scale = 0.0f;
        } else if (Y < getPaddingTop()) {
            scale = 1.0f;
        } else {
            // The bottom of the track is 0 and the top is max. Example: height 200 with 10px top
            // and bottom padding gives available 180. Y=100 gives (200-10-100)/180 = 0.5, so with
            // max 100 the progress is 50.
            scale = (float) (height - getPaddingBottom() - Y) / (float) available;
        }
        final int max = getMax();
        progress += scale * max;
        setProgress((int) progress);
        onProgressRefresh(scale, true);

    }

    protected void onDraw(Canvas canvas) {
        // Rotate the canvas so we draw our slider vertically
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        // Draw the seek bar
        super.onDraw(canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Swap height/width from physical attributes, so we still measure
        // properly when inserted into our parent
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    void onProgressRefresh(float scale, boolean fromUser) {
        Drawable thumb = this.mThumb;
        if (thumb != null) {
            setThumbPos(getHeight(), thumb, scale, Integer.MIN_VALUE);
                        /*
             * Since we draw translated, the drawable's bounds that it signals
             * for invalidation won't be the actual bounds we want invalidated,
             * so just invalidate this whole view.
             */
            invalidate();
        }
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onProgressChanged(this, getProgress(), fromUser);
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Width and height are passed swapped, so the superclass lays out its track along this
        // view's height.
        super.onSizeChanged(h, w, oldw, oldh);
    }

    void onStartTrackingTouch() {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    void onStopTrackingTouch() {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar does not consume the touch, so the event passes on to the parent.
        if (!this.isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            setPressed(true);
            onStartTrackingTouch();
            trackTouchEvent(event);
            // Re-running the swapped size update after each touch step makes the superclass place
            // the thumb again for the new progress.
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            break;

        case MotionEvent.ACTION_MOVE:
            trackTouchEvent(event);
            // Once dragging starts, parents stop intercepting, so a scrolling container can't take
            // over the vertical drag.
            attemptClaimDrag();
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            break;

        case MotionEvent.ACTION_UP:
            trackTouchEvent(event);
            onStopTrackingTouch();
            setPressed(false);
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            break;
        // On cancel, progress keeps its last tracked value; only the pressed state and the
        // listener are updated.
        case MotionEvent.ACTION_CANCEL:
            onStopTrackingTouch();
            setPressed(false);
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            break;
        }
        return true;
    }

    /**
     * This is an overload, not an override. It takes this class's own listener type, and SeekBar's
     * listener is left untouched.
     */
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mOnSeekBarChangeListener = l;
    }

    public void setProgress(int progress, String VolumeText, int maxVolume) {
        super.setProgress(progress);
    }

    @Override
    public void setThumb(Drawable thumb) {
        mThumb = thumb;
        super.setThumb(thumb);
        // The offset is forced to 0 for every new thumb. setThumbPos adds twice this offset to the
        // usable length.
        super.setThumbOffset(0);
    }

    public static interface OnSeekBarChangeListener {
        void onProgressChanged(CtmVerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CtmVerticalSeekBar seekBar);

        void onStopTrackingTouch(CtmVerticalSeekBar seekBar);
    }

}
