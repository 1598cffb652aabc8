package com.garsaren.client.custom.pulltorefresh;

import android.content.Context;
import android.widget.ListView;

/**
 * The list inside PullToRefreshVScrollListView. A ListView takes only vertical drags, so a
 * sideways swipe still reaches the swipe menu list in a row.
 */
public class HSlidableListView extends ListView {
    public HSlidableListView(Context context) {
        super(context);
    }
}
