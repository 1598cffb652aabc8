/*
 * A form where the user enters real name, an 18-character ID number, company name, bank card
 * number, bank name and region, then submits them. onCreate reads the edit flag, onReload binds
 * the views and locks every field the current user already has when traderStatus is "2", and
 * fillFromUser then fills all fields in edit mode. Typing a card number of 14 or more characters
 * starts a card-bin lookup; its asynchronous answer reaches onDateResult and fills the bank name.
 * Confirm validates the input, packs it into a UserInfo and opens the phone confirmation screen
 * with request 314, whose result 314 is passed back to this screen's caller.
 */
package com.garsaren.client.modules.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.model.BankCardInfo;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.api.model.BaseResponeInfo;
import com.garsaren.client.api.model.UserInfo;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.custom.CtmAddressPopWindow;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.util.Logger;
import com.garsaren.client.util.ToastUtils;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.ScreenUtil;
import com.garsaren.lib.util.StringUtils;

/**
 * 
 * 完善资料界面
 * 
 */
public class QualifyComplateActivity extends BaseActivity {

	private View rootView;
	private View itemAreaLayout;// 地区选择
	private View itemBanksLayout;// 银行选择
	private EditText nameEdit;// 姓名
	private EditText idCardEdit;// 身份证
	private EditText companyEdit;// 公司名称
	private EditText bankCardEdit;// 银行账号
	private EditText bankNameEdit;// 开户行
	private EditText areaEdit;// 地区
	private TextView confirmButton;// 确认按钮
	private String name;
	private String idCardNo;
	private String companyName;
	private String bankCardNo;
	private String bankName;// 银行名称
	private String areaAddress;// 地区
	private CtmAddressPopWindow addressPopWindow;
	/**
	 * Set from the address picker's result, in step with the text shown in areaEdit.
	 */
	private String province = "";// 省
	private String city = "";// 市
	private String district = "";// 区
	private boolean isEdit = false;// 是否为编辑模式
	private View itemNameLayout;// 姓名条目
	private View itemIdCardLayout;// 身份证条目
	private View itemCompanyLayout;// 公司名称条目
	private View itemBankCardLayout;// 银行账号条目

	private final int submitRequestCode = 101;
	// 获取银行卡信息接口标识码
	private final int bankCardRequestCode = 102;

	/**
	 * 根据卡的bin值查询开户行
	 * 
	 * @param bins
	 */
	private void queryBankName(String bins) {
		// The answer comes back through onDateResult under bankCardRequestCode; without a network
		// only a toast is shown.
		if (NetworkUtils.isNetworkAvailable()) {
			ApiClient.getInstance().queryCardBin(bankCardRequestCode, bins, this);
		} else {
			ToastUtils.showToast(R.string.error_net_unavailable);
		}
	}

	/**
	 * 填充用户信息
	 */
	private void fillFromUser() {
		// Runs after onReload, so in edit mode it also fills fields that onReload left open.
		// Setting the card number here fires the card-number watcher, which sends a bin query once
		// the number is 14 or more characters long. A null user leaves the form untouched.
		if (isEdit) {
			final UserInfo user = UserManager.getInstance().getCurrentUser();
			if (user != null) {
				nameEdit.setText(user.name);
				idCardEdit.setText(user.identifier);
				companyEdit.setText(user.busName);
				bankCardEdit.setText(user.selNum);
				bankNameEdit.setText(user.bankName);
				areaEdit.setText(user.bankAddress);
			}
		}
	}

	/**
	 * 输入合法性判断
	 * 
	 * @return
	 */
	private boolean validateInput() {
		// Copies every field into the matching member, which onClick then uses to build the
		// UserInfo. The checks run in form order and only the first failure is shown; for example,
		// a 17-character ID number passes the name check and stops at the ID check.
		boolean validate = false;
		name = nameEdit.getText().toString();
		idCardNo = idCardEdit.getText().toString();
		companyName = companyEdit.getText().toString();
		bankCardNo = bankCardEdit.getText().toString();
		bankName = bankNameEdit.getText().toString();
		areaAddress = areaEdit.getText().toString();
		if (StringUtils.isEmpty(name)) {
			ToastUtils.showMessageDialog(QualifyComplateActivity.this, "请输入真实姓名");
		} else if (StringUtils.isEmpty(idCardNo) || idCardNo.length() != 18) {
			ToastUtils.showMessageDialog(QualifyComplateActivity.this, "请输入正确的身份证号");
		} else if (StringUtils.isEmpty(companyName)) {
			ToastUtils.showMessageDialog(QualifyComplateActivity.this, "请输入公司名称");
		} else if (StringUtils.isEmpty(bankCardNo)) {
			ToastUtils.showMessageDialog(QualifyComplateActivity.this, "请输入银行账号");
		} else if (StringUtils.isEmpty(bankName)) {
			ToastUtils.showMessageDialog(QualifyComplateActivity.this, "请选择开户行");
		} else if (StringUtils.isEmpty(areaAddress)) {
			ToastUtils.showMessageDialog(QualifyComplateActivity.this, "请选择地区");
		} else {
			validate = true;
		}
		return validate;
	}

