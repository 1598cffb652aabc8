/*
 * Lets the user pick a payment channel for an amount passed in under "money", then requests
 * payment details from the API. Tapping a panel updates both the highlight and payChannel. Confirm
 * converts the amount to fen: channel "2" calls payByWechat with queryRequestCode, and channel "1"
 * calls payByAlipay with payRequestCode. Replies arrive in onDateResult, which parses a
 * BusinessInfo and on success opens the QR screen with request 320, passing the channel, amount
 * and response. A 320 result from that screen is forwarded upward.
 */
package com.garsaren.client.modules.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.api.model.BusinessInfo;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.util.Logger;
import com.garsaren.client.util.ToastUtils;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.StringUtils;

/**
 * 一键收款支付方式选择界面Activity
 */
public class ReceiptTypeActivity extends BaseActivity {

    /**
     * The two request codes tell onDateResult which call a reply belongs to; both branches handle
     * replies the same way.
     */
    private final int queryRequestCode = 101;
    private final int payRequestCode = 102;
    private TextView companyView;
    private TextView moneyView;
    private View wxPayPanel;
    private View alipayPanel;
    private View mposPanel;
    private TextView confirmButton;
    /**
     * Starts as "2" to match the WeChat panel selected in onReload. "1" and "3" follow the Alipay
     * and Mpos panels, the same codes the QR screen turns into labels.
     */
    private String payChannel = "2";
    private String money;

    /**
     * Sends a payByAlipay request tagged with payRequestCode; the reply comes back through
     * onDateResult. onClick passes an amount already in fen. Without a network, only a toast is
     * shown and no request is made.
     */
    private void submitPay(double amount, String payee, String relatedId) {
        if (NetworkUtils.isNetworkAvailable()) {
            // The dialog comes from initLoadingDialog in onReload. onDateResult dismisses it when
            // the reply arrives.
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            ApiClient.getInstance().payByAlipay(payRequestCode,
                    UserManager.getInstance().getAccountId(), amount, payee, relatedId, this);
        } else {
            ToastUtils.showToast(R.string.error_net_unavailable);
        }
    }

    /**
     * Fills the header texts. It must run after onReload has bound companyView and moneyView. An
     * empty business name (UserInfo.busName) shows as a blank merchant.
     */
    private void showHeader() {
        String userName = UserManager.getInstance().getBusName();
        companyView.setText("收款商户：" + (StringUtils.isEmpty(userName) ? "" : userName));
        moneyView.setText("交易金额：¥ " + StringUtils.formatMoney(money));
    }

