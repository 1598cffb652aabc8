/*
 * Runs a password change or recovery flow that is confirmed by an SMS check code. The mode comes
 * from the intent extras: in type 1 the phone number also comes from the extras and the phone
 * field is hidden, while in type 2 the number is read from that field. A code request records the
 * target number in sentPhoneNet and starts a per-second countdown on the code button. The code
 * returned by the server is kept in checkCode, and validateInput compares the user's entry against
 * it before the reset request is sent. Both network replies come back through onDateResult and are
 * told apart by their request code.
 */
package com.garsaren.client.modules.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.api.model.BaseResponeInfo;
import com.garsaren.client.api.model.UserInfo;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.common.ActivityTracker;
import com.garsaren.client.util.Logger;
import com.garsaren.lib.util.StringUtils;
import com.garsaren.client.util.ToastUtils;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.IdUtil;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.SharedPrefs;

public class PwdUpdateActivity extends BaseActivity {
    private Button resetPwdBtn, getCheckCodeBtn;
    private TextView tipMsgTv;
    private SharedPrefs prefs;
    private EditText phoneNetEtt, pwdEtt, checkCodeEtt;
    private View phoneNetPanel, phoneLineIv;
    /**
     * Seconds left on the code button's countdown; the countdown runnable puts it back to 60 once
     * it reaches zero.
     */
    private int countdown = 60;

