/*
 * Gives app screens static entry points that build an explicit Intent, copy the caller's Bundle
 * into it and start it from the given Activity. The named starters funnel into the private
 * startActivity or startActivityForResult, which run checkActivity, launch, then apply the forward
 * slide; the for-result path also marks the Intent with keyStartForResult. finishWithResult is the
 * matching way back: it sets the result, finishes and slides backward. startMain returns to the
 * main screen with FLAG_ACTIVITY_CLEAR_TOP, and checkExpiry can end the process once the clock
 * passes a fixed deadline.
 */
package com.garsaren.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garsaren.client.util.ActivityTransitions;
import com.garsaren.client.util.DialogUtils;
import com.garsaren.client.modules.common.WebViewActivity;
import com.garsaren.client.modules.home.InputMoneyActivity;
import com.garsaren.client.modules.home.SettlementActivity;
import com.garsaren.client.modules.home.TransactionActivity;
import com.garsaren.client.modules.mall.GoodsDetailsActivity;
import com.garsaren.client.modules.mall.SearchMainActivity;
import com.garsaren.client.modules.mine.AddressActivity;
import com.garsaren.client.modules.mine.CardCertyActivity;
import com.garsaren.client.modules.mine.LoginActivity;
import com.garsaren.client.modules.mine.MemberActivity;
import com.garsaren.client.modules.mine.MessageGroupListActivity;
import com.garsaren.client.modules.mine.MoreActivity;
import com.garsaren.client.modules.mine.OrderListActivity;
import com.garsaren.client.modules.mine.QualifyActivity;
import com.garsaren.client.modules.mine.WithdrawActivity;
import com.garsaren.client.modules.shopcart.OrderSubmitActivity;
import com.garsaren.client.modules.shopcart.ShopCartActivity;

import java.util.Calendar;

/**
 * 导航类，方便各模块之间的导航。
 * 
 */
public class Navigator {

    /**
     * 登录
     */
    public static void startLoginForResult(Activity activity, int requestCode, Bundle extras) {
        // Goes through the for-result path, so the login screen receives keyStartForResult set to
        // true and its answer comes back to the caller's onActivityResult under requestCode.
        Navigator.startActivityForResult(activity, LoginActivity.class, requestCode, extras);
    }

    /**
     * 交易
     */
    public static void startTransaction(Activity activity, Bundle extras) {
        Navigator.startActivity(activity, TransactionActivity.class, extras);
    }

    /**
     * 提现
     */
    public static void startWithdraw(Activity activity, Bundle extras) {
        Navigator.startActivity(activity, WithdrawActivity.class, extras);
    }

    /**
     * 收银台
     */
    public static void startSettlement(Activity activity, Bundle extras) {
        Navigator.startActivity(activity, SettlementActivity.class, extras);
    }

    /**
     * 资质认证
     */
    public static void startQualify(Activity activity, Bundle extras) {
        Navigator.startActivity(activity, QualifyActivity.class, extras);
    }

    /**
     * 信用卡认证
     */
    public static void startCardCerty(Activity activity, Bundle extras) {
        Navigator.startActivity(activity, CardCertyActivity.class, extras);
    }

    /**
     * 搜索
     */
    public static void startSearch(Activity activity, Bundle extras) {
        Navigator.startActivity(activity, SearchMainActivity.class, extras);
    }

    /**
     * 商品详情
     */
    public static void startGoodsDetails(Activity activity, Bundle extras) {
        Navigator.startActivity(activity, GoodsDetailsActivity.class, extras);
    }

    /**
     * 购物车
     */
    public static void startShopCart(Activity activity, Bundle extras) {
        Navigator.startActivity(activity, ShopCartActivity.class, extras);
    }

    /**
     * 购物车
     */
    public static void startShopCartForResult(Activity activity, int requestCode, Bundle extras) {
        // Same screen as startShopCart, but started for a result, so the caller must handle
        // requestCode in its onActivityResult.
        Navigator.startActivityForResult(activity, ShopCartActivity.class, requestCode, extras);
    }

    /**
     * 提交订单页面
     */
    public static void startOrderSubmit(Activity activity, Bundle extras) {
        Navigator.startActivity(activity, OrderSubmitActivity.class, extras);
    }

    /**
     * 订单列表页面
     */
    public static void startOrderList(Activity activity, Bundle extras) {
        Navigator.startActivity(activity, OrderListActivity.class, extras);
    }

    /**
     * 用户地址列表
     */
    public static void startAddress(Activity activity, Bundle extras) {
        Navigator.startActivity(activity, AddressActivity.class, extras);
    }

    /**
     * 会员
     */
    public static void startMember(Activity activity, Bundle extras) {
        Navigator.startActivity(activity, MemberActivity.class, extras);
    }

    /**
     * 更多
     */
    public static void startMore(Activity activity, Bundle extras) {
        Navigator.startActivity(activity, MoreActivity.class, extras);
    }

    /**
     * 消息列表
     */
    public static void startMessageGroupList(Activity activity, Bundle extras) {
        Navigator.startActivity(activity, MessageGroupListActivity.class, extras);
    }

    /**
     * 输入金额
     */
    public static void startInputMoney(Activity activity, Bundle extras) {
        Navigator.startActivity(activity, InputMoneyActivity.class, extras);
    }

    /**
     * html5页面
     */
    public static void startWebView(Activity activity, Bundle extras) {
        Navigator.startActivity(activity, WebViewActivity.class, extras);
    }

