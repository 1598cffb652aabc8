/*
 * Sends an SMS verification code to the phone number passed in the launching intent, then runs a
 * one-second countdown on the request button so a new code cannot be requested until it ends.
 * onCreate sets the layout, reads the number in initFields and then wires the views in onReload. A
 * click on the code button goes through startCountdown, which calls requestCheckCode and starts
 * the timer only when the network is up. The server reply is handled in onDateResult under request
 * code 101, and onDestroy removes every pending timer post from the shared handler.
 */
package com.garsaren.client.modules.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.common.ActivityTracker;
import com.garsaren.client.util.Logger;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.SharedPrefs;
import com.garsaren.lib.util.StringUtils;
import com.garsaren.lib.util.ToastUtils;
import com.garsaren.lib.http.ResultHolder;

/**
 * 验证手机
 */
public class CheckCodeActivity extends BaseActivity {
	/**
	 * Tags the SMS request so onDateResult can pick out its reply; it must stay a compile-time
	 * constant because it is used as a switch case label.
	 */
	private final int checkCodeRequestCode = 101;
	/**
	 * Seconds left before the code button can be used again; the timer runnable counts it down and
	 * resets it to 60 when it reaches zero.
	 */
	private int countdown = 60;
	/**
	 * Created while the activity is constructed on the main thread, so timer ticks run on the UI
	 * thread and may update views.
	 */
	private Handler handler = new Handler();
	private Button confirmBtn;
	private Button getCheckCodeBtn;
	private EditText checkCodeEt;
	private EditText passwordEt;
	/**
	 * Phone number from the intent extra phone_no; it stays empty when no extras are supplied.
	 */
	private String phoneNo = "";
	private SharedPrefs preferenceStore;
	private TextView tipMsgTv;

	/**
	 * Sets the confirm button label and turns pressed, selected and clickable on or off together
	 * from one flag.
	 */
	private void setConfirmState(int resId, boolean enabled) {
		confirmBtn.setText(resId);
		confirmBtn.setPressed(enabled);
		confirmBtn.setSelected(enabled);
		confirmBtn.setClickable(enabled);
	}


	/**
	 * Checks the number, asks for a code, then ticks once a second: the runnable is posted with no
	 * delay, shows the seconds left and reposts itself until countdown is 0. From 60 it shows 60s
	 * down to 0s, about 61 ticks, and then restores the button.
	 */
	private void startCountdown(String phone) {
		// A blank number shows a dialog and sends nothing, so no countdown starts.
		if (StringUtils.isBlank(phone)) {
			com.garsaren.client.util.ToastUtils.showDialog(this,"手机号错误");
			return;
		}
		requestCheckCode(phone);
		// requestCheckCode has already shown the offline toast; returning here leaves the button
		// clickable because nothing was sent.
		if (!NetworkUtils.isConnected()) {
			return;
		}
		// The button stays unclickable until the runnable reaches zero, which blocks repeated
		// requests during the wait.
		getCheckCodeBtn.setClickable(false);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getCheckCodeBtn.setText(countdown + "s");
				// At zero the counter is reset, so the next click starts again from 60 and the
				// button label and colour are restored.
				if (countdown == 0) {
					countdown = 60;
					getCheckCodeBtn.setClickable(true);
					getCheckCodeBtn.setText("获取验证码");
					getCheckCodeBtn.setTextColor(Color.BLACK);
					handler.removeCallbacks(this);
				} else {
					// Reposting before the decrement is harmless because the runnable reads
					// countdown again only when it next runs, a second later.
					handler.postDelayed(this, 1000);
					countdown--;
				}
			}
		}, 0);
	}

	/**
	 * Must run before onReload, which reads phoneNo to build the tip text.
	 */
	private void initFields() {
		Bundle extras = this.getIntent().getExtras();
		if(extras != null) {
			this.phoneNo = extras.getString("phone_no", "");
		}

		this.preferenceStore = new SharedPrefs(this, "setting");
	}


	/**
	 * Requests an SMS code with purpose "upd" under checkCodeRequestCode, or shows a toast when
	 * offline; the reply arrives later in onDateResult.
	 */
	private void requestCheckCode(String phone) {
		if (NetworkUtils.isConnected()) {
			ApiClient.getInstance().sendSmsCode(checkCodeRequestCode, phone, "upd", this);
		} else {
			ToastUtils.showToast(R.string.error_net_unavailable);
		}

	}

	/**
	 * Builds the top bar and looks up the views; the tip line shows the phone number only when one
	 * was passed in.
	 */
	@Override
	public void onReload() {
		this.initLoadingDialog(this);
		this.initTopBar();
		this.setTitleText("\u9a8c\u8bc1\u624b\u673a");
		this.setClickListener(this);
		this.setLeftButtonImage(R.mipmap.btn_ic_back_white);
		this.getCheckCodeBtn = (Button)this.findActivityView(this, R.id.getCheckCodeBtn);
		this.getCheckCodeBtn.setOnClickListener(this);
		this.checkCodeEt = (EditText)this.findActivityView(this, R.id.checkCodeEtt);
		this.passwordEt = (EditText)this.findActivityView(this, R.id.passwordEtt);
		this.tipMsgTv = (TextView)this.findActivityView(this, R.id.tipMsgTv);
		if(!StringUtils.isEmpty(this.phoneNo)) {
			this.tipMsgTv.setText("\u624b\u673a\u9a8c\u8bc1\u7801\u6b63\u53d1\u5f80\u4f60\u7684\u624b\u673a\uff1a" + this.phoneNo);
		}

		this.findActivityView(this, R.id.confirmBtn).setOnClickListener(this);
	}

	/**
	 * Plays the exit transition after closing, so leaving this screen is animated.
	 */
	@Override
	public void finish() {
		super.finish();
		NavigatorCompat.exitAnimation(this.activity);
	}

	/**
	 * The code button starts the request and the countdown; the left top-bar text returns result
	 * code 301 to the caller and closes the screen.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId()) {
		case R.id.getCheckCodeBtn:
			this.startCountdown(this.phoneNo);
			break;
		case R.id.leftTextTv:
			NavigatorCompat.finishWithResult(this, 301, null);
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mine_check_code);
		this.initFields();
		this.onReload();
	}

	/**
	 * Handles only a successful reply to the SMS request: the JSON body is parsed and its decoded
	 * data is logged. Failures and other request codes produce no visible feedback.
	 */
	@Override
	public void onDateResult(int requestCode, int resultCode, String message, ResultHolder result) {
		switch(requestCode) {
		case checkCodeRequestCode:
			if(BaseModel.isAvailable(resultCode)) {
				String data = (String)result.getValue();
				if(!StringUtils.isEmpty(data)) {
					BaseResponeInfo info = JSONObject.parseObject(data, BaseResponeInfo.class);
					Logger.info("garsaren", "sendMs_data: " + info.paramDecode(info.data));
				}
			}
		default:
			break;
		}

	}

	/**
	 * Clears the loading indicator and every pending handler post, so the countdown runnable
	 * cannot touch views after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		com.garsaren.client.util.ToastUtils.dismissLoading();
		handler.removeCallbacksAndMessages(null);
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
