/*
 * Adds dialog-style prompts to the lib Toast helpers. Both message methods delegate to
 * DialogUtils.showToast, and dismissLoading delegates to DialogUtils.dismissNoAnimDialog.
 */
package com.garsaren.client.util;

import android.app.Activity;

/**
 * 提示工具: Toast同lib的ToastUtils, 对话框提示交给DialogUtils
 */
public class ToastUtils extends com.garsaren.lib.util.ToastUtils {

    /**
     * 显示提示对话框, 1秒后自动关闭
     */
    public static void showMessageDialog(Activity act, String msg) {
        DialogUtils.showToast(act, msg);
    }

    /**
     * Behaves the same as showMessageDialog.
     */
    public static void showDialog(Activity act, String msg) {
        DialogUtils.showToast(act, msg);
    }

    /**
     * 关闭DialogUtils.createLoadingDialog创建的对话框
     */
    public static void dismissLoading() {
        // Delegates to dismissNoAnimDialog, which is the method paired with createLoadingDialog.
        DialogUtils.dismissNoAnimDialog();
    }
}
