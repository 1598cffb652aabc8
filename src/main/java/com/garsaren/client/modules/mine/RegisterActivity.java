/*
 * A registration screen for phone number, password and SMS code. The get-code button asks for a
 * "reg" code (request 102) and starts a 60-second countdown on the button; a successful reply
 * stores the returned code in verificationCode. Register compares the typed code with that stored
 * value locally, then sends the lowercased hash of the password (request 101). On success the user
 * is cached and made current, the saved province and city codes are loaded, and the screen either
 * returns 301 to the login screen or opens the main screen.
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
import com.garsaren.client.util.ToastUtils;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.IdUtil;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.SharedPrefs;
import com.garsaren.lib.util.StringUtils;
import com.garsaren.lib.util.ValidationUtils;

/**
 * 
 * 注册页面
 * 
 */
public class RegisterActivity extends BaseActivity {

	private EditText phoneEdit, passwordEdit, codeEdit;
	private Button getCodeButton, registerButton;// 获取验证码按钮和注册按钮
	private ImageView agreeCheckBox;
	private TextView agreeTipView;
	// 注册接口标识
	private final int registerRequestCode = 101;
	// 获取验证码接口标识
	private final int sendCodeRequestCode = 102;

	private final int resendRequestCode = 103;

	/**
	 * Shared by the countdown Runnable and reset to 60 when it reaches 0.
	 */
	private int countdownSeconds = 60;
	private Handler handler = new Handler();
	private SharedPrefs settingsPrefs;
	/**
	 * Null until a code request succeeds, so a register attempt made before that fails the code
	 * check.
	 */
	private String verificationCode;
	private String phoneNo = "";
	/**
	 * 登录成功之后界面返回或关闭需要的入口
	 */
	private boolean fromLogin = false;

	/**
	 * One flag drives the text, pressed, selected and clickable states, so a disabled button also
	 * ignores taps while a request is pending.
	 */
	private void setRegisterButtonState(int pResId, boolean enabled) {
		registerButton.setText(pResId);
		registerButton.setPressed(enabled);
		registerButton.setSelected(enabled);
		registerButton.setClickable(enabled);
	}

	/**
	 * 注册成功处理
	 * 
	 * @param userInfo
	 */
	private void onRegisterSuccess(UserInfo userInfo) {
		// 缓存用户信息
		userInfo.locPwdMd5 = StringUtils.toLowerCase(IdUtil.encrypt(passwordEdit.getText().toString().trim()));
		// Stored with the same lowercased hash that submitRegister sent to the server.
		UserInfoCache.getInstance().saveUserInfoAsync(userInfo);

		// 账号变化通知
		UserManager.getInstance().setCurrentUser(userInfo);
		UserManager.getInstance().notifyUserChanged(userInfo);

		// 读取保存的省市编码
		SqApplication.provinceCode = settingsPrefs.getString("province_code", "");
		SqApplication.cityCode = settingsPrefs.getString("city_code", "");
		// Opened from login, this screen returns 301; otherwise it clears the stack back to the
		// main screen.
		if (fromLogin) {
			NavigatorCompat.finishWithResult(this, 301, null);
		} else {
			NavigatorCompat.startMainClearTop(RegisterActivity.this, null);
		}
	}

	private void requestVerificationCode(String phone) {
		if (NetworkUtils.isNetworkAvailable()) {
			ApiClient.getInstance().sendSmsCode(sendCodeRequestCode, phone, "reg", this);
		} else {
			ToastUtils.showMessageDialog(RegisterActivity.this, getString(R.string.error_net_unavailable));
		}
	}

