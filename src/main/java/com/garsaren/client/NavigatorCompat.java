/*
 * Holds a second set of static screen starters (login, password recovery, registration, receipts,
 * withdrawal records, addresses, orders and a scan screen) built on the same kind of private
 * helpers as Navigator. The plain starters go through startActivity, which validates the Activity,
 * copies the caller's Bundle into an explicit Intent, launches it and slides forward; the
 * ForResult starters go through startActivityForResult, which also marks the Intent with
 * keyStartForResult. startOrderDetail and startMainClearTop instead use FLAG_ACTIVITY_CLEAR_TOP
 * with the backward slide, and finishWithResult or finishWithResultPlain close a screen and hand
 * back a result with or without that slide.
 */
package com.garsaren.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garsaren.client.util.ActivityTransitions;
import com.garsaren.client.util.DialogUtils;
import com.garsaren.client.modules.common.BankListActivity;
import com.garsaren.client.modules.common.LocCityListActivity;
import com.garsaren.client.modules.common.ProtocolDescActivity;
import com.garsaren.client.modules.common.WebViewActivity;
import com.garsaren.client.modules.home.ReceiptQcCodeActivity;
import com.garsaren.client.modules.home.ReceiptTypeActivity;
import com.garsaren.client.modules.home.TransaDetailActivity;
import com.garsaren.client.modules.mall.GoodsDetailsActivity;
import com.garsaren.client.modules.mine.AddressActivity;
import com.garsaren.client.modules.mine.AddressAddActivity;
import com.garsaren.client.modules.mine.ApplyRefundActivity;
import com.garsaren.client.modules.mine.CardCertyPhontUpActivity;
import com.garsaren.client.modules.mine.CheckCodeActivity;
import com.garsaren.client.modules.mine.LoginActivity;
import com.garsaren.client.modules.mine.MessageSingleListActivity;
import com.garsaren.client.modules.mine.OrderDetailActivity;
import com.garsaren.client.modules.mine.OrderListActivity;
import com.garsaren.client.modules.mine.PwdGetBackActivity;
import com.garsaren.client.modules.mine.PwdSettingActivity;
import com.garsaren.client.modules.mine.PwdUpdateActivity;
import com.garsaren.client.modules.mine.QualifyComplateActivity;
import com.garsaren.client.modules.mine.RegisterActivity;
import com.garsaren.client.modules.mine.WithdrawDetailActivity;
import com.garsaren.client.modules.mine.WithdrawRecodeListActivity;
import com.garsaren.client.modules.shopcart.ShopCartActivity;
import com.zxing.activity.CaptureActivity;

import java.util.Calendar;

/**
 * 导航类
 * 
 */
public class NavigatorCompat {

    /**
     * 启动页
     */
    public static void startLaunch(Activity activity, Bundle extras) {
        // Plain forward start, so the calling screen stays on the back stack below the launch
        // screen.
        NavigatorCompat.startActivity(activity, StartAppActivity.class, extras);
    }

    /**
     * 主页
     */
    public static void startMain(Activity activity, Bundle extras) {
        // Unlike startMainClearTop, this pushes another main screen without clearing anything above it,
        // and it slides forward.
        NavigatorCompat.startActivity(activity, SqMainActivity.class, extras);
    }

    /**
     * 找回密码-获取验证码页
     */
    public static void startPwdGetBack(Activity activity, Bundle extras) {
        NavigatorCompat.startActivity(activity, PwdGetBackActivity.class, extras);
    }

    /**
     * 验证码验证页
     */
    public static void startCheckCode(Activity activity, Bundle extras) {
        NavigatorCompat.startActivity(activity, CheckCodeActivity.class, extras);
    }

    /**
     * 设置新密码页
     */
    public static void startPwdSetting(Activity activity, Bundle extras) {
        NavigatorCompat.startActivity(activity, PwdSettingActivity.class, extras);
    }

    /**
     * 修改密码页
     */
    public static void startPwdUpdate(Activity activity, Bundle extras) {
        NavigatorCompat.startActivity(activity, PwdUpdateActivity.class, extras);
    }

    /**
     * 登录页
     */
    public static void startLogin(Activity activity, Bundle extras) {
        NavigatorCompat.startActivity(activity, LoginActivity.class, extras);
    }

