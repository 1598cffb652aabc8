/*
 * SwipeMenuListView that measures all rows at full height, keeping swipe menus while it sits
 * inside another scrolling view.
 */
package com.garsaren.client.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garsaren.client.custom.swipmenulistview.SwipeMenuListView;

/**
 * 重写ListView，实现ListView嵌套ListView时能够正常显示
 */
public class CtmFillPushToRefreshListView extends SwipeMenuListView {
    public CtmFillPushToRefreshListView(Context context) {
        super(context);
    }

    public CtmFillPushToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtmFillPushToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Integer.MAX_VALUE >> 2 fits in MeasureSpec's size bits below the two mode bits. With
     * AT_MOST, the list takes the full height of its rows.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
