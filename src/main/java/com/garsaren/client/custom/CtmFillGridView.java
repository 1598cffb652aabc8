/*
 * Grid that measures the height of all its rows instead of a scrolling window, for use inside
 * another scrolling view.
 */
package com.garsaren.client.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 重写GridView，实现嵌套在ListView中时能够正常显示
 */
public class CtmFillGridView extends GridView {
    public CtmFillGridView(Context context) {
        super(context);
    }

    public CtmFillGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtmFillGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Integer.MAX_VALUE >> 2 fits in MeasureSpec's size bits below the two mode bits. With
     * AT_MOST, the grid takes the full height of its rows.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