    /**
     * 注册页
     */
    public static void startRegister(Activity activity, Bundle extras) {
        NavigatorCompat.startActivity(activity, RegisterActivity.class, extras);
    }

    /**
     * 选择城市页
     */
    public static void startLocCityListForResult(Activity activity, int requestCode, Bundle extras) {
        // The chosen city comes back to the caller's onActivityResult under requestCode.
        NavigatorCompat.startActivityForResult(activity, LocCityListActivity.class, requestCode, extras);
    }

    /**
     * 二维码扫客、二维码收款 -- 收款类型选择页
     */
    public static void startReceiptTypeForResult(Activity activity, int requestCode, Bundle extras) {
        NavigatorCompat.startActivityForResult(activity, ReceiptTypeActivity.class, requestCode, extras);
    }

    /**
     * 二维码扫客二维码类型
     */
    public static void startReceiptQrCodeForResult(Activity activity, int requestCode, Bundle extras) {
        NavigatorCompat.startActivityForResult(activity, ReceiptQcCodeActivity.class, requestCode, extras);
    }

    /**
     * 资质认证页
     */
    public static void startQualifyComplateForResult(Activity activity, int requestCode, Bundle extras) {
        NavigatorCompat.startActivityForResult(activity, QualifyComplateActivity.class, requestCode, extras);
    }

    /**
     * 信用卡认证--手机号开通认证页
     */
    public static void startCardCertyPhoneUp(Activity activity, Bundle extras) {
        // Plain start of the phone verification screen; use startCardCertyPhoneUpForResult when
        // the caller needs its outcome.
        NavigatorCompat.startActivity(activity, CardCertyPhontUpActivity.class, extras);
    }

    /**
     * Same screen as startCardCertyPhoneUp, but the screen also receives keyStartForResult and its
     * result returns under requestCode.
     */
    public static void startCardCertyPhoneUpForResult(Activity activity, int requestCode, Bundle extras) {
        NavigatorCompat.startActivityForResult(activity, CardCertyPhontUpActivity.class, requestCode, extras);
    }

    /**
     * 交易记录
     */
    public static void startTransaDetail(Activity activity, Bundle extras) {
        NavigatorCompat.startActivity(activity, TransaDetailActivity.class, extras);
    }

    /**
     * 提现记录
     */
    public static void startWithdrawRecodeList(Activity activity, Bundle extras) {
        NavigatorCompat.startActivity(activity, WithdrawRecodeListActivity.class, extras);
    }

    /**
     * 提现记录明细
     */
    public static void startWithdrawDetailForResult(Activity activity, int requestCode, Bundle extras) {
        NavigatorCompat.startActivityForResult(activity, WithdrawDetailActivity.class, requestCode, extras);
    }

    /**
     * 单条消息
     */
    public static void startMessageSingleList(Activity activity, Bundle extras) {
        NavigatorCompat.startActivity(activity, MessageSingleListActivity.class, extras);
    }

    /**
     * html5页面
     */
    public static void startWebView(Activity activity, Bundle extras) {
        NavigatorCompat.startActivity(activity, WebViewActivity.class, extras);
    }

    public static void startBankListForResult(Activity activity, int requestCode, Bundle extras) {
        NavigatorCompat.startActivityForResult(activity, BankListActivity.class, requestCode, extras);
    }

    /**
     * 协议说明
     */
    public static void startProtocolDesc(Activity activity, Bundle extras) {
        NavigatorCompat.startActivity(activity, ProtocolDescActivity.class, extras);
    }

    /**
     * 具有返回功能的扫一扫
     */
    public static void startCaptureForResult(Activity activity, int requestCode, Bundle extras) {
        // Opens the scanner from the com.zxing package for a result, so the scanned outcome
        // reaches the caller under requestCode.
        NavigatorCompat.startActivityForResult(activity, CaptureActivity.class, requestCode, extras);
    }

    /**
     * 登录
     */
    public static void startLoginForResult(Activity activity, int requestCode, Bundle extras) {
        NavigatorCompat.startActivityForResult(activity, LoginActivity.class, requestCode, extras);
    }

    /**
     * 商品详情
     */
    public static void startGoodsDetails(Activity activity, Bundle extras) {
        NavigatorCompat.startActivity(activity, GoodsDetailsActivity.class, extras);
    }