    /**
     * Compares the current time with a deadline; once past it, shows a dialog whose positive and
     * negative buttons both end the process, while the neutral button does nothing. Before the
     * deadline the method returns with no effect.
     */
    public static void checkExpiry(final Activity activity) {
        // Starts from the current time, so minute, second and millisecond are never reset below
        // and keep their present values, shifting the deadline by less than an hour depending on
        // when this runs.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2025);
        calendar.set(Calendar.MONTH, 12);
        calendar.set(Calendar.DAY_OF_MONTH, 31);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        long deadLine = calendar.getTimeInMillis();
        // Strictly greater, so a call at exactly deadLine does not show the dialog.
        if (System.currentTimeMillis() > deadLine) {
            DialogUtils.showAlertDialog(activity, 2, "错误， 需要退出", true, false,
                    new DialogUtils.ThreeButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            // System.exit ends the whole process rather than just this Activity,
                            // skipping the normal finish path and its exit transition.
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
     * 向一个Activity传递extras
     * 
     * @param intent
     * @param extras
     */
    static private void putBundleExtras(Intent intent, Bundle extras) {
        // A null bundle simply adds nothing. putExtras copies the bundle's entries into the
        // Intent, so a key already set on the Intent with the same name is overwritten by the
        // caller's value.
        if (intent != null && extras != null) {
            intent.putExtras(extras);
        }
    }

    /**
     * 检查Activity上下文
     * 
     * @param activity
     */
    static private void checkActivity(Activity activity) {
        // A null activity fails fast here, before any Intent is built or started.
        if (activity == null) {
            throw new NullPointerException("activity is null.");
        }
        if ((activity instanceof Activity) == false) {
            throw new IllegalArgumentException("activity must be Activity instance.");
        }
    }

    /**
     * 用户可编辑的字段提示信息
     */
    public static final String keyUserEditTip = "key_user_edit_tip";
    /**
     * Boolean extra the for-result helpers set to true, so the started screen can read it to learn
     * it was opened for a result.
     */
    public static final String keyStartForResult = "key_start_4_result";
    public static final String keyOrderOperateUser = "key_order_operate_user";

    /**
     * 退出动画
     * 
     * @param activity
     */
    static public void exitAnimation(Activity activity) {
        ActivityTransitions.slideBackward(activity);
    }

    /**
     * Always sends an Intent back, even when extra is null, so the caller's onActivityResult gets
     * a non-null data Intent.
     */
    static public void finishWithResult(Activity activity, int resultCode, Bundle extra) {
        checkActivity(activity);

        Intent intent = new Intent();
        putBundleExtras(intent, extra);
        // The result has to be set before finish() for it to reach the calling Activity.
        activity.setResult(resultCode, intent);
        activity.finish();
        // Runs right after finish so the backward slide applies to this close.
        exitAnimation(activity);
    }

    /**
     * Takes a Context instead of an Activity, so it can be used where no Activity is at hand;
     * FLAG_ACTIVITY_NEW_TASK is what Android requires for starting from a non-Activity context. No
     * transition is applied, since there may be no Activity to animate.
     */
    static private void startNewTask(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        putBundleExtras(intent, extras);
        context.startActivity(intent);
    }

    /**
     * Shared body of the plain starters. The transition is applied after startActivity so that it
     * governs this launch.
     */
    static private void startActivity(Activity activity, Class<?> cls, Bundle extras) {
        checkActivity(activity);

        Intent intent = new Intent(activity, cls);
        putBundleExtras(intent, extras);
        activity.startActivity(intent);
        enterTransition(activity);
    }

    static private void enterTransition(Activity activity) {
        ActivityTransitions.slideForward(activity);
    }

    /**
     * Adds keyStartForResult before copying extras, so a caller bundle carrying that same key
     * overrides the true value. The result arrives in activity's onActivityResult under reqCode.
     */
    static private void startActivityForResult(Activity activity, Class<?> cls, int reqCode,
            Bundle extras) {
        checkActivity(activity);

        Intent intent = new Intent(activity, cls);
        intent.putExtra(keyStartForResult, true);
        putBundleExtras(intent, extras);
        activity.startActivityForResult(intent, reqCode);
        enterTransition(activity);
    }

    /**
     * 在Fragment中启动Activity
     */
    static private void startActivityForResultFromFragment(Activity activity, Fragment fragment,
            Class<?> cls, int reqCode, Bundle extras) {
        checkFragment(fragment);

        Intent intent = new Intent(activity, cls);
        intent.putExtra(keyStartForResult, true);
        putBundleExtras(intent, extras);
        // Starting through the fragment routes the result to the fragment's onActivityResult;
        // activity serves only as the Intent's context and for the transition.
        fragment.startActivityForResult(intent, reqCode);
        enterTransition(activity);
    }

    /**
     * 检查fragment
     */
    static private void checkFragment(Fragment fragment) {
        // A fragment that is not yet added also fails here with a NullPointerException, because
        // the fragment must be attached to a host to start an Activity.
        if (fragment == null || fragment.isAdded() == false) {
            throw new NullPointerException("fragment is null.");
        } else if ((fragment instanceof Fragment) == false) {
            throw new IllegalArgumentException("fragment must be Fragment instance.");
        }
    }

    /**
     * Returns to the main screen: with FLAG_ACTIVITY_CLEAR_TOP, if a main screen is already in the
     * task the activities above it are finished, so the backward slide is used in place of the
     * forward one.
     */
    public static void startMain(Activity activity, Bundle extras) {
        checkActivity(activity);

        Intent intent = new Intent(activity, SqMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        putBundleExtras(intent, extras);
        activity.startActivity(intent);
        exitAnimation(activity);
    }

}
