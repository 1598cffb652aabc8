/*
 * Scales layout sizes to the screen. initScreenParams reads the display metrics into static fields
 * and sets SCREEN_DENSITY to the screen width divided by 640. Each match method then looks up a
 * dimen resource by name, multiplies it by that scale and sets RelativeLayout params on the view.
 * Call getInstance first so the context is set, then initScreenParams. SCREEN_DENSITY starts at 0,
 * so earlier match calls produce zero-sized views.
 */
package com.garsaren.lib.base;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.garsaren.lib.util.ResourceUtils;

/**
 * 窗口管理类
 */

public class SqWindowManager {

    /**
     * Reference width: a screen this wide gets a scale of exactly 1.
     */
    private final int DEFAULT_WIDTH = 640;

    /**
     * The one context is shared by every instance. Each getInstance call replaces it, so all
     * methods use the application context of whichever context was passed last.
     */
    private static Context mContext;

    private WindowManager windowManager;

    /**
     * These static fields are shared by all callers and are written only by initScreenParams.
     */
    public static float SCREEN_DENSITY;

    public static int SCREEN_WIDTH;

    public static int SCREEN_HEIGHT;

    public SqWindowManager() {

    }

    /**
     * The holder class creates the instance on the first getInstance call, and JVM class
     * initialisation guarantees it is created once. The public constructor can still make more
     * instances, but they share the same static fields.
     */
    private static class WindowManagerHolder {
        public static final SqWindowManager instance = new SqWindowManager();
    }

    /**
     * 重新设定全局上下文，保存数据
     *
     * @param context
     * @return：返回持有上下文对象实例的窗口管理对象
     */
    public static SqWindowManager getInstance(Context context) {
        mContext = context.getApplicationContext();
        return WindowManagerHolder.instance;
    }

    /**
     * 初始化屏幕参数
     */
    public void initScreenParams() {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // The real density is overwritten below, so SCREEN_DENSITY ends up holding the width
        // ratio, not dm.density.
        SCREEN_DENSITY = dm.density;
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;

        // For example, a 1080 px wide screen gives 1080 / 640 = 1.6875 and a 720 px screen gives
        // 1.125.
        SCREEN_DENSITY = SCREEN_WIDTH / (float) DEFAULT_WIDTH; //按640宽度计算缩放比例
    }

    /**
     * 设置广告参数
     *
     * @param view
     */
    public void matchAD(View view) {
        // The scaled height is truncated to an int. The width of -1 is MATCH_PARENT, and the view
        // is placed below the view whose id resource is named "top".
        float adHeight = mContext.getResources().getDimension(ResourceUtils.getResourceId(mContext, "dimen", "homead_height")) * SCREEN_DENSITY;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, (int) adHeight);
        params.addRule(RelativeLayout.BELOW, ResourceUtils.getResourceId(mContext, "id", "top"));
        view.setLayoutParams(params);
    }

    public void matchBottom(View view) {
        float bottomHeight = mContext.getResources().getDimension(ResourceUtils.getResourceId(mContext, "dimen", "bottom_height")) * SCREEN_DENSITY;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, (int) bottomHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view.setLayoutParams(params);
    }

    /**
     * 设置按钮参数
     *
     * @param bt_local
     * @param bt_position
     * @param bt_chat
     * @param bt_setting
     */
    public void matchMenuButton(RadioButton bt_local, RadioButton bt_position, RadioButton bt_chat, RadioButton bt_setting) {
        // At a scale of 1.6875 the top margin is 5 × 1.6875 = 8.4375, which truncates to 8 px.
        int margin = (int) (5 * SCREEN_DENSITY);
        int bt_w = (int) (mContext.getResources().getDimension(ResourceUtils.getResourceId(mContext, "dimen", "bottom_menu_w")) * SCREEN_DENSITY);
        int bt_h = (int) (mContext.getResources().getDimension(ResourceUtils.getResourceId(mContext, "dimen", "bottom_height")) * SCREEN_DENSITY);
        // One params object is shared by all four buttons, so a later change to it affects every
        // one of them.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bt_w, bt_h);
        params.setMargins(0, margin, 0, 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        bt_local.setLayoutParams(params);
        bt_position.setLayoutParams(params);
        bt_chat.setLayoutParams(params);
        bt_setting.setLayoutParams(params);
    }

    /**
     * 设置子菜单属性
     *
     * @param view
     */
    public void matchSecMenuItem(View view) {
        int sec_item_height = (int) (mContext.getResources().getDimension(ResourceUtils.getResourceId(mContext, "dimen", "sec_item_height")) * SCREEN_DENSITY);
        // A width of -2 is WRAP_CONTENT; only the height is scaled.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, sec_item_height);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        view.setLayoutParams(params);
    }

    /**
     * 设置标题高度
     *
     * @param view
     */
    public void matchTitle(View view) {
        // Only this method skips a null view; the other match methods dereference it directly.
        if (view != null) {
            float titleHeight = mContext.getResources().getDimension(ResourceUtils.getResourceId(mContext, "dimen", "title_height")) * SCREEN_DENSITY;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, (int) titleHeight);
            view.setLayoutParams(params);
        }
    }

    /**
     * 标题返回按钮设置属性
     *
     * @param view
     */
    public void matchTitleBackButton(ImageButton view) {
        int button_w = (int) (mContext.getResources().getDimension(ResourceUtils.getResourceId(mContext, "dimen", "title_button")) * SCREEN_DENSITY);
        // A height of -1 fills the parent, and only the width is scaled.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(button_w, -1);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        view.setLayoutParams(params);
    }

    /**
     * 标题更多按钮设置属性
     *
     * @param view
     */
    public void matchTitleMoreButton(ImageButton view) {
        int button_w = (int) (mContext.getResources().getDimension(ResourceUtils.getResourceId(mContext, "dimen", "title_button")) * SCREEN_DENSITY);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(button_w, -1);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        view.setLayoutParams(params);
    }
}
