/*
 * Shows one withdrawable order passed by the list screen under "object" and lets the user withdraw
 * it. Confirm opens a dialog whose positive button submits the order with code 0x66. A reply with
 * errCode "00" shows a dialog whose button finishes with result 321, the code the list screen
 * waits for. The fields are filled from withdrawInfo in onStart.
 */
package com.garsaren.client.modules.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.api.model.BaseResponeInfo;
import com.garsaren.client.api.model.WithdrawInfo;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.util.DialogUtils;
import com.garsaren.client.util.ToastUtils;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.StringUtils;

/**
 * 提现明细
 * 
 */
public class WithdrawDetailActivity extends BaseActivity {
	private WithdrawInfo withdrawInfo ;
	private TextView confirmBtn ;
	
	private final int withdrawCode = 0x66 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_withdraw_detail) ;
		
		initFields();
		onReload();
	}
	
	/**
	 * Must run before onStart, since showWithdrawInfo reads withdrawInfo. Without the extra,
	 * withdrawInfo stays null, the fields stay empty and confirm only shows a message.
	 */
	public void initFields() {
		Bundle bundle = getIntent().getExtras();
		
		if (bundle != null && !bundle.isEmpty()){
			withdrawInfo = (WithdrawInfo) bundle.getSerializable("object");
		}
	}

	@Override
	public void onReload() {
		initLoadingDialog(this) ;
		initTopBar();
		setClickListener(this);
		
		setTitleText("提现") ;
		setLeftButtonImage(R.mipmap.btn_ic_back_white);
		
		confirmBtn = (TextView)findActivityView(this, R.id.confirmBtn) ;
		confirmBtn.setOnClickListener(this);
	}
	
	public void showWithdrawInfo(){
		if(withdrawInfo != null){
			TextView tv = (TextView) findActivityView(this, R.id.bankNameTv);
			tv.setText(withdrawInfo.bankName);

			tv = (TextView) findActivityView(this, R.id.cardNoTv);
			tv.setText(withdrawInfo.pan + " " + withdrawInfo.cardType);

			tv = (TextView) findActivityView(this, R.id.moneyTv);
			tv.setText(StringUtils.formatAmount(withdrawInfo.amount));
		}
	}
	
	/**
	 * The reply arrives in onDateResult under withdrawCode.
	 */
	private void requestWithdraw(String orderId) {
		if (NetworkUtils.isNetworkAvailable()) {
			if (loadingDialog != null) {
				loadingDialog.show();  
			}
			
			ApiClient.getInstance().submitWithdraw(withdrawCode, orderId, this);		 
		} else {
			ToastUtils.showMessageDialog(this, getString(R.string.error_net_unavailable));
		}
	}
	
	/**
	 * Unlike the list screen, the response data is not decrypted here; only errCode and errMsg are
	 * read.
	 */
	@Override
	public void onDateResult(int requestCode, int respCode, String respMsg,
			ResultHolder resultHolder) {
		super.onDateResult(requestCode, respCode, respMsg, resultHolder);
		
		if (loadingDialog != null){
			loadingDialog.dismiss();
		}
		
		switch (requestCode) {
		case withdrawCode: {
			if (BaseModel.isAvailable(respCode)) {
				String respData = (String) resultHolder.getValue();
				if (!StringUtils.isEmpty(respData)) {
					BaseResponeInfo baseResponeInfo = JSONObject.parseObject(respData, BaseResponeInfo.class); 
					if (baseResponeInfo != null) {
						if ("00".equals(baseResponeInfo.errCode)) {
							DialogUtils.showWithdrawDialog(this, baseResponeInfo.errMsg, true, true, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Result code 321 tells the list screen that the withdrawal
									// succeeded.
									NavigatorCompat.finishWithResult(WithdrawDetailActivity.this, 321, null);
								}
							});
						} else {
							DialogUtils.showWithdrawDialog(this, baseResponeInfo.errMsg, true, true, null);
						}
						return ;
					}
				}
			}
			// Reached for a bad respCode, an empty body or an unparsed response; every handled
			// reply returns before it.
			ToastUtils.showMessageDialog(this, "请求失败！");
		}
		break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtnIb:
			finish();
			playBackwardTransition();
			break;
		case R.id.confirmBtn:
			if (withdrawInfo != null) {
				showWithdrawConfirm(withdrawInfo.orderId, 
						"你将提现" + StringUtils.formatAmount(withdrawInfo.amount) + "元到" 
				+ withdrawInfo.cardType + "(" + withdrawInfo.pan + ")中，确定要提现吗？", "提现");
			} else {
				ToastUtils.showMessageDialog(this, "请选择提现信息！");
			}
			break;
		}
	}
	
	private void showWithdrawConfirm(final String orderId, final String withdrawMsg, String title) {
		DialogUtils.showTitledAlert(this, 2, title, "提现",
				withdrawMsg, true, false,
				new DialogUtils.ThreeButtonListener() {
					@Override
					public void onPositiveButtonClick(Dialog dialog) {
						requestWithdraw(orderId);
					}

					@Override
					public void onNegativeButtonClick(Dialog dialog) {
					}

					@Override
					public void onNeutralButtonClick(Dialog dialog) {
					}
				});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		showWithdrawInfo();
	}
}
