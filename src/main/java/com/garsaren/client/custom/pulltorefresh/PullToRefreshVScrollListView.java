package com.garsaren.client.custom.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A vertically scrolling pull-to-refresh list whose rows may hold lists that swipe sideways.
 */
public class PullToRefreshVScrollListView extends PullToRefreshBase<HSlidableListView> {
    public PullToRefreshVScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs, new HSlidableListView(context));
    }
}
