/*
 * Second step of the password reset: takes the phone number from extra phone_no and runs a
 * 90-second countdown on the get-code button when it is tapped. The countdown is one Runnable that
 * posts itself again on countDownHandler every second until it reaches zero, then restores the
 * button. onDestroy clears the handler, so no tick runs after the screen is gone. The back text
 * returns result 301, and finish always plays the exit animation.
 */
package com.garsaren.client.modules.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.common.ActivityTracker;
import com.garsaren.client.util.ToastUtils;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.SharedPrefs;
import com.garsaren.lib.util.StringUtils;

public class PwdSettingActivity extends BaseActivity {
    private String phoneNo = "";
    private SharedPrefs settings;
    private EditText checkCodeEdit;
    private EditText passwordEdit;
    private Button getCodeButton;
    private Button confirmButton;


    /**
     * Countdown length in milliseconds; msSecond holds it in seconds (90000 / 1000 = 90) and goes
     * down by one per tick.
     */
    private static final int COUNT_DOWN_TIME = 90000;
    private int msSecond = COUNT_DOWN_TIME / 1000;
    /**
     * Bound to the main thread, so ticks can update the button directly.
     */
    private Handler countDownHandler = new Handler();

    private void setButtonState(final int strId, final boolean enabled) {
        confirmButton.setText(strId);
        confirmButton.setPressed(enabled);
        confirmButton.setSelected(enabled);
        confirmButton.setClickable(enabled);
    }

    private void initFields() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Matches the key PwdGetBackActivity passes; a missing value leaves phoneNo empty,
            // which blocks the countdown.
            phoneNo = extras.getString("phone_no", "");
        }
        settings = new SharedPrefs(this, "setting");
    }

    /**
     * 开始验证码按钮的倒计时
     */
    private void startCountdown() {
        // A blank number shows an error and starts nothing.
        if (StringUtils.isBlank(phoneNo)) {
            ToastUtils.showDialog(this, "手机号错误");
        } else {
            // Blocks further taps until the countdown ends, so only one Runnable runs at a time.
            getCodeButton.setClickable(false);
            countDownHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The text is set before the zero check, so the button shows 90s, 89s, ... 0s,
                    // and the 0s tick is at once replaced by the original label: 91 ticks across
                    // about 90 seconds.
                    getCodeButton.setText(msSecond + "s");
                    if (msSecond == 0) {
                        // Resetting to 90 lets the next tap start a full countdown again.
                        msSecond = COUNT_DOWN_TIME / 1000; // 重置
                        getCodeButton.setClickable(true);
                        getCodeButton.setText("获取验证码"); // 返回最初的文字
                        getCodeButton.setTextColor(Color.BLACK);
                        countDownHandler.removeCallbacks(this);
                    } else {
                        // Posts again before decrementing, so the next tick shows the decremented
                        // value.
                        countDownHandler.postDelayed(this, 1000L);
                        msSecond--;
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void onReload() {
        initLoadingDialog(this);
        initTopBar();
        setTitleText("重置密码");
        setClickListener(this);
        setLeftButtonImage(R.mipmap.btn_ic_back_white);
        getCodeButton = (Button) findActivityView(this, R.id.getCheckCodeBtn);
        getCodeButton.setOnClickListener(this);

        checkCodeEdit = (EditText) findActivityView(this, R.id.checkCodeEtt);
        passwordEdit = (EditText) findActivityView(this, R.id.passwordEtt);

        findActivityView(this, R.id.confirmBtn).setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        NavigatorCompat.exitAnimation(activity);
    }

    @Override
    public void onClick(final View clickView) {
        super.onClick(clickView);

        switch (clickView.getId()) {
            case R.id.leftTextTv:
                NavigatorCompat.finishWithResult(this, 301, null);
                break;
            case R.id.getCheckCodeBtn:
                startCountdown();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_pwd_setting);
        initFields();
        onReload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.trackActivityEvent(this, getClass().getPackage().getName() + "LoginActivity");
    }

    @Override
    protected void onDestroy() {
        ToastUtils.dismissLoading();
        // Removes pending ticks so the Runnable never touches the button of a destroyed screen.
        countDownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.trackActivityPage(this, getClass().getPackage().getName() + "LoginActivity");
    }

    @Override
    public void onDateResult(final int requestCode, final int resultCode, final String msg, final ResultHolder result) {

    }
}
