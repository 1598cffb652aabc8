/*
 * Builds the app's custom dialogs by inflating layouts into plain Dialog objects with set styles.
 * Each private factory stores the dialog it creates in a static field for its kind. A new dialog
 * of a kind replaces the earlier one there, so the matching dismiss method closes only the latest
 * dialog of that kind. The alert builders share one wiring scheme: each of the three buttons
 * optionally dismisses the dialog and then calls a ThreeButtonListener, and an integer picks which
 * buttons show. Toast dialogs are also collected in a list that dismissAll closes and empties.
 */
package com.garsaren.client.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garsaren.client.R;
import com.garsaren.client.view.ListMenuChooser;
import com.garsaren.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一的dialog
 *
 */
public class DialogUtils {
    /**
     * Latest dialog from createNoAnimDialog, used by plain list menus and both loading dialogs;
     * dismissNoAnimDialog closes it.
     */
    private static Dialog noAnimDialog;
    /**
     * Latest dialog from createNoAnimDialogSecondary, used by every alert builder and the withdraw
     * dialog; dismissNoAnimDialogSecondary closes it.
     */
    private static Dialog noAnimDialogSecondary;
    /**
     * Latest iPhone-styled list menu dialog; dismissIphoneDialog closes it.
     */
    private static Dialog iphoneDialog;
    /**
     * Public handle to the latest toast dialog from createTransDialog; dismissAlertDialog and
     * dismissAll reset it to null.
     */
    public static Dialog alertDialog;

    /**
     * Every toast dialog is appended here. A toast that closes itself stays in the list until
     * dismissAll closes all entries and clears it.
     */
    private static List<Dialog> openDialogs = new ArrayList<>();

    /**
     * Menu选项回调
     *
     */
    public interface MenuItemListener {
        void onMenuItemSelected(int index, ListMenuChooser.ActionItem item);
    }

    /**
     * 对话框默认回调
     *
     */
    public interface DialogLifecycleListener {
        void onOpen();

        void onClose();
    }

    /**
     * 确认对话框
     *
     */
    public interface ThreeButtonListener {
        /**
         * Each callback receives the dialog, so a listener can dismiss it itself when the builder
         * was told not to dismiss on click.
         */
        void onPositiveButtonClick(Dialog d);

        void onNegativeButtonClick(Dialog d);

        void onNeutralButtonClick(Dialog d);
    }

    /***
     * 输入对话框
     *
     */
    public interface InputDialogListener {
        void onTextSubmitted(Dialog d, String text);

        void onDialogConfirmed(Dialog d);
    }

    /**
     * 时间功能对话框回调
     *
     */
    public interface TimedDialogListener {
        void onDialogDismissed(Dialog d);

        void onDialogDismissDelayed(Dialog d, long ms);
    }

