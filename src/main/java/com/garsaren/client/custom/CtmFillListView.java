/*
 * ListView that measures the height of all its rows instead of a scrolling window, for use inside
 * another list.
 */
package com.garsaren.client.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 重写ListView，实现ListView嵌套ListView时能够正常显示
 */
public class CtmFillListView extends ListView {
    public CtmFillListView(Context context) {
        super(context);
    }

    public CtmFillListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtmFillListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Integer.MAX_VALUE >> 2 fits in MeasureSpec's size bits below the two mode bits. With
     * AT_MOST, every row is measured at full height.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