    /**
     * Created on the activity's thread, so countdown runnables run on the UI thread; onDestroy
     * removes them all.
     */
    private Handler handler = new Handler();
    private String phoneNet = "";
    /**
     * Number the last code request was sent to; reset to "" when that request fails, so a code
     * only validates for the number it was requested for.
     */
    private String sentPhoneNet = "";
    /**
     * Code taken from a successful send response; while it is null, validateInput's equals check
     * fails for any input.
     */
    private String checkCode;
    /**
     * 1 is used only when there are no extras; when extras exist, getInt gives 0 for a missing
     * key, and updateLayoutByType has no branch for 0.
     */
    private int resetPwdType = 1;  // 重置密码类型: 1-修改密码 2-忘记密码
    /**
     * Request codes passed to ApiClient and handed back to onDateResult, which uses them to tell
     * the two calls apart.
     */
    private final int REQUEST_CHECK_CODE = 101;
    private final int REQUEST_RESET_PWD = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initFields sets phoneNet and the type before onReload fills the field,
        // and updateLayoutByType needs both the views and the type.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_pwd_update);
        initFields();
        onReload();
        updateLayoutByType();
    }

    @Override
    public void onReload() {
        initLoadingDialog(this);
        initTopBar();
        setTitleText("密码重置");
        setClickListener(this);
        setLeftButtonImage(R.mipmap.btn_ic_back_white);

        tipMsgTv = (TextView) findActivityView(this, R.id.tipMsgTv);
        phoneNetPanel = findActivityView(this, R.id.phoneNoPanel);
        phoneLineIv = findActivityView(this, R.id.phoneLineIv);
        phoneNetEtt = (EditText) findActivityView(this, R.id.phoneNoEtt);
        // Limits the keyboard to digits; the field only matters in type 2, because
        // updateLayoutByType hides it in type 1.
        phoneNetEtt.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneNetEtt.setText(phoneNet);

        pwdEtt = (EditText) findActivityView(this, R.id.pwdEtt);
        checkCodeEtt = (EditText) findActivityView(this, R.id.checkCodeEtt);
        getCheckCodeBtn = (Button) findActivityView(this, R.id.getCheckCodeBtn);
        getCheckCodeBtn.setOnClickListener(this);
        resetPwdBtn = (Button) findActivityView(this, R.id.resetPwdBtn);
        resetPwdBtn.setOnClickListener(this);
    }


    @Override
    public void finish() {
        super.finish();
        NavigatorCompat.exitAnimation(activity);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.leftTextTv:
                // Returns result code 301 with no data to the caller.
                NavigatorCompat.finishWithResult(this, 301, null);
                break;
            case R.id.getCheckCodeBtn:
                // Type 1 keeps the number from the extras; any other type reads the visible field.
                if (1 != resetPwdType) {
                    phoneNet = phoneNetEtt.getText().toString().trim();
                }

                if (StringUtils.isEmpty(phoneNet)) {
                    ToastUtils.showDialog(this, "手机号码有误！");
                    return;
                }

                // requestCheckCode shows its own offline error; this second network check stops
                // the countdown from starting when no request went out.
                requestCheckCode(phoneNet);
                if (!NetworkUtils.isAvailable()) {
                    return;
                }
                getCheckCodeBtn.setClickable(false);
                // Runs at once, then reposts itself every second: the first run shows "60s" and
                // leaves 59, and the 61st run shows "0s" before restoring the label, colour and
                // clickability.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCheckCodeBtn.setText(countdown + "s");
                        if (countdown == 0) {
                            countdown = 60;
                            getCheckCodeBtn.setClickable(true);
                            getCheckCodeBtn.setText("获取验证码");
                            getCheckCodeBtn.setTextColor(Color.BLACK);
                            handler.removeCallbacks(this);
                        } else {
                            handler.postDelayed(this, 1000);
                            countdown--;
                        }
                    }
                }, 0);
                hideKeyboard();
                break;
            case R.id.resetPwdBtn:
                if (validateInput()) {
                    // 设置按钮正在提交样式
                    setResetButtonState(R.string.btn_text_reset_pwd_ing, false);

                    // 提交新的密码
                    String inputPwd = pwdEtt.getText().toString().trim();
                    // Sends the lower-cased IdUtil.digest of the trimmed password, not the typed
                    // text.
                    ApiClient.getInstance().changePassword(REQUEST_RESET_PWD, phoneNet,
                            StringUtils.toLowerCase(IdUtil.digest(inputPwd)), this);
                }
                hideKeyboard();
                break;
        }
    }

    /**
     * false gives the disabled submitting look; true restores a clickable button.
     */
    private void setResetButtonState(int resId, boolean state) {
        if (null != resetPwdBtn) {
            resetPwdBtn.setText(resId);
            resetPwdBtn.setPressed(state);
            resetPwdBtn.setSelected(state);
            resetPwdBtn.setClickable(state);
        }
    }

    // 发验证码
    private void requestCheckCode(String phone) {
        if (NetworkUtils.isAvailable()) {
            // Recorded before the reply arrives; onDateResult clears it again if the send does not
            // succeed.
            sentPhoneNet = phone;
            // "upd" is passed through as-is.
            ApiClient.getInstance().sendSmsCode(REQUEST_CHECK_CODE, phone, "upd", this);
        } else {
            ToastUtils.showMessageDialog(this, getString(R.string.error_net_unavailable));
        }
    }

    private void initFields() {
        Bundle sb = getIntent().getExtras();
        if (null != sb) {
            // Falls back to "" when the key is missing, which makes the code and reset checks fail
            // with an empty-number message.
            phoneNet = sb.getString("phone_no", "");
            resetPwdType = sb.getInt("RESET_PWD_TYPE");
        }

        prefs = new SharedPrefs(this, "setting");
    }

    /**
     * Only types 1 and 2 change the layout; any other value keeps the inflated layout and the
     * title set in onReload.
     */
    private void updateLayoutByType() {
        if (1 == resetPwdType) {
            setTitleText("修改密码");
            phoneNetPanel.setVisibility(View.GONE);
            phoneLineIv.setVisibility(View.GONE);
            tipMsgTv.setVisibility(View.VISIBLE);
            // Fills the pwd_phone_tip format with the number from the extras.
            tipMsgTv.setText(String.format(getString(R.string.pwd_phone_tip), phoneNet));
        } else if (2 == resetPwdType) {
            setTitleText("忘记密码");
            phoneNetPanel.setVisibility(View.VISIBLE);
            phoneLineIv.setVisibility(View.VISIBLE);
            tipMsgTv.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the fields in order and shows only the first failure; for example, with a number
     * entered but both password and code empty, only "请输入密码！" appears.
     */
    private boolean validateInput() {
        boolean isValid = true;

        String hintText = "请输入手机号";
        // In type 1 the number is not re-read, so an empty value means the extras lacked it, and
        // the message differs.
        if (1 == resetPwdType) {
            hintText = "手机号错误！";
        } else {
            phoneNet = phoneNetEtt.getText().toString().trim();
        }

        String inputPwd = pwdEtt.getText().toString().trim();
        String inputCheckCode = checkCodeEtt.getText().toString().trim();

        if (StringUtils.isEmpty(phoneNet)) {
            isValid = false;
            ToastUtils.showMessageDialog(this, hintText);
        } else if (StringUtils.isEmpty(inputPwd)) {
            isValid = false;
            ToastUtils.showMessageDialog(this, "请输入密码！");
        } else if (StringUtils.isEmpty(inputCheckCode)) {
            isValid = false;
            ToastUtils.showMessageDialog(this, "请输入验证码！");
        } else if(!sentPhoneNet.equals(phoneNet) || !inputCheckCode.equals(checkCode))  {
            isValid = false;
            ToastUtils.showMessageDialog(this, "验证码错误，请重新输入！");
        }

        return isValid;
    }

    @Override
    public void onDateResult(int requestCode, int resultCode, String result, ResultHolder data) {
        // Runs for every reply, including code sends, so the reset button is always re-enabled.
        setResetButtonState(R.string.btn_text_reset_pwd, true);
        switch (requestCode) {
            case REQUEST_RESET_PWD: // 重置密码返回
                // A parsed model always shows its msg; when its status is "success", the screen
                // also finishes with the backward transition.
                if (BaseModel.isAvailable(resultCode)) {
                    final String str = (String)data.getValue();
                    if(! StringUtils.isBlank(str)) {
                        BaseResponeInfo info = JSONObject.parseObject(str, BaseResponeInfo.class);
                        if (null != info) {
                            BaseModel model = info.getObj(BaseModel.class);

                            if(null != model) {
                                if("success".equals(model.status)) {
                                    finish();
                                    playBackwardTransition();
                                }

                                ToastUtils.showMessageDialog(this, model.msg);
                                return;
                            }
                        }

                        // Reached when the body parses but yields no model.
                        ToastUtils.showMessageDialog(this, "重置密码失败！");
                    }
                }

                // Also reached after a non-available result code, so any non-empty result text is
                // shown.
                if(result != null && !"".equals(result))
                    ToastUtils.showMessageDialog(this, result);
                break;
            case REQUEST_CHECK_CODE:
                if (BaseModel.isAvailable(resultCode)) {
                    final String str = (String)data.getValue();
                    if(! StringUtils.isBlank(str)) {
                        BaseResponeInfo info = JSONObject.parseObject(str, BaseResponeInfo.class);
                        UserInfo model = info.getObj(UserInfo.class);

                        if (null != model && "success".equals(model.status)) {
                            // The expected code is the response's sendNum as a string.
                            checkCode = model.sendNum + "";
                            ToastUtils.showMessageDialog(this, model.msg);
                            return;
                        } else {
                            Logger.info("garsaren", "sendMs_data: " + info.paramDecode(info.data));
                        }
                    }
                }

                // Reached whenever the send did not report success, so no code can validate until
                // a new request succeeds.
                sentPhoneNet = "";
                break;
            // Request code -1 restores the button and then falls through to default.
            case -1: // 请求失败
                setResetButtonState(R.string.btn_text_reset_pwd, true);
                if (REQUEST_CHECK_CODE == resultCode) {
                    sentPhoneNet = "";
                }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        ToastUtils.dismissLoading();
        // Removes any pending countdown runnable so it cannot touch the button after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tracks the page under the package name followed by "LoginActivity"; onResume uses the
        // same key.
        ActivityTracker.trackActivityPage(this, this.getClass().getPackage().getName() + "LoginActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.trackActivityEvent(this, this.getClass().getPackage().getName() + "LoginActivity");
    }
}