    /**
     * 显示一个可选择的菜单对话框
     *
     * @param act           Activity
     * @param title         标题
     * @param items         需要显示的选项
     * @param isIphoneStyle 是否使用iphone风格
     * @param listener      MenuItemListener
     */
    public static void showListMenu(Activity act, String title, ArrayList<ListMenuChooser.ActionItem> items,
                                    boolean isIphoneStyle, final MenuItemListener listener) {
        // The style flag only picks the dialog theme and which static field holds the dialog; the
        // menu content is the same either way.
        Dialog d;
        if (isIphoneStyle) {
            d = createIphoneDialog(act);
        } else {
            d = createNoAnimDialog(act);
        }
        ListMenuChooser chooser = new ListMenuChooser(act);
        chooser.setData(title, items);
        d.setContentView(chooser);
        // d is assigned in two branches and so is not effectively final; this final copy lets the
        // click listener capture it.
        final Dialog fd = d;
        chooser.setOnMenuItemClickListener(new ListMenuChooser.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, ListMenuChooser.ActionItem item) {
                // The dialog closes before the listener runs, so a listener that opens another
                // dialog does so after the menu is gone.
                if (fd != null) {
                    fd.dismiss();
                }
                if (listener != null) {
                    listener.onMenuItemSelected(position, item);
                }
            }
        });
        d.show();
    }

    /**
     * 显示带标题的Alert 对话框
     *
     * @param act                    Activity
     * @param type                   按钮布局
     * @param textPos                右边按钮文字
     * @param title                  标题
     * @param msg                    提示信息
     * @param isCancelbleWhenOutside 点击按钮后是否关闭
     * @param isCancelble            能否取消
     * @param listener               ThreeButtonListener
     * @return dialog
     */
    public static Dialog showTitledAlert(Activity act, final int type, String textPos, String title, String msg,
                                         final boolean isCancelbleWhenOutside, final boolean isCancelble, final ThreeButtonListener listener) {
        // Shares its layout and button wiring with showAlert, and also shows a title when one is
        // given.
        final Dialog dialog = createNoAnimDialogSecondary(act);
        View view = LayoutInflater.from(act).inflate(R.layout.dialog_alert, null);
        // With a null or empty title, the title view keeps whatever visibility the layout gives
        // it.
        if (!StringUtils.isEmpty(title)) {
            TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        }
        TextView msgTv = (TextView) view.findViewById(R.id.msg);
        msgTv.setText(msg);
        dialog.setContentView(view);
        dialog.setCancelable(isCancelble);
        // Returning true consumes touches that reach the root view without being taken by a
        // button.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
                return true;
            }
        });

        final View div1 = view.findViewById(R.id.button_view_divider_left);
        final View div2 = view.findViewById(R.id.button_view_divider_right);
        // 按钮布局
        // 1 只显示中间按钮
        // 2 显示左右两个按钮
        // 3 显示三个按钮
        // 其他 同2

        TextView btn_bt_right = (TextView) view.findViewById(R.id.positive);
        // Only the right (positive) button gets caller text; the middle and left buttons keep
        // their layout text.
        btn_bt_right.setText(textPos);
        btn_bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag controls whether a button click dismisses the dialog. When it is false,
                // the dialog stays open and the listener must dismiss the Dialog it receives.
                if (isCancelbleWhenOutside) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onPositiveButtonClick(dialog);
                }
            }
        });
        TextView btn_bt_mid = (TextView) view.findViewById(R.id.neutral);
        btn_bt_mid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelbleWhenOutside) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onNeutralButtonClick(dialog);
                }
            }
        });
        TextView btn_bt_left = (TextView) view.findViewById(R.id.negative);
        btn_bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelbleWhenOutside) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onNegativeButtonClick(dialog);
                }
            }
        });

        // Example: type 2 (or any value other than 1 and 3, such as 0) hides the middle button and
        // the left divider. The right divider stays as the separator between the negative and
        // positive buttons. Type 1 swaps in a centered background because the middle button is
        // then alone.
        switch (type) {
            case 1:
                div1.setVisibility(View.GONE);
                div2.setVisibility(View.GONE);
                btn_bt_right.setVisibility(View.GONE);
                btn_bt_left.setVisibility(View.GONE);
                btn_bt_mid.setBackgroundResource(R.drawable.bt_dialog_button_center);
                break;
            case 2:
                div1.setVisibility(View.GONE);
                btn_bt_mid.setVisibility(View.GONE);
                break;
            case 3:
                break;
            default:
                div1.setVisibility(View.GONE);
                btn_bt_mid.setVisibility(View.GONE);
                break;
        }
        dialog.show();
        // The returned dialog is already showing and is also reachable through
        // dismissNoAnimDialogSecondary until another secondary dialog is created.
        return dialog;
    }

    /**
     * 显示Alert 对话框
     *
     * @param act                    Activity
     * @param type                   按钮布局
     * @param textPos                右边按钮文字
     * @param msg                    提示信息
     * @param isCancelbleWhenOutside 点击按钮后是否关闭
     * @param isCancelble            能否取消
     * @param listener               ThreeButtonListener
     * @return dialog
     */
    public static Dialog showAlert(Activity act, final int type, String textPos, String msg,
                                   final boolean isCancelbleWhenOutside, final boolean isCancelble, final ThreeButtonListener listener) {
        // Works the same as showTitledAlert without the title step: the title view is never set or
        // made visible.
        final Dialog dialog = createNoAnimDialogSecondary(act);
        View view = LayoutInflater.from(act).inflate(R.layout.dialog_alert, null);
        TextView msgTv = (TextView) view.findViewById(R.id.msg);
        msgTv.setText(msg);
        dialog.setContentView(view);
        dialog.setCancelable(isCancelble);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
                return true;
            }
        });

        final View div1 = view.findViewById(R.id.button_view_divider_left);
        final View div2 = view.findViewById(R.id.button_view_divider_right);
        // 按钮布局
        // 1 只显示中间按钮
        // 2 显示左右两个按钮
        // 3 显示三个按钮
        // 其他 同2

        TextView btn_bt_right = (TextView) view.findViewById(R.id.positive);
        // Only the positive button takes caller text; the other two keep their layout labels.
        btn_bt_right.setText(textPos);
        btn_bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelbleWhenOutside) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onPositiveButtonClick(dialog);
                }
            }
        });
        TextView btn_bt_mid = (TextView) view.findViewById(R.id.neutral);
        btn_bt_mid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelbleWhenOutside) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onNeutralButtonClick(dialog);
                }
            }
        });
        TextView btn_bt_left = (TextView) view.findViewById(R.id.negative);
        btn_bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelbleWhenOutside) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onNegativeButtonClick(dialog);
                }
            }
        });

        // The button-layout switch is the same as in showTitledAlert: 1 middle only, 3 all,
        // anything else left and right.
        switch (type) {
            case 1:
                div1.setVisibility(View.GONE);
                div2.setVisibility(View.GONE);
                btn_bt_right.setVisibility(View.GONE);
                btn_bt_left.setVisibility(View.GONE);
                btn_bt_mid.setBackgroundResource(R.drawable.bt_dialog_button_center);
                break;
            case 2:
                div1.setVisibility(View.GONE);
                btn_bt_mid.setVisibility(View.GONE);
                break;
            case 3:
                break;
            default:
                div1.setVisibility(View.GONE);
                btn_bt_mid.setVisibility(View.GONE);
                break;
        }
        dialog.show();
        return dialog;
    }

    /**
     * 显示短暂Toast
     *
     * @param act Activity
     * @param msg 用来提示的消息
     */

    public static Dialog showToast(Activity act, String msg) {
        // Creating the transparent dialog also records it in openDialogs and alertDialog, so
        // dismissAll can close it before its timer fires.
        final Dialog d = createTransDialog(act);
        View view = LayoutInflater.from(act).inflate(R.layout.dialog_toast, null);
        TextView msgTv = (TextView) view.findViewById(R.id.msg);
        msgTv.setText(msg);
        d.setContentView(view);
        d.setCancelable(true);
        d.show();
        // The listener is attached after show(); any touch on the content closes the toast early.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
                d.dismiss();
                return true;
            }
        });

        // The delayed message with what = 101 is the only trigger for the automatic dismissal;
        // other message codes are ignored.
        Message delayMessage = new Message();
        delayMessage.what = 101;
        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a thread that has one, such as the main thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 101:
                        d.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        // The toast closes itself 1000 ms after showing unless a touch or dismissAll closed it
        // first.
        handler.sendMessageDelayed(delayMessage, 1000);
        return d;
    }

    /**
     * 创建loading对话框(不显示)
     *
     * @param act Activity
     * @param msg 用来提示的消息
     */

    public static Dialog createLoadingDialog(Activity act, String msg, boolean modal, boolean cancelble) {

        // The dialog is built but not shown; the caller calls show(), and dismissNoAnimDialog
        // closes it while it is still the latest no-animation dialog.
        final Dialog d = createNoAnimDialog(act);

        View view = LayoutInflater.from(act).inflate(R.layout.dialog_loading, null);// 载入dialogView

        // A null or empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(msg)) {
            TextView msgTv = (TextView) view.findViewById(R.id.msg);
            msgTv.setText(msg);// 设置提示信息
        }
        d.setContentView(view);
        // The single flag governs both the back key and touches outside the window.
        d.setCancelable(cancelble);
        d.setCanceledOnTouchOutside(cancelble);
        return d;
    }

    /**
     * 显示提现对话框
     *
     * @param act       Activity
     * @param msg       用来提示的消息
     * @param modal     点击按钮后是否关闭
     * @param cancelble 能否取消
     * @param mOwn      确定按钮回调
     * @return dialog
     */
    public static Dialog showWithdrawDialog(Activity act, String msg, boolean modal, boolean cancelble, View.OnClickListener mOwn) {
        // Uses the secondary no-animation slot, so creating this dialog replaces any alert held
        // there.
        final Dialog d = createNoAnimDialogSecondary(act);
        View view = LayoutInflater.from(act).inflate(R.layout.comn_withdraw_dialog, null);
        TextView msgTv = (TextView) view.findViewById(R.id.msg);
        msgTv.setText(msg);
        d.setContentView(view);
        d.setCancelable(cancelble);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
                return true;
            }
        });

        TextView btn_ok = (TextView) view.findViewById(R.id.confirmBtn);
        // The confirm label is fixed here and overrides the layout text.
        btn_ok.setText("确 定");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // modal decides whether a click closes the dialog. The callback receives the
                // clicked button, not the dialog, so callers use the returned dialog to close it
                // themselves.
                if (modal) {
                    d.dismiss();
                }
                if (mOwn != null) {
                    mOwn.onClick(v);
                }
            }
        });
        d.show();
        return d;
    }

    /**
     * 获取没有动画的dialog对象.
     *
     * @param context activity
     * @return dialog
     */
    private static Dialog createNoAnimDialog(Context context) {
        // Each call builds a new dialog and overwrites the field, so an earlier no-animation
        // dialog can no longer be closed through dismissNoAnimDialog.
        noAnimDialog = new Dialog(context, R.style.DialogWithOutAnimation);
        return noAnimDialog;
    }

    /**
     * dismiss the NoAnimDialog
     */
    public static void dismissNoAnimDialog() {
        // Setting the field to null makes a repeated call a no-op until a new dialog is created.
        if (noAnimDialog != null) {
            noAnimDialog.dismiss();
            noAnimDialog = null;
        }
    }

    /**
     * 显示Alert 对话框
     *
     * @param act                    Activity
     * @param buttonLayout           按钮布局
     * @param msg                    提示信息
     * @param isCancelbleWhenOutside 点击按钮后是否关闭
     * @param isCancelble            能否取消
     * @param listener               ThreeButtonListener
     */
    public static void showAlertDialog(Activity act, final int buttonLayout, String msg, final boolean isCancelbleWhenOutside,
                                       final boolean isCancelble, final ThreeButtonListener listener) {
        // Same wiring as showAlert, but all three buttons keep their layout text and nothing is
        // returned. The caller reaches the dialog only through the listener argument or
        // dismissNoAnimDialogSecondary.
        final Dialog dialog = createNoAnimDialogSecondary(act);
        View view = LayoutInflater.from(act).inflate(R.layout.dialog_alert, null);
        TextView msgTv = (TextView) view.findViewById(R.id.msg);
        msgTv.setText(msg);
        dialog.setContentView(view);
        dialog.setCancelable(isCancelble);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
                return true;
            }
        });

        final View div1 = view.findViewById(R.id.button_view_divider_left);
        final View div2 = view.findViewById(R.id.button_view_divider_right);
        TextView btn_bt_right = (TextView) view.findViewById(R.id.positive);
        btn_bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelbleWhenOutside) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onPositiveButtonClick(dialog);
                }
            }
        });

        TextView btn_bt_mid = (TextView) view.findViewById(R.id.neutral);
        btn_bt_mid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelbleWhenOutside) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onNeutralButtonClick(dialog);
                }
            }
        });

        TextView btn_bt_left = (TextView) view.findViewById(R.id.negative);
        btn_bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelbleWhenOutside) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onNegativeButtonClick(dialog);
                }
            }
        });

        // Button layout 1 leaves only the middle button, 3 leaves all three, and every other value
        // leaves the left and right buttons.
        switch (buttonLayout) {
            case 1:
                div1.setVisibility(View.GONE);
                div2.setVisibility(View.GONE);
                btn_bt_right.setVisibility(View.GONE);
                btn_bt_left.setVisibility(View.GONE);
                btn_bt_mid.setBackgroundResource(R.drawable.bt_dialog_button_center);
                break;
            case 2:
                div1.setVisibility(View.GONE);
                btn_bt_mid.setVisibility(View.GONE);
                break;
            case 3:
                break;
            default:
                div1.setVisibility(View.GONE);
                btn_bt_mid.setVisibility(View.GONE);
                break;
        }
        dialog.show();
    }

    /**
     * 显示简单Alert信息
     *
     * @param act                    Activity
     * @param buttonLayout           按钮布局
     * @param msg                    提示信息
     * @param isCancelbleWhenOutside 点击按钮后是否关闭
     * @param listener               ThreeButtonListener
     */
    public static void showSimpleAlert(Activity act, final int buttonLayout, String msg, final boolean isCancelbleWhenOutside,
                                       final ThreeButtonListener listener) {
        // Unlike the other alerts, this never calls setCancelable, so the back key behaves as
        // Dialog's default allows.
        final Dialog dialog = createNoAnimDialogSecondary(act);
        View view = LayoutInflater.from(act).inflate(R.layout.dialog_alert, null);
        TextView msgTv = (TextView) view.findViewById(R.id.msg);
        msgTv.setText(msg);
        dialog.setContentView(view);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
                return true;
            }
        });

        final View div1 = view.findViewById(R.id.button_view_divider_left);
        final View div2 = view.findViewById(R.id.button_view_divider_right);
        TextView btn_bt_right = (TextView) view.findViewById(R.id.positive);
        btn_bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelbleWhenOutside) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onPositiveButtonClick(dialog);
                }
            }
        });

        TextView btn_bt_mid = (TextView) view.findViewById(R.id.neutral);
        btn_bt_mid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelbleWhenOutside) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onNeutralButtonClick(dialog);
                }
            }
        });

        TextView btn_bt_left = (TextView) view.findViewById(R.id.negative);
        btn_bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelbleWhenOutside) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onNegativeButtonClick(dialog);
                }
            }
        });

        // Button layout values map to the same visible buttons as in showAlertDialog.
        switch (buttonLayout) {
            case 1:
                div1.setVisibility(View.GONE);
                div2.setVisibility(View.GONE);
                btn_bt_right.setVisibility(View.GONE);
                btn_bt_left.setVisibility(View.GONE);
                btn_bt_mid.setBackgroundResource(R.drawable.bt_dialog_button_center);
                break;
            case 2:
                div1.setVisibility(View.GONE);
                btn_bt_mid.setVisibility(View.GONE);
                break;
            case 3:
                break;
            default:
                div1.setVisibility(View.GONE);
                btn_bt_mid.setVisibility(View.GONE);
                break;
        }
        dialog.show();
    }


    /**
     * 创建内容隐藏的loading对话框(不显示)
     *
     * @param act Activity
     * @param msg 用来提示的消息
     */

    public static Dialog createHiddenLoadingDialog(Activity act, String msg, boolean modal, boolean cancelble) {

        // Built like createLoadingDialog and not shown; the caller decides when to show it.
        final Dialog d = createNoAnimDialog(act);

        View view = LayoutInflater.from(act).inflate(R.layout.dialog_loading, null);// 载入dialogView
        // With the content GONE, the shown dialog displays none of the layout. The message is
        // still set, so making the view visible later reveals it.
        view.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(msg)) {
            TextView msgTv = (TextView) view.findViewById(R.id.msg);
            msgTv.setText(msg);// 设置提示信息
        }
        d.setContentView(view);
        d.setCancelable(cancelble);
        d.setCanceledOnTouchOutside(cancelble);

        return d;
    }

    /**
     * 获取第二个没有动画的dialog对象.
     *
     * @param context activity
     * @return dialog
     */
    private static Dialog createNoAnimDialogSecondary(Context context) {
        // Each call replaces the stored secondary dialog, so dismissNoAnimDialogSecondary reaches
        // only the latest alert or withdraw dialog.
        noAnimDialogSecondary = new Dialog(context, R.style.DialogWithOutAnimation);
        return noAnimDialogSecondary;
    }

    public static void dismissNoAnimDialogSecondary() {
        // Clearing the field makes later calls no-ops until another secondary dialog is created.
        if (noAnimDialogSecondary != null) {
            noAnimDialogSecondary.dismiss();
            noAnimDialogSecondary = null;
        }
    }

    /**
     * 获取透明dialog对象.
     *
     * @param context activity
     * @return dialog
     */
    private static Dialog createTransDialog(Context context) {
        // This is the only factory that also records its dialog in openDialogs, so toasts are the
        // only dialogs dismissAll closes through the list.
        alertDialog = new Dialog(context, R.style.trans_dialog);
        openDialogs.add(alertDialog);
        return alertDialog;
    }

    /**
     * dismiss the alertDialog alertDialog
     */
    public static void dismissAlertDialog() {
        if (alertDialog != null) {
            // Only the latest toast is closed here; earlier toasts remain in openDialogs.
            alertDialog.dismiss();
            alertDialog = null;
        }
    }


    /**
     * 获取IPhone样式 的dialog对象.
     *
     * @param context activity
     * @return dialog
     */
    private static Dialog createIphoneDialog(Context context) {
        // Each call replaces the stored iPhone-style dialog.
        iphoneDialog = new Dialog(context, R.style.IphoneDialog);
        return iphoneDialog;
    }

    /**
     * dismiss IphoneDialog
     */
    public static void dismissIphoneDialog() {
        if (iphoneDialog != null) {
            // Clearing the field makes a second call do nothing.
            iphoneDialog.dismiss();
            iphoneDialog = null;
        }
    }

    /**
     * Closes the toast dialogs only: the no-animation, secondary and iPhone dialogs are left open.
     */
    public static void dismissAll() {
        // Clears the public alertDialog handle first. The loop then closes every toast ever
        // recorded, including the one just dismissed.
        dismissAlertDialog();
        for (Dialog dialog : openDialogs) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        // Emptying the list drops the references so closed toasts are not dismissed again on the
        // next call.
        openDialogs.clear();
    }
}
