/*
 * Screen that WeChat opens after a payment. It passes its intent to an IWXAPI instance, whose
 * onReq and onResp callbacks forward to PayManager; onResp also logs the response fields. onCreate
 * registers with MyReceiver, sets the layout, creates the api in initFields, and then calls
 * onReload. onReload makes a tap on the root view close the screen and also schedules finish after
 * 200 ms, so the screen closes shortly after opening. openPaidOrderDetail and returnToMainOrders
 * build a navigation bundle from PayState fields, and only when step is 5.
 */
package com.garsaren.client.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.api.model.OrderInfo;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.base.ModelResultListener;
import com.garsaren.client.common.ActivityTracker;
import com.garsaren.client.logic.AppConfig;
import com.garsaren.client.logic.a.MessageInfo;
import com.garsaren.client.logic.pay.PayManager;
import com.garsaren.client.logic.pay.PayState;
import com.garsaren.client.logic.push.MyReceiver;
import com.garsaren.client.util.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements ModelResultListener, IWXAPIEventHandler  {
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, which
	 * is the main thread, so the delayed finish runs on the UI thread.
	 */
	private Handler handler = new Handler();
	
	private IWXAPI api;
    
	@Override
	public void onDataResult(int what, MessageInfo info, Intent data) {
	}
	
	private void handleStep(int step) {
	}
	
	private void openPaidOrderDetail(int step, boolean result) {
		// Both conditions must hold. For example, step 5 while PayState.paying is true does
		// nothing, and so does any step other than 5.
		if (step == 5 && !PayState.paying) {
			OrderInfo orderInfo = PayState.orderInfo;
			String id = PayState.orderNo;
			String no = PayState.tradeNo;
			Bundle bundle = new Bundle();
			// The same result flag is written under two keys, KEY_IS_REFRESH and ORDER_PAY_RESULT.
			bundle.putBoolean("KEY_IS_REFRESH", result);
			bundle.putBoolean("ORDER_PAY_RESULT", result);
			bundle.putString("order_id", id);
			bundle.putString("order_no", no);
			bundle.putSerializable("serializable", orderInfo);
			NavigatorCompat.startOrderDetail(this, bundle);
		}
	}
	
	/**
	 * Unlike openPaidOrderDetail, this ignores PayState.paying and returns to the main screen with
	 * tab_index and ORDER_TITLE_MENU_INDEX both set to 1.
	 */
	private void returnToMainOrders(int step, boolean result) {
		if (step == 5) {
				OrderInfo orderInfo = PayState.orderInfo;
				String id = PayState.orderNo;
				String no = PayState.tradeNo;
				Bundle bundle = new Bundle();
				bundle.putBoolean("KEY_IS_REFRESH", result);
				bundle.putBoolean("ORDER_PAY_RESULT", result);
				bundle.putString("order_id", id);
				bundle.putString("order_no", no);
				bundle.putSerializable("serializable", orderInfo);
				bundle.putInt("tab_index", 1);
				bundle.putInt("ORDER_TITLE_MENU_INDEX", 1);
				
				NavigatorCompat.startMainClearTop(this, bundle);
		}
	}

	@Override
	public void onReload() {
		
		// The activity itself is the click listener, so a tap on the root view reaches onClick,
		// which finishes the screen.
		findActivityView(this, R.id.rootView).setOnClickListener(this);

		// The 200 ms delay closes the screen even if the user never taps it.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				finish();
			}
		}, 200L);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This registration is paired with removeListener in onDestroy, so the listener is dropped
		// when the activity is destroyed.
		MyReceiver.addListener(this);
		setContentView(R.layout.wxapi_result);
		
		// initFields must run before onNewIntent can be called, because it creates the api that
		// onNewIntent uses. Its handleIntent call can trigger onReq or onResp during onCreate,
		// before onReload runs.
		initFields();
		
		onReload();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyReceiver.removeListener(this);
	}
	
	private void initFields() {
		//通过WXAPIFactory工厂，获取IWXAPI的实例  
		api = WXAPIFactory.createWXAPI(this, AppConfig.appId);  
        api.handleIntent(getIntent(), this);
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		//@formatter:off
		case R.id.rootView:
			finish();
			break;
		default:
			break;
		//@formatter:on
		}
		
		// The base class also receives every click, after the local handling, whatever the view
		// id.
		super.onClick(v);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The page name is the package name and class name joined with no separator, e.g.
		// com.garsaren.client.wxapiWXPayEntryActivity.
		ActivityTracker.trackActivityPage(this, getClass().getPackage().getName()+"WXPayEntryActivity");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.trackActivityEvent(this, getClass().getPackage().getName()+"WXPayEntryActivity");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		setIntent(intent);
        // The callbacks for the new intent go to the api created in onCreate.
        api.handleIntent(intent, this);
	}
	

	@Override
	public void onReq(BaseReq req) {
		PayManager.dispatchWxReq(req);
	}

	@Override
	public void onResp(BaseResp resp) {
		PayManager.dispatchWxResp(resp);
		
		// The log is written only after PayManager has handled the response.
		Logger.debug("payinfo", "onPayFinish, errCode = " + resp.errCode + ", errStr = " + resp.errStr + ", transaction = " + resp.transaction + ", openId = " + resp.openId + ", getType = " + resp.getType());
	}
	
	private final String payTag = "payinfo";
}
