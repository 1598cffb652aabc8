/*
 * Receives callbacks from the WeChat client. Both onCreate and onNewIntent pass the launching
 * intent to the IWXAPI instance, which calls back onReq for requests started by WeChat and onResp
 * for replies to requests this app sent. Each callback first shows the openid in a toast. onReq
 * then routes by request type, and onResp maps the error code to a string resource shown as a long
 * toast. The api field is created in onCreate, so onNewIntent depends on onCreate having run
 * first.
 */
package com.garsaren.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.garsaren.client.R;
import com.garsaren.client.logic.AppConfig;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信客户端回调activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    
	// IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    private static final int REQUEST_CODE = 553779201;
    
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;

    
    private void handleGetMessage() {
    }

    /**
     * The media object is cast to WXAppExtendObject, so a message carrying another media type
     * throws ClassCastException here. The text is built as three labelled lines: description,
     * extInfo and filePath.
     */
    private void showAppMessage(ShowMessageFromWX.Req req) {
    	WXMediaMessage appMessage = req.message;
    	WXAppExtendObject appObj = (WXAppExtendObject) appMessage.mediaObject;
    	StringBuffer msg = new StringBuffer();
    	msg.append("description: ");
    	msg.append(appMessage.description);
    	msg.append("\n");
    	msg.append("extInfo: ");
    	msg.append(appObj.extInfo);
    	msg.append("\n");
    	msg.append("filePath: ");
    	msg.append(appObj.filePath);
	}
    
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK's third parameter is its signature-check flag, passed here as false.
        api = WXAPIFactory.createWXAPI(this, AppConfig.appId, false);

        // The app id is registered before handleIntent, so the SDK knows which app the intent
        // belongs to when it dispatches the callback.
        api.registerApp(AppConfig.appId);
        api.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newer intent instead
        // of the one that first started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
	public void onReq(BaseReq req) {
    	Toast.makeText(this, "openid = " + req.openId, Toast.LENGTH_SHORT).show();

    	switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			handleGetMessage();
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			// These requests are cast to ShowMessageFromWX.Req, so any other request class with
			// this type would throw ClassCastException.
			showAppMessage((ShowMessageFromWX.Req) req);
			break;
		case ConstantsAPI.COMMAND_LAUNCH_BY_WX:
			Toast.makeText(this, R.string.launch_from_wx, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Holds a string resource id. Every switch branch overwrites the initial 0.
		int result = 0;

		Toast.makeText(this, "openid = " + resp.openId, Toast.LENGTH_SHORT).show();

		// Only SendAuth responses are treated as SendAuth.Resp to read the authorization code.
		if(resp.getType()==ConstantsAPI.COMMAND_SENDAUTH)
		{
			Toast.makeText(this, "code = " + ((SendAuth.Resp)resp).code, Toast.LENGTH_SHORT).show();
		}
		// For example, ERR_USER_CANCEL selects errcode_cancel. Any code not listed, including
		// other negative error codes, falls to errcode_unknown.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		// Because result is an int, this uses the makeText overload that loads a string resource.
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}
}
