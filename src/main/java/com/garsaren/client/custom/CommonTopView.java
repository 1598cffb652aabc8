package com.garsaren.client.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The title bar of a fragment screen (id top), holding the views BaseFragment.initTopBar looks
 * up: centerTitle, leftTextTv, leftBtnIb, rightBtn and rightBtnIb.
 */
public class CommonTopView extends RelativeLayout {
    public CommonTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
