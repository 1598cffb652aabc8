package com.garsaren.client.custom.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.garsaren.client.custom.CtmFillPushToRefreshListView;

/**
 * The swipe menu list shown at full height inside a row of another list.
 */
public class PullToRefreshFillSwipMenuListView extends CtmFillPushToRefreshListView {
    public PullToRefreshFillSwipMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