	private void showAddressPicker() {
		// A new popup is built on every call, and it writes the chosen area into areaEdit.
		addressPopWindow = new CtmAddressPopWindow(this, 3);
		addressPopWindow.setAddressEditText(areaEdit);
		// The height is 3/5 of the screen, with the multiply done before the integer divide: 1920
		// * 3 / 5 = 1152 px.
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(this) * 3 / 5);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		addressPopWindow.setContentViewLayoutParams(params);
		addressPopWindow.setAnimationStyle(R.style.AnimationDialogIphone);
		addressPopWindow.showAsPullUp(rootView, Gravity.NO_GRAVITY, 0);
		addressPopWindow.setOnResultListener(new CtmAddressPopWindow.OnResultListener() {
			@Override
			public void onResult(int requestCode, String provinceString, String cityString, String districtString) {
				province = provinceString;
				city = cityString;
				district = districtString;
				// The parts are joined with no separator and replace whatever text was shown
				// before.
				areaEdit.setText(new StringBuilder().append(provinceString).append(cityString).append(districtString).toString());
			}
		});
	}

	public void initFields() {
		final Bundle bundle = getIntent().getExtras();
		if (null != bundle && !bundle.isEmpty()) {
			// is_edit defaults to false when it is absent.
			isEdit = bundle.getBoolean("is_edit");
		}
	}

	@Override
	public void onReload() {
		initLoadingDialog(this);
		initTopBar();
		setClickListener(this);
		setTitleText("完善资料");
		setLeftButtonImage(R.mipmap.btn_ic_back_white);
		final UserInfo user = UserManager.getInstance().getCurrentUser();
		rootView = findActivityView(this, R.id.mine_qualify_main);
		nameEdit = (EditText) findActivityView(this, R.id.nameTv);
		itemNameLayout = findActivityView(this, R.id.itemNameLl);
		// A field is filled and made non-focusable only when the user has a value for it and
		// traderStatus is "2"; otherwise it stays editable and empty until fillFromUser runs.
		if (!StringUtils.isEmpty(user.name) && "2".equals(user.traderStatus)) {
			nameEdit.setText(user.name);
			nameEdit.setFocusable(false);
			nameEdit.setClickable(false);
			nameEdit.setSelected(false);
			nameEdit.clearFocus();
		}
		idCardEdit = (EditText) findActivityView(this, R.id.idCardNoTv);
		itemIdCardLayout = findActivityView(this, R.id.itemIDCardLl);
		if (!StringUtils.isEmpty(user.identifier) && "2".equals(user.traderStatus)) {
			idCardEdit.setText(user.identifier);
			idCardEdit.setFocusable(false);
			idCardEdit.setClickable(false);
			idCardEdit.setSelected(false);
			idCardEdit.clearFocus();
		}
		companyEdit = (EditText) findActivityView(this, R.id.companyTv);
		itemCompanyLayout = findActivityView(this, R.id.itemCompanyLl);
		if (!StringUtils.isEmpty(user.busName) && "2".equals(user.traderStatus)) {
			companyEdit.setText(user.busName);
			companyEdit.setFocusable(false);
			companyEdit.setClickable(false);
			companyEdit.setSelected(false);
			companyEdit.clearFocus();
		}
		bankCardEdit = (EditText) findActivityView(this, R.id.bankCardNoTv);
		itemBankCardLayout = findActivityView(this, R.id.itemBankCardNoLl);
		if (!StringUtils.isEmpty(user.selNum) && "2".equals(user.traderStatus)) {
			bankCardEdit.setText(user.selNum);
			bankCardEdit.setFocusable(false);
			bankCardEdit.setClickable(false);
			bankCardEdit.setSelected(false);
			bankCardEdit.clearFocus();
		}
		// 卡号输入达到14位时查询开户行
		bankCardEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String cardbin = s.toString();
				// Every change at 14 or more characters sends a query, so typing digits 14 to 19
				// one at a time sends six requests.
				if (null != cardbin && cardbin.length() >= 14) {
					queryBankName(cardbin);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		bankNameEdit = (EditText) findActivityView(this, R.id.bankNameTv);
		// Consumes every touch, so the bank name can't be typed; it is set by the bank list, the
		// bin lookup or the user data.
		bankNameEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		itemBanksLayout = findActivityView(this, R.id.itemBanksLl);
		itemBanksLayout.setOnClickListener(this);
		// Unlike the text fields, the row is made unclickable, so the bank list can't be opened
		// for a locked bank name.
		if (!StringUtils.isEmpty(user.bankName) && "2".equals(user.traderStatus)) {
			bankNameEdit.setText(user.bankName);
			itemBanksLayout.setFocusable(false);
			itemBanksLayout.setClickable(false);
			itemBanksLayout.setSelected(false);
		}
		areaEdit = (EditText) findActivityView(this, R.id.areaTv);
		// Same as the bank name: the region is set through the address picker only.
		areaEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		itemAreaLayout = findActivityView(this, R.id.itemAreaLl);
		itemAreaLayout.setOnClickListener(this);
		if (!StringUtils.isEmpty(user.bankAddress) && "2".equals(user.traderStatus)) {
			areaEdit.setText(user.bankAddress);
			itemAreaLayout.setFocusable(false);
			itemAreaLayout.setClickable(false);
			itemAreaLayout.setSelected(false);
		}

		confirmButton = (TextView) findActivityView(this, R.id.confirmBtn);
		confirmButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int pRequestCode, int pResultCode, Intent pIntent) {
		super.onActivityResult(pRequestCode, pResultCode, pIntent);
		switch (pRequestCode) {
		// 314 comes back from the phone confirmation step; its extras are handed to this screen's
		// caller and this screen closes.
		case 314:
			if (pResultCode == 314) {
				NavigatorCompat.finishWithResult(this, 314, pIntent.getExtras());
				playBackwardTransition();
			}
			break;
		case 315:
			if (pResultCode == 315) {
				// 315 comes back from the bank list with the chosen name under KEY_BANK_NAME.
				final Bundle bundle = pIntent != null ? pIntent.getExtras() : null;
				if (null != bundle && !bundle.isEmpty()) {
					final String bankName = bundle.getString("KEY_BANK_NAME");
					bankNameEdit.setText(bankName);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirmBtn:
			// 确认按钮响应操作
			if (validateInput()) {
				// Uses the members that validateInput has just refreshed, so it must run after a
				// successful validation.
				final UserInfo user = new UserInfo(UserManager.getInstance().getAccountId(), UserManager.getInstance().getUserName(), name, idCardNo, bankCardNo, bankName, companyName,
						areaAddress);
				final Bundle bundle = new Bundle();
				bundle.putSerializable("KEY_USER_INFO", user);
				NavigatorCompat.startCardCertyPhoneUpForResult(QualifyComplateActivity.this, 314, bundle);
			}
			break;
		case R.id.leftBtnIb:
			// 返回响应操作
			NavigatorCompat.finishWithResult(this, 314, null);
			break;
		case R.id.itemBanksLl:
			// 开户行响应操作
			bankName = bankNameEdit.getText().toString();
			final Bundle bundle = new Bundle();
			bundle.putString("KEY_BANK_NAME", bankName);
			NavigatorCompat.startBankListForResult(QualifyComplateActivity.this, 315, bundle);
			break;
		case R.id.itemAreaLl:
			// 地址响应操作
			hideSoftInput(itemAreaLayout);
			showAddressPicker();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_qualify_complate);
		// Order matters: initFields sets isEdit and onReload binds the views before fillFromUser
		// reads both.
		initFields();
		onReload();
		fillFromUser();
	}

	@Override
	public void onDateResult(int requestCode, int resultCode, String msg, ResultHolder holder) {
		super.onDateResult(requestCode, resultCode, msg, holder);
		switch (requestCode) {
		case bankCardRequestCode:
			// 银行卡Bin信息结果
			if (BaseModel.isAvailable(resultCode)) {
				// The JSON string is parsed into BaseResponeInfo and its payload into
				// BankCardInfo. Only a "success" status with a non-empty bank name fills the
				// field, and it also locks the bank row so the list can't override the looked-up
				// name.
				final String data = (String) holder.getValue();
				if (!StringUtils.isEmpty(data)) {
					final BaseResponeInfo info = JSONObject.parseObject(data, BaseResponeInfo.class);
					final BankCardInfo bankCard = info.getObj(BankCardInfo.class);
					Logger.info("samplewallet", "bankcard_data: " + info.paramDecode(info.data));
					if (null != bankCard && "success".equals(bankCard.status) && !StringUtils.isEmpty(bankCard.bankName)) {
						bankNameEdit.setText(bankCard.bankName);
						itemBanksLayout.setSelected(false);
						itemBanksLayout.setClickable(false);
						itemBanksLayout.setFocusable(false);
					}
				}
			} else {
				// A failed request shows the server message in a dialog.
				ToastUtils.showMessageDialog(this, msg);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		ToastUtils.dismissLoading();
		super.onDestroy();
	}
}
