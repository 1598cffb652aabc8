package com.garsaren.client.custom.swipmenulistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows swipe left to show the menu that the SwipeMenuCreator fills. The row is
 * shifted left and the menu items are drawn in the space it leaves. A touch while a menu is open
 * clicks the item under it or closes the menu. Positions passed to the listeners leave out the
 * header rows, so they index the adapter's own list.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Returning false closes the menu. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    private int touchSlop;
    private float downX;
    private float downY;
    /** The row being swiped or left open, its list position and its menu. */
    private View touchView;
    private int touchPosition;
    private SwipeMenu menu;
    private boolean swiping;
    private boolean menuOpen;
    /** The current gesture belongs to the menu, so the list does not see it. */
    private boolean consumed;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (menuCreator == null) return super.dispatchTouchEvent(ev);
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                consumed = menuOpen;
                if (!menuOpen) {
                    touchPosition = pointToPosition((int) downX, (int) downY);
                    touchView = getChildAt(touchPosition - getFirstVisiblePosition());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!consumed && touchView != null && touchPosition >= getHeaderViewsCount()
                        && touchPosition < getCount() - getFooterViewsCount()
                        && dx < -touchSlop && -dx > Math.abs(ev.getY() - downY)) {
                    consumed = swiping = true;
                    menu = new SwipeMenu();
                    menuCreator.create(menu);
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (onSwipeListener != null) onSwipeListener.onSwipeStart(menuPosition());
                    // the list and the row stop tracking this gesture (no scroll, press or click)
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) touchView.setTranslationX(Math.max(Math.min(dx, 0), -menuWidth()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // open when swiped past half the menu width, else snap back
                    menuOpen = -touchView.getTranslationX() * 2 > menuWidth();
                    touchView.setTranslationX(menuOpen ? -menuWidth() : 0);
                    if (onSwipeListener != null) onSwipeListener.onSwipeEnd(menuPosition());
                } else if (menuOpen) {
                    int index = ev.getActionMasked() == MotionEvent.ACTION_UP ? menuItemAt(ev.getX(), ev.getY()) : -1;
                    if (index < 0 || onMenuItemClickListener == null
                            || !onMenuItemClickListener.onMenuItemClick(menuPosition(), menu, index)) {
                        menuOpen = false;
                        touchView.setTranslationX(0);
                    }
                }
                break;
        }
        invalidate();
        return consumed || super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (menu == null || touchView == null || touchView.getTranslationX() == 0) return;
        int left = touchView.getRight() + (int) touchView.getTranslationX();
        for (SwipeMenuItem item : menu.items) {
            Rect bounds = new Rect(left, touchView.getTop(), left + item.width, touchView.getBottom());
            if (item.background != null) {
                item.background.setBounds(bounds);
                item.background.draw(canvas);
            }
            if (item.icon != null) {
                int w = item.icon.getIntrinsicWidth() / 2;
                int h = item.icon.getIntrinsicHeight() / 2;
                item.icon.setBounds(bounds.centerX() - w, bounds.centerY() - h, bounds.centerX() + w, bounds.centerY() + h);
                item.icon.draw(canvas);
            }
            left += item.width;
        }
    }

    private int menuPosition() {
        return touchPosition - getHeaderViewsCount();
    }

    private int menuWidth() {
        int width = 0;
        for (SwipeMenuItem item : menu.items) width += item.width;
        return width;
    }

    /** The index of the open menu's item under (x, y), or -1. */
    private int menuItemAt(float x, float y) {
        if (y < touchView.getTop() || y >= touchView.getBottom()) return -1;
        float left = touchView.getRight() + touchView.getTranslationX();
        for (int i = 0; i < menu.items.size(); i++) {
            if (x >= left && x < left + menu.items.get(i).width) return i;
            left += menu.items.get(i).width;
        }
        return -1;
    }
}
