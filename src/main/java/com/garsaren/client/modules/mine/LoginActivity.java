/*
 * Phone-and-password login screen that also requests a registration SMS code and opens the
 * register, password reset and service agreement screens. A click on the login button passes the
 * agreement check and then submitLogin, which validates both fields, locks the button and sends
 * the phone number with a lower-case MD5 of the password. Every reply arrives in onDateResult,
 * which unlocks the button first. A successful login goes through onLoginSuccess, which stores the
 * user and then either returns result 301 to the caller or opens the main screen. The code button
 * runs a 90-second countdown on the shared handler, and onDestroy clears it.
 */
package com.garsaren.client.modules.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.api.model.BaseResponeInfo;
import com.garsaren.client.api.model.UserInfo;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.cache.UserInfoCache;
import com.garsaren.client.common.ActivityTracker;
import com.garsaren.client.common.SqApplication;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.util.Logger;
import com.garsaren.lib.util.StringUtils;
import com.garsaren.client.util.ToastUtils;
import com.garsaren.lib.util.IdUtil;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.SharedPrefs;
import com.garsaren.lib.http.ResultHolder;

public class LoginActivity extends BaseActivity {
	/**
	 * Request codes that tag the login and registration-code calls so onDateResult can route their
	 * replies; they are constants because they serve as switch labels.
	 */
	private final int loginRequestCode = 1;
	private final int regRequestCode = 2;
	/**
	 * Seconds left before the code button can be used again; it is reset to 90 when it reaches
	 * zero.
	 */
	private int countdown = 90;
	private Handler handler = new Handler();
	private Button loginBtn;
	private Button getCheckCodeBtn;
	private EditText unameEt;
	private EditText pwdEt;
	private ImageView agreeCb;
	private TextView agreeTip;
	/**
	 * Number from the intent extra phone_no, used to prefill the phone field.
	 */
	private String phoneNo = "";
	private TextView extraTv;
	private Button extraBtn;
	/**
	 * Read from KEY_IS_LOGIN_RESULT; when true, another screen is waiting for a result, so a
	 * successful login returns 301 instead of opening the main screen.
	 */
	private boolean isFromLoginResult = false;
	private TextView tipTv;
	/**
	 * Settings store from which the saved province and city codes are copied after login.
	 */
	private SharedPrefs preferenceStore;

	/**
	 * Sets the login button label and turns pressed, selected and clickable on or off together;
	 * submitLogin locks the button and onDateResult unlocks it.
	 */
	private void setLoginState(int resId, boolean enabled) {
        loginBtn.setText(resId);
        loginBtn.setPressed(enabled);
        loginBtn.setSelected(enabled);
        loginBtn.setClickable(enabled);
	}

	/**
	 * Stores a lower-case MD5 of the typed password on the user, saves and publishes the user,
	 * copies the saved province and city codes into application statics, then leaves. The hash is
	 * taken from the password field again, so the field must still hold the text that was sent.
	 */
	private void onLoginSuccess(UserInfo user) {
		user.locPwdMd5 = StringUtils.toLowerCase(IdUtil.md5(this.pwdEt.getText().toString().trim()));
		UserInfoCache.getInstance().saveUserInfoAsync(user);
		UserManager.getInstance().setCurrentUser(user);
		UserManager.getInstance().notifyUserChanged(user);
		SqApplication.provinceCode = this.preferenceStore.getString("province_code", "");
		SqApplication.cityCode = this.preferenceStore.getString("city_code", "");
		if(this.isFromLoginResult) {
			NavigatorCompat.finishWithResult(this, 301, null);
		} else {
			NavigatorCompat.startMainClearTop(this, null);
		}

	}


	/**
	 * Asks the server to send a code with purpose "reg" under regRequestCode; when offline it
	 * shows a dialog instead.
	 */
	private void requestRegCode(String phone) {
		if (NetworkUtils.isConnected()) {
			ApiClient.getInstance().sendSmsCode(regRequestCode, phone, "reg", this);
		} else {
			ToastUtils.showMessageDialog(this, this.getString(R.string.error_net_unavailable));
		}

	}

	/**
	 * Both extras are optional; without a bundle, a successful login opens the main screen and the
	 * phone field starts empty.
	 */
	private void initFields() {
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null) {
			this.isFromLoginResult = bundle.getBoolean("KEY_IS_LOGIN_RESULT");
			this.phoneNo = bundle.getString("phone_no", "");
		}

