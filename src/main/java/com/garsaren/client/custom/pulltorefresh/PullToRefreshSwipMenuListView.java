/*
 * Wraps a SwipeMenuListView in PullToRefreshBase and forwards the three swipe-menu setters to it.
 * Because it is a ListView, the pull header becomes its first header row, which SwipeMenuListView
 * leaves out of the positions it reports.
 */
package com.garsaren.client.custom.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.garsaren.client.custom.swipmenulistview.SwipeMenuCreator;
import com.garsaren.client.custom.swipmenulistview.SwipeMenuListView;

/**
 * A pull-to-refresh SwipeMenuListView.
 */
public class PullToRefreshSwipMenuListView extends PullToRefreshBase<SwipeMenuListView> {
    public PullToRefreshSwipMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs, new SwipeMenuListView(context));
    }

    /**
     * Without a creator, the list passes touches straight to ListView and never swipes.
     */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        getRefreshableView().setMenuCreator(menuCreator);
    }

    public void setOnMenuItemClickListener(SwipeMenuListView.OnMenuItemClickListener listener) {
        getRefreshableView().setOnMenuItemClickListener(listener);
    }

    public void setOnSwipeListener(SwipeMenuListView.OnSwipeListener listener) {
        getRefreshableView().setOnSwipeListener(listener);
    }
}