    /**
     * Same flow as submitPay, but through payByWechat with queryRequestCode and an int amount in
     * fen.
     */
    private void queryPayInfo(int amount) {
        if (NetworkUtils.isNetworkAvailable()) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            ApiClient.getInstance().payByWechat(queryRequestCode,
                    UserManager.getInstance().getAccountId(), amount, this);
        } else {
            ToastUtils.showToast(R.string.error_net_unavailable);
        }
    }

    /**
     * Selects only the panel whose id matches and clears the other two, so at most one looks
     * selected. Any other id clears all three.
     */
    private void selectPayChannel(int itemId) {
        if (itemId == R.id.itemWxPayLl) {
            wxPayPanel.setSelected(true);
        } else {
            wxPayPanel.setSelected(false);
        }
        if (itemId == R.id.itemAlipayLl) {
            alipayPanel.setSelected(true);
        } else {
            alipayPanel.setSelected(false);
        }
        if (itemId == R.id.itemMposLl) {
            mposPanel.setSelected(true);
        } else {
            mposPanel.setSelected(false);
        }
    }

    public void initFields() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && !bundle.isEmpty()) {
            // Reads the amount string the keypad screen sent under "money".
            money = bundle.getString("money");
        }
    }

    /**
     * 
     * 加载页面布局后，对相关资源信息初始化
     */
    @Override
    public void onReload() {
        initLoadingDialog(this);
        initTopBar();
        setClickListener(this);
        setTitleText("收款方式");
        setLeftButtonImage(R.mipmap.btn_ic_back_white);

        companyView = (TextView) findActivityView(this, R.id.companyTv);
        moneyView = (TextView) findActivityView(this, R.id.moneyTv);

        wxPayPanel = findActivityView(this, R.id.itemWxPayLl);
        wxPayPanel.setOnClickListener(this);
        // Preselects WeChat so the highlight agrees with payChannel's default.
        wxPayPanel.setSelected(true);
        alipayPanel = findActivityView(this, R.id.itemAlipayLl);
        alipayPanel.setOnClickListener(this);

        mposPanel = findActivityView(this, R.id.itemMposLl);
        mposPanel.setOnClickListener(this);

        confirmButton = (TextView) findActivityView(this, R.id.confirmBtn);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 320:
                // A 320 result from the QR screen is passed up as 320, so the keypad closes as
                // well.
                if (resultCode == 320) {
                    NavigatorCompat.finishWithResult(this, 320, null);
                }
                break;
        }
    }

    /**
     * 
     * View绑定的点击事件监听器
     * 
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmBtn:
                // money is the formatted amount string. Zero or less shows an error dialog instead
                // of sending a request.
                double payAmount = StringUtils.toDouble(money);
                if (payAmount > 0) {
                    if ("2".equals(payChannel)) {
                        // Yuan becomes fen by multiplying by 100 and rounding: 19.99 gives 1999.
                        queryPayInfo((int) Math.round(payAmount * 100));
                    } else {
                        if ("1".equals(payChannel)) {
                            // Alipay uses the same fen conversion, passed to submitPay's double
                            // parameter.
                            submitPay((int) Math.round(payAmount * 100), "商户收款", "");
                        }
                    }
                } else {
                    ToastUtils.showMessageDialog(this, "支付金额错误！");
                }
                break;
            case R.id.leftBtnIb:
                finish();
                playBackwardTransition();
                break;
            case R.id.itemWxPayLl:
                selectPayChannel(R.id.itemWxPayLl);
                // The highlight and payChannel change together. Confirm reads payChannel, not the
                // highlight.
                payChannel = "2";
                break;
            case R.id.itemAlipayLl:
                selectPayChannel(R.id.itemAlipayLl);
                payChannel = "1";
                break;
            case R.id.itemMposLl:
                selectPayChannel(R.id.itemMposLl);
                payChannel = "3";
                break;
        }
    }

    /**
     * 
     * Activity启动后回调的第一个方法，可以在这里初始化相关资源。
     * 
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_receipt_type);

        // initFields runs first so money is set before showHeader draws it.
        initFields();

        onReload();

        showHeader();
    }

    @Override
    public void onDateResult(int requestCode, int state, String error, ResultHolder result) {
        super.onDateResult(requestCode, state, error, result);
        // The dialog is dismissed before the branches, so it closes on both success and failure.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        switch (requestCode) {
            case queryRequestCode:
                if (BaseModel.isAvailable(state)) {
                    // The reply is a JSON string parsed into BusinessInfo. If parsing gives null,
                    // nothing is shown, but the raw text is still logged.
                    String temp = (String) result.getValue();
                    BusinessInfo businessInfo = JSONObject.parseObject(temp, BusinessInfo.class);
                    if (businessInfo != null) {
                        // The error dialog appears only when respCode is not "00" and status is
                        // also not "success". Either one alone lets the flow go on: respCode "01"
                        // with status "success" still opens the QR screen.
                        if (!"00".equals(businessInfo.respCode) && !"success".equals(businessInfo.status)) {
                            ToastUtils.showMessageDialog(this, businessInfo.respDesc);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("KEY_PAY_TYPE", payChannel);
                            bundle.putString("money", money);
                            bundle.putSerializable("object", businessInfo);
                            // The bundle keys are the ones ReceiptQcCodeActivity reads, and 320 is
                            // the code onActivityResult watches.
                            NavigatorCompat.startReceiptQrCodeForResult(this, 320, bundle);
                        }
                    }
                    Logger.info("garsaren", "获取支付信息：" + temp);
                } else {
                    ToastUtils.showMessageDialog(this, "请求失败！");
                }
                break;
            case payRequestCode:
                // Handled exactly like the queryRequestCode branch above.
                if (BaseModel.isAvailable(state)) {
                    String temp = (String) result.getValue();
                    BusinessInfo businessInfo = JSONObject.parseObject(temp, BusinessInfo.class);
                    if (businessInfo != null) {
                        if (!"00".equals(businessInfo.respCode) && !"success".equals(businessInfo.status)) {
                            ToastUtils.showMessageDialog(this, businessInfo.respDesc);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("KEY_PAY_TYPE", payChannel);
                            bundle.putString("money", money);
                            bundle.putSerializable("object", businessInfo);
                            NavigatorCompat.startReceiptQrCodeForResult(this, 320, bundle);
                        }
                    }
                    Logger.info("garsaren", "获取支付信息：" + temp);
                } else {
                    ToastUtils.showMessageDialog(this, "请求失败！");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        ToastUtils.dismissLoading();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
