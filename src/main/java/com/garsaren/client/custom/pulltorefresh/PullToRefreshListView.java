/*
 * Puts a ListView built in code under PullToRefreshBase, which adds the loading header as the
 * list's first header row, one that cannot be selected.
 */
package com.garsaren.client.custom.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A pull-to-refresh ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, new ListView(context));
    }
}