    /**
     * 购物车
     */
    public static void startShopCart(Activity activity, Bundle extras) {
        NavigatorCompat.startActivity(activity, ShopCartActivity.class, extras);
    }

    /**
     * 购物车
     */
    public static void startShopCartForResult(Activity activity, int requestCode, Bundle extras) {
        NavigatorCompat.startActivityForResult(activity, ShopCartActivity.class, requestCode, extras);
    }

    /**
     * 订单列表页面
     */
    public static void startOrderList(Activity activity, Bundle extras) {
        NavigatorCompat.startActivity(activity, OrderListActivity.class, extras);
    }

    /**
     * 订单详情页面
     */
    public static void startOrderDetail(Activity activity, Bundle extras) {
        // Unlike the other starters, sets FLAG_ACTIVITY_CLEAR_TOP, so if an order detail screen
        // already exists in the task the screens above it are finished; it then uses the backward
        // slide rather than the forward one.
        checkActivity(activity);
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        putBundleExtras(intent, extras);
        activity.startActivity(intent);
        exitAnimation(activity);
    }

    /**
     * 回到主页
     */
    public static void startMainClearTop(Activity activity, Bundle extras) {
        // Same steps as startOrderDetail with the main screen as target, so going home drops every
        // screen above an existing main screen.
        checkActivity(activity);
        Intent intent = new Intent(activity, SqMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        putBundleExtras(intent, extras);
        activity.startActivity(intent);
        exitAnimation(activity);
    }

    /**
     * 用户地址列表 返回模式
     */
    public static void startAddressForResult(Activity activity, int requestCode, Bundle extras) {
        NavigatorCompat.startActivityForResult(activity, AddressActivity.class, requestCode, extras);
    }

    /**
     * 添加地址
     */
    public static void startAddressAddForResult(Activity activity, int requestCode, Bundle extras) {
        NavigatorCompat.startActivityForResult(activity, AddressAddActivity.class, requestCode, extras);
    }

    /**
     * 申请售后
     */
    public static void startApplyRefundForResult(Activity activity, int requestCode, Bundle extras) {
        NavigatorCompat.startActivityForResult(activity, ApplyRefundActivity.class, requestCode, extras);
    }

    /**
     * 按类型分发，目前各类型均不做处理
     * 
     * @param activity activity
     * @param type type
     */
    public static void dispatchByType(Activity activity, String type, Bundle bundle) {
        if ("7".equals(type) || "8".equals(type) || !"10".equals(type)) {
        }
    }

    /**
     * 检查过期时间
     */
    public static void checkExpiry(final Activity activity) {
        // Shows an exit-only dialog once the current time passes a deadline; both the positive and
        // negative buttons call System.exit(0), the neutral one does nothing.
        Calendar calendar = Calendar.getInstance();
        // Only year, month, day and hour are set on the current time, so minute, second and
        // millisecond carry over from the moment of the call.
        calendar.set(Calendar.YEAR, 2025);
        calendar.set(Calendar.MONTH, 12);
        calendar.set(Calendar.DAY_OF_MONTH, 31);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        long deadLine = calendar.getTimeInMillis();
        // Uses a strict comparison, so the exact deadline instant does not yet trigger the dialog.
        if (System.currentTimeMillis() > deadLine) {
            DialogUtils.showAlertDialog(activity, 2, "错误， 需要退出", true, false, new DialogUtils.ThreeButtonListener() {
                @Override
                public void onPositiveButtonClick(Dialog dialog) {
                    // Terminates the whole process, not just this Activity, so no finish or exit
                    // transition takes place.
                    System.exit(0);
                }

                @Override
                public void onNeutralButtonClick(Dialog dialog) {

                }

                @Override
                public void onNegativeButtonClick(Dialog dialog) {
                    System.exit(0);
                }
            });
        }
    }

    /**
     * 通用的启动Activity
     * 
     * @param activity activity
     * @param cls cls
     * @param extras bundle
     */
    static private void startActivity(Activity activity, Class<?> cls, Bundle extras) {
        // Validates first so a null activity throws before any Intent is built; the forward slide
        // is applied after the launch so it applies to it.
        checkActivity(activity);

        Intent intent = new Intent(activity, cls);
        putBundleExtras(intent, extras);
        activity.startActivity(intent);
        enterTransition(activity);
    }

    /**
     * 启动动画
     * 
     * @param activity activity
     */
    static private void enterTransition(Activity activity) {
        // Shared by startActivity and startActivityForResult; the no-animation and clear-top paths
        // skip it.
        ActivityTransitions.slideForward(activity);
    }

    /**
     * 通用的启动Activity 带返回结果
     * 
     * @param activity activity
     * @param cls cls
     * @param reqCode code
     * @param extras bundle
     */
    static private void startActivityForResult(Activity activity, Class<?> cls, int reqCode, Bundle extras) {
        // keyStartForResult is written before the caller's extras are copied, so a bundle holding
        // that key overrides the true value.
        checkActivity(activity);
        Intent intent = new Intent(activity, cls);
        intent.putExtra(keyStartForResult, true);
        putBundleExtras(intent, extras);
        activity.startActivityForResult(intent, reqCode);
        enterTransition(activity);
    }

    /**
     * 通用的启动Activity 带返回结果
     * <p>
     * 没有加载动画
     * 
     * @param activity activity
     * @param cls cls
     * @param reqCode code
     * @param extras bundle
     */
    static private void startActivityForResultNoAnim(Activity activity, Class<?> cls, int reqCode, Bundle extras) {
        // Same steps as startActivityForResult but without enterTransition, so the system default
        // animation is used.
        checkActivity(activity);
        Intent intent = new Intent(activity, cls);
        intent.putExtra(keyStartForResult, true);
        putBundleExtras(intent, extras);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * Takes a Context, not an Activity, so it has no transition to apply; FLAG_ACTIVITY_NEW_TASK
     * is what Android requires for starting from a non-Activity context, and CLEAR_TOP drops
     * screens above an existing instance.
     */
    static private void startNewTask(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        putBundleExtras(intent, extras);
        context.startActivity(intent);
    }

    /**
     * 退出动画
     * 
     * @param activity activity
     */
    static public void exitAnimation(Activity activity) {
        // Public so screens can apply the backward slide on their own close paths, in addition to
        // its use by finishWithResult and the clear-top starters.
        ActivityTransitions.slideBackward(activity);
    }

    /**
     * 结束当前Activity并返回结果
     * 
     */
    static public void finishWithResult(Activity activity, int resultCode, Bundle extra) {
        // setResult precedes finish so the result reaches the caller; an empty Intent is still
        // sent when extra is null, giving onActivityResult non-null data.
        checkActivity(activity);
        Intent intent = new Intent();
        putBundleExtras(intent, extra);
        activity.setResult(resultCode, intent);
        activity.finish();
        exitAnimation(activity);
    }

    /**
     * 结束当前Activity并返回结果 不带动画
     */
    static public void finishWithResultPlain(Activity activity, int resultCode, Bundle extra) {
        // Same as finishWithResult but leaves out exitAnimation, so the default close animation is
        // used.
        checkActivity(activity);
        Intent intent = new Intent();
        putBundleExtras(intent, extra);
        activity.setResult(resultCode, intent);
        activity.finish();
    }

    /**
     * 向一个Activity传递extras
     * 
     * @param intent intent
     * @param extras bundle
     */
    static private void putBundleExtras(Intent intent, Bundle extras) {
        // Null extras are skipped; otherwise putExtras copies the bundle's entries, overwriting
        // any same-named keys already on the Intent.
        if (intent != null && extras != null) {
            intent.putExtras(extras);
        }
    }

    /**
     * 检查Activity上下文
     * 
     * @param activity activity
     */
    static private void checkActivity(Activity activity) {
        // Throws before any Intent is built, so callers get the error at the call site rather than
        // from Android.
        if (null == activity) throw new NullPointerException("activity is null.");
        if ((activity instanceof Activity) == false) {
            throw new IllegalArgumentException("activity must be Activity instance.");
        }
    }

    /**
     * 用户可编辑的字段提示信息
     */
    public static final String keyUserEditTip = "key_user_edit_tip";
    /**
     * Every for-result helper here sets this key to true, giving the started screen a way to know
     * it was opened for a result; its value matches Navigator's key of the same name.
     */
    public static final String keyStartForResult = "key_start_4_result";
    public static final String keyOrderOperateUser = "key_order_operate_user";

}