		this.preferenceStore = new SharedPrefs(this, "setting");
	}

	/**
	 * Both fields are trimmed, so a password made only of spaces counts as blank. The checks run
	 * in the order phone, password, network, and the first failure stops with a dialog; only the
	 * lower-case MD5 of the password is sent.
	 */
	private void submitLogin() {
		this.hideKeyboard();
	    final String loginName = this.unameEt.getText().toString().trim();
	    final String loginPwd = this.pwdEt.getText().toString().trim();
	    if(com.garsaren.lib.util.StringUtils.isBlank(loginName)) {
	        ToastUtils.showMessageDialog(this, this.getString(R.string.s_login_phone_no_empty));
	    } else if(com.garsaren.lib.util.StringUtils.isBlank(loginPwd)) {
	        ToastUtils.showMessageDialog(this, this.getString(R.string.s_login_check_pwd_empty));
	    } else if(NetworkUtils.isConnected()) {
	        // Disabling the button before the call prevents a second submission until onDateResult
	        // restores it.
	        this.setLoginState(R.string.btn_text_login_ing, false);
	        ApiClient.getInstance().loginByPhone(loginRequestCode, loginName, StringUtils.toLowerCase(IdUtil.md5(loginPwd)), this);
	    } else {
	        ToastUtils.showMessageDialog(this, this.getString(R.string.error_net_unavailable));
	    }
	}

	/**
	 * Looks up the views and registers this activity as the click listener; the phone field
	 * accepts digits and is prefilled with phoneNo.
	 */
	@Override
	public void onReload() {
		this.initLoadingDialog(this);
		this.initTopBar();
		this.setTitleText("\u767b\u5f55");
		this.setClickListener(this);
		this.setLeftButtonImage(R.mipmap.btn_ic_back_white);
		this.unameEt = (EditText)this.findActivityView(this, R.id.unameEtt);
		this.unameEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		this.unameEt.setText(this.phoneNo);
		this.pwdEt = (EditText)this.findActivityView(this, R.id.pwdEtt);
		this.getCheckCodeBtn = (Button)this.findActivityView(this, R.id.getCheckCodeBtn);
		this.getCheckCodeBtn.setOnClickListener(this);
		this.agreeCb = (ImageView)this.findActivityView(this, R.id.agreeCb);
		this.agreeCb.setOnClickListener(this);
		// Starts ticked, so login works without touching the box unless the user unticks it.
		this.agreeCb.setSelected(true);
		this.agreeTip = (TextView)this.findActivityView(this, R.id.agreeTip);
		this.agreeTip.setOnClickListener(this);
		// 手机号登录
		this.loginBtn = (Button)this.findActivityView(this, R.id.loginBtn);
		this.loginBtn.setOnClickListener(this);
		// 找回密码
		this.findActivityView(this, R.id.findbackPwdBtn).setOnClickListener(this);
		// 注册
		this.findActivityView(this, R.id.registerBtn).setOnClickListener(this);
		this.findActivityView(this, R.id.forgotPwdBtn).setOnClickListener(this);
		this.findActivityView(this, R.id.qqLoginBtn).setOnClickListener(this);
		this.findActivityView(this, R.id.wxLoginBtn).setOnClickListener(this);

	}

	/**
	 * Plays the exit transition after closing.
	 */
	@Override
	public void finish() {
	    super.finish();
	    NavigatorCompat.exitAnimation(this.activity);
	}

	/**
	 * Agreement text, find-password and register open other screens. The left top-bar text returns
	 * 301, the code button validates the phone field and starts the countdown, the agreement box
	 * toggles, and login is refused until the box is ticked.
	 */
	@Override
	public void onClick(final View view) {
		super.onClick(view);
		switch(view.getId()) {
		case R.id.agreeTip:
			Bundle protocolBundle = new Bundle();
			protocolBundle.putString("protorol_desc_type", "1");
			NavigatorCompat.startProtocolDesc(this, protocolBundle);
			break;
		case R.id.findbackPwdBtn:
			Bundle pwdBundle = new Bundle();
			pwdBundle.putInt("RESET_PWD_TYPE", 2);
			NavigatorCompat.startPwdUpdate(this, pwdBundle);
			break;
	    case R.id.registerBtn:
	    	NavigatorCompat.startRegister(this, null);
	        break;
	    case R.id.leftTextTv:
	    	NavigatorCompat.finishWithResult(this, 301, null);
	        break;
	    case R.id.getCheckCodeBtn:
	        // The code goes to whatever number is typed at the moment of the click, not to phoneNo
	        // from the intent.
	        String ph = this.unameEt.getText().toString().trim();
	        if(com.garsaren.lib.util.StringUtils.isBlank(ph)) {
	        	ToastUtils.showMessageDialog(this, this.getString(R.string.s_login_input_empty));
	            break;
	        }
	        this.requestRegCode(ph);
	        // When offline, requestRegCode has already shown a dialog, so the countdown does not
	        // start and the button stays clickable.
	        if(!NetworkUtils.isConnected()) {
	            break;
	        }
	        this.getCheckCodeBtn.setClickable(false);
	        // The runnable is posted at once, shows the seconds left and reposts itself every
	        // second. From 90 it shows 90s down to 0s, then resets the counter, label, colour and
	        // clickability.
	        this.handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	LoginActivity.this.getCheckCodeBtn.setText(LoginActivity.this.countdown + "s");
	                if(LoginActivity.this.countdown == 0) {
	               		LoginActivity.this.countdown = 90;
	                	LoginActivity.this.getCheckCodeBtn.setClickable(true);
	                	LoginActivity.this.getCheckCodeBtn.setText("获取验证码");
	                	LoginActivity.this.getCheckCodeBtn.setTextColor(Color.BLACK);
	                    LoginActivity.this.handler.removeCallbacks(this);
	                } else {
	                    LoginActivity.this.handler.postDelayed(this, 1000L);
	                    LoginActivity.this.countdown--;
	                }
	            }
	        }, 0L);
	        break;
	    case R.id.agreeCb:
	    	this.agreeCb.setSelected(!this.agreeCb.isSelected());
	        break;
	    case R.id.loginBtn:
	    	// Login is blocked until the agreement box is selected.
	    	if(!this.agreeCb.isSelected()) {
	    		ToastUtils.showMessageDialog(this, "你还未阅读《示例钱包服务协议》！");
	    		break;
	    	}
	    	this.submitLogin();
	    	break;
		default:
			break;
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.personal_login);
		this.initFields();
		this.onReload();
	}

	/**
	 * The login button is unlocked before any routing, so every reply, whether failed or
	 * unrelated, makes it clickable again.
	 */
	@Override
	public void onDateResult(int requestCode, int resultCode, String message, ResultHolder result) {
		this.setLoginState(R.string.btn_text_login, true);
		switch(requestCode) {
		// A request code of -1 is routed by resultCode: when that equals loginRequestCode, the
		// password is cleared and the timeout message is shown; other values are ignored.
		case -1:
			switch(resultCode) {
				case loginRequestCode:
					this.pwdEt.setText("");
					ToastUtils.showMessageDialog(this, this.getString(R.string.error_requet_outtime));
					this.setLoginState(R.string.btn_text_login, true);
					return;
				default:
					return;
			}

		// Success needs an available result code, a non-empty JSON body, a parsed UserInfo and the
		// status "success"; any miss falls through to the error dialog and clears the password.
		case loginRequestCode:
			if(BaseModel.isAvailable(resultCode)) {
				String data = (String)result.getValue();
				if(!com.garsaren.lib.util.StringUtils.isEmpty(data)) {

					BaseResponeInfo info = JSONObject.parseObject(data, BaseResponeInfo.class);
					UserInfo user = info.getObj(UserInfo.class);
					Logger.info("garsaren", "login_data: " + info.paramDecode(info.data));
					if(user != null && "success".equals(user.status)) {
						this.onLoginSuccess(user);
						return;
					}
				}
			}

			ToastUtils.showMessageDialog(this, "登录错误！");
			this.pwdEt.setText("");
			break;
		// Reports the outcome of the registration-code request; a failure with a null or empty
		// message shows nothing.
		case regRequestCode:
			if(BaseModel.isAvailable(resultCode)) {
				ToastUtils.showMessageDialog(this, "验证码发送成功！");
			} else if(message != null && !"".equals(message)) {
				ToastUtils.showMessageDialog(this, message);
			}
		default:
			break;
		}

	}

	/**
	 * Removes every pending countdown post, so the runnable cannot update the button after the
	 * activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		com.garsaren.client.util.ToastUtils.dismissLoading();
		this.handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Page and event tracking use the package name plus a fixed suffix as the page key.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		ActivityTracker.trackActivityPage(this, this.getClass().getPackage().getName() + "LoginActivity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.trackActivityEvent(this, this.getClass().getPackage().getName() + "LoginActivity");
	}
}
