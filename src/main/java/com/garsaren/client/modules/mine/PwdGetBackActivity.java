/*
 * First step of a password reset. It shows the phone number passed in as extra phone_no in a
 * numeric field. When the reset button is tapped it checks only that the text is 11 characters
 * long, then opens the password-setting screen with that number under the same key. The back text
 * returns result 301, and every close plays the exit animation.
 */
package com.garsaren.client.modules.mine;

import android.os.Bundle;
import android.text.InputType;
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

public class PwdGetBackActivity extends BaseActivity {
    private String phoneNo = "";
    private SharedPrefs settings;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private Button resetButton;

    private void initFields() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Defaults to empty, which leaves the field blank.
            phoneNo = extras.getString("phone_no", "");
        }
        settings = new SharedPrefs(this, "setting");
    }

    @Override
    public void onReload() {
        initLoadingDialog(this);
        initTopBar();
        setTitleText("重置密码");
        setClickListener(this);
        setLeftButtonImage(R.mipmap.btn_ic_back_white);

        phoneEdit = (EditText) findActivityView(this, R.id.unameEtt);
        // Brings up a numeric keyboard; the length check in onClick is the only check on the text
        // itself.
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.setText(phoneNo);
        passwordEdit = (EditText) findActivityView(this, R.id.pwdEtt);

        findActivityView(this, R.id.resetPwdBtn).setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the exit animation on every close of this screen, whichever path calls finish.
        NavigatorCompat.exitAnimation(activity);
    }

    @Override
    public void onClick(final View clickView) {
        super.onClick(clickView);

        switch (clickView.getId()) {
            case R.id.leftTextTv:
                NavigatorCompat.finishWithResult(this, 301, null);
                break;
            case R.id.resetPwdBtn:
                String phone = phoneEdit.getText().toString();

                // Example: "1380013800" (10 characters) or an empty field shows the error dialog;
                // any 11-character text, digits or not, is accepted.
                if (StringUtils.isEmpty(phone) || phone.length() != 11) {
                    ToastUtils.showDialog(this, "请输入正确的手机号码");
                } else {
                    Bundle bundle = new Bundle();
                    // The same key initFields reads, and the one PwdSettingActivity reads from its
                    // extras.
                    bundle.putString("phone_no", phone);
                    NavigatorCompat.startPwdSetting(this, bundle);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_pwd_get_back);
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
        // Dismissed here so a loading indicator does not outlive the screen.
        ToastUtils.dismissLoading();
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
