/*
 * Puts a GridView built in code under PullToRefreshBase; it gets the header above it, since only a
 * ListView takes header rows.
 */
package com.garsaren.client.custom.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A pull-to-refresh GridView.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {
    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs, new GridView(context));
    }
}