	private void initFields() {
		final Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Missing extras leave fromLogin false and phoneNo empty.
			fromLogin = bundle.getBoolean("KEY_IS_LOGIN_RESULT");
			phoneNo = bundle.getString("phone_no", "");
		}
		settingsPrefs = new SharedPrefs(RegisterActivity.this, "setting");
	}

	private void submitRegister() {
		hideKeyboard();
		final String account = phoneEdit.getText().toString().trim();
		final String password = passwordEdit.getText().toString().trim();
		final String code = codeEdit.getText().toString().trim();
		// The checks run in order on trimmed input and only the first failure is shown.
		if (StringUtils.isBlank(account)) {
			ToastUtils.showMessageDialog(RegisterActivity.this, "请输入手机号！");
		} else if (StringUtils.isBlank(password)) {
			ToastUtils.showMessageDialog(RegisterActivity.this, "请输入密码！");
		} else if (!ValidationUtils.isPasswordFormat(password)) {
			ToastUtils.showMessageDialog(RegisterActivity.this, "密码只能输入6～16位包含字母和数字！");
		} else if (StringUtils.isBlank(code)) {
			ToastUtils.showMessageDialog(RegisterActivity.this, "请输入验证码！");
		} else if (!code.equals(verificationCode)) {
			ToastUtils.showMessageDialog(RegisterActivity.this, "验证码错误，请重新输入！");
		} else {
			if (NetworkUtils.isNetworkAvailable()) {
				// The button stays disabled until onDateResult re-enables it, whether the request
				// succeeds, fails or times out.
				setRegisterButtonState(R.string.btn_text_login_ing, false);
				ApiClient.getInstance().registerAccount(registerRequestCode, account, StringUtils.toLowerCase(IdUtil.encrypt(password)), this);
			}
		}
	}

	@Override
	public void onReload() {
		initLoadingDialog(this);
		initTopBar();
		setTitleText("注册");
		setClickListener(this);
		setLeftButtonImage(R.mipmap.btn_ic_back_white);
		phoneEdit = (EditText) findActivityView(RegisterActivity.this, R.id.unameEtt);
		phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneEdit.setText(phoneNo);
		passwordEdit = (EditText) findActivityView(RegisterActivity.this, R.id.pwdEtt);
		codeEdit = (EditText) findActivityView(RegisterActivity.this, R.id.checkCodeEtt);
		getCodeButton = (Button) findActivityView(RegisterActivity.this, R.id.getCheckCodeBtn);
		getCodeButton.setOnClickListener(RegisterActivity.this);
		agreeCheckBox = (ImageView) findActivityView(RegisterActivity.this, R.id.agreeCb);
		agreeCheckBox.setOnClickListener(RegisterActivity.this);
		agreeCheckBox.setSelected(true);
		agreeTipView = (TextView) findActivityView(RegisterActivity.this, R.id.agreeTip);
		agreeTipView.setOnClickListener(RegisterActivity.this);
		registerButton = (Button) findActivityView(RegisterActivity.this, R.id.registerBtn);
		registerButton.setOnClickListener(RegisterActivity.this);
		findActivityView(RegisterActivity.this, R.id.registerBtn).setOnClickListener(RegisterActivity.this);
		findActivityView(RegisterActivity.this, R.id.forgotPwdBtn).setOnClickListener(RegisterActivity.this);
	}

	@Override
	public void finish() {
		// Every finish, including the one after registering, plays the exit animation.
		super.finish();
		// 退出的动画效果
		NavigatorCompat.exitAnimation(activity);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.leftTextTv:
			// Returns 301, the same code used after a login-flow registration.
			NavigatorCompat.finishWithResult(RegisterActivity.this, 301, null);
			break;
		case R.id.getCheckCodeBtn:
			// 获取验证码
			final String phone = phoneEdit.getText().toString().trim();
			if (StringUtils.isBlank(phone)) {
				ToastUtils.showMessageDialog(RegisterActivity.this, getString(R.string.s_login_input_empty));
				break;
			} else {
				requestVerificationCode(phone);
				// requestVerificationCode checks the network itself; the same check here stops the
				// countdown from starting when no request went out.
				if (!NetworkUtils.isNetworkAvailable()) {
					break;
				}
				getCodeButton.setClickable(false);
				// The first run is immediate and shows "60s", then each run posts the next one a
				// second later and counts down. The run that finds 0 shows "0s" and then resets
				// the text, colour and clickability, so the button is locked for about 60 seconds.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getCodeButton.setText(countdownSeconds + "s");
						if (countdownSeconds == 0) {
							countdownSeconds = 60;
							getCodeButton.setClickable(true);
							getCodeButton.setText("获取验证码");
							getCodeButton.setTextColor(Color.BLACK);
							handler.removeCallbacks(this);
						} else {
							handler.postDelayed(this, 1000);
							countdownSeconds--;
						}
					}
				}, 0);
			}
			// 隐藏键盘
			hideKeyboard();
			break;
		case R.id.registerBtn:
			// 注册
			if (agreeCheckBox.isSelected()) {
				submitRegister();
			} else {
				ToastUtils.showMessageDialog(RegisterActivity.this, "你还未阅读《示例钱包服务协议》！");
			}
			hideKeyboard();
			break;
		case R.id.agreeCb:
			// 协议选择
			agreeCheckBox.setSelected(!agreeCheckBox.isSelected() ? true : false);
			break;
		case R.id.agreeTip:
			// 服务协议
			final Bundle bundle = new Bundle();
			bundle.putString("protorol_desc_type", "1");
			NavigatorCompat.startProtocolDesc(RegisterActivity.this, bundle);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_register);
		initFields();
		onReload();
	}

	@Override
	public void onDateResult(int requestCode, int resultCode, String msg, ResultHolder holder) {
		switch (requestCode) {
		// -1 marks a timeout, and resultCode then holds the id of the request that timed out; only
		// register timeouts are handled.
		case -1:
			// 请求超时
			switch (resultCode) {
			case registerRequestCode:
				passwordEdit.setText("");
				ToastUtils.showMessageDialog(RegisterActivity.this, getString(R.string.error_requet_outtime));
				setRegisterButtonState(R.string.btn_text_regist, true);
				break;
			default:
				break;
			}
			break;
		case registerRequestCode:
			// 注册结果
			setRegisterButtonState(R.string.btn_text_regist, true);
			if (BaseModel.isAvailable(resultCode)) {
				final String data = (String) holder.getValue();
				if (!StringUtils.isEmpty(data)) {
					final BaseResponeInfo info = JSONObject.parseObject(data, BaseResponeInfo.class);
					final UserInfo user = info.getObj(UserInfo.class);
					if (null != user) {
						if ("success".equals(user.status)) {
							// break skips the password clearing and message dialog below, so
							// success shows no extra dialog.
							onRegisterSuccess(user);
							break;
						} else {
							ToastUtils.showMessageDialog(RegisterActivity.this, user.msg);
						}
					} else {
						ToastUtils.showMessageDialog(RegisterActivity.this, "注册失败！");
					}
					if (null != user) {
						Logger.info("samplewallet", "register_data: " + user.accountId);
					}
				}
			}
			// Cleared only here: on success onRegisterSuccess still hashes the typed password.
			passwordEdit.setText("");
			// On failure this can show a second dialog after the user's own message.
			if (null != msg && !"".equals(msg)) {
				ToastUtils.showMessageDialog(RegisterActivity.this, msg);
			}
			break;
		case sendCodeRequestCode:
			// 获取验证码
			if (BaseModel.isAvailable(resultCode)) {
				final String data = (String) holder.getValue();
				if (!StringUtils.isEmpty(data)) {
					final BaseResponeInfo info = JSONObject.parseObject(data, BaseResponeInfo.class);
					final UserInfo user = info.getObj(UserInfo.class);
					if (null != user && "success".equals(user.status)) {
						// Kept as text so that submitRegister can compare it with the typed code.
						verificationCode = user.sendNum + "";
						ToastUtils.showMessageDialog(RegisterActivity.this, user.msg);
					}
					// 响应中含有验证码，不输出内容
					Logger.info("samplewallet", "sendMs_data received");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Removes any pending countdown run so that it doesn't touch the button after the screen
		// is destroyed.
		handler.removeCallbacksAndMessages(null);
		ToastUtils.dismissLoading();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name is the package name with "LoginActivity" appended directly, with no dot;
		// onResume uses the same name.
		ActivityTracker.trackActivityPage(this, getClass().getPackage().getName() + "LoginActivity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.trackActivityEvent(this, getClass().getPackage().getName() + "LoginActivity");
	}

}
