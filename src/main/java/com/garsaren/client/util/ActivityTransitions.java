/*
 * Applies the slide animation for moving forward to a new page or back to the previous one, each
 * by passing the activity to a single AnimUtils call.
 */
package com.garsaren.client.util;

import android.app.Activity;

import com.garsaren.lib.util.AnimUtils;

/**
 * Activity切换动画
 */
public class ActivityTransitions {

    /**
     * 前进: 新页面从右侧进入
     */
    public static void slideForward(Activity activity) {
        AnimUtils.pushTransition(activity);
    }

    /**
     * 后退: 上一页面从左侧进入
     */
    public static void slideBackward(Activity activity) {
        AnimUtils.enterTransition(activity);
    }
}
