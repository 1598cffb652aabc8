/*
 * Shows a payment code, the amount and merchant texts for one receipt. initFields reads the pay
 * type, amount and a BusinessInfo from the extras and builds an order number. onReload binds the
 * views and fills both amount labels. Each onResume then calls showPayInfo, which sets the channel
 * label and messages, draws the code image from imgUrl, and adds a long press that saves the panel
 * under DCIM. Confirm, or a 320 result from a child screen, ends this screen with 320.
 */
package com.garsaren.client.modules.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.api.model.BusinessInfo;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.util.DimensionUtils;
import com.garsaren.client.util.ImageUtils;
import com.garsaren.client.util.ToastUtils;
import com.garsaren.lib.util.DateUtil;
import com.garsaren.lib.util.StringUtils;

/**
 * 二维码收款界面Activity
 */
public class ReceiptQcCodeActivity extends BaseActivity {

    @SuppressWarnings("unused")
    private final int requestCode = 101;
    private TextView orderNoView;
    private TextView transTypeView;
    private TextView moneyView;
    private TextView payTypeView;
    private TextView payMoneyView;
    private View payMsgPanel;
    private ImageView qrCodeView;
    private TextView payTipView;
    private TextView payWarnView;
    private TextView confirmButton;
    private String payType;
    private String money;
    private String payTypeName;
    private String orderNo;

    /**
     * Stays null when the extras lack "object". showPayInfo then uses the user name and draws no
     * code image.
     */
    private BusinessInfo businessInfo;

    private void installCrashHandler() {

    }

    /**
     * Runs on every onResume, so labels, bitmap and long-press listener are rebuilt each time the
     * screen returns. Pay types "2", "1" and "3" map to WeChat, Alipay and Mpos. Any other value
     * leaves the label and payTypeName as they were.
     */
    private void showPayInfo() {
        if ("2".equals(payType)) {
            payTypeView.setText("微信支付");
            payTypeName = "微信";
        } else if ("1".equals(payType)) {
            payTypeView.setText("支付宝支付");
            payTypeName = "支付宝";
        } else if ("3".equals(payType)) {
            payTypeView.setText("Mpos支付");
            payTypeName = "Mpos";
        }
        String qcCodeUrl = "";
        String tipMsg = "";
        String warnMsg = "";
        if (businessInfo != null) {
            qcCodeUrl = businessInfo.imgUrl;
            // Both messages are format strings from resources, filled with the merchant name from
            // the response. The tip also takes the formatted amount and the channel name.
            tipMsg = String.format(getResources().getString(R.string.receipt_tip_msg), businessInfo.merchantName,
                    StringUtils.formatMoney(money), payTypeName);
            warnMsg = String.format(getResources().getString(R.string.receipt_pay_tip_msg), businessInfo.merchantName);
        } else {
            tipMsg = String.format(getResources().getString(R.string.receipt_tip_msg), UserManager.getInstance()
                    .getUserName(), StringUtils.formatMoney(money), payTypeName);
            warnMsg = String.format(getResources().getString(R.string.receipt_pay_tip_msg), UserManager.getInstance()
                    .getUserName());
        }
        payTipView.setText(tipMsg);
        payWarnView.setText(warnMsg);
        // The image and the long-press save exist only when a non-empty imgUrl came back.
        if (!StringUtils.isEmpty(qcCodeUrl)) {
            try {
                // The returned bitmap, sized from 300 dp in pixels, becomes the view's background.
                // A WriterException here skips the image and the save listener, but the texts
                // above are already set.
                Bitmap bitmap = com.zxing.d.a.a(qcCodeUrl, DimensionUtils.dpToPx(300));
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                qrCodeView.setBackground(drawable);
                final String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                        + "/" + orderNo + ".jpg";
                // 长按保存支付信息图片
                qrCodeView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // Saves the whole payMsgPanel, not just the code, to the DCIM path and
                        // shows whatever message the save returns. Returning false leaves the long
                        // press unconsumed.
                        String msg = ImageUtils.saveViewAsPng(payMsgPanel, filePath);
                        ToastUtils.showMessageDialog(ReceiptQcCodeActivity.this, msg);
                        return false;
                    }
                });
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    public void initFields() {
        // These keys match what the channel screen puts in its bundle: "KEY_PAY_TYPE", "money" and
        // "object".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && !bundle.isEmpty()) {
            payType = bundle.getString("KEY_PAY_TYPE");
            money = bundle.getString("money");
            businessInfo = (BusinessInfo) bundle.getSerializable("object");
        }
        // orderNo has one-second resolution: "GarsaRen" followed by a 14-digit timestamp. Screens
        // opened within the same second share a number and a file path.
        orderNo = "GarsaRen" + DateUtil.formatMillis(System.currentTimeMillis(), "yyyyMMddHHmmss");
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
        setTitleText("扫码支付");
        setLeftButtonImage(R.mipmap.btn_ic_back_white);

        orderNoView = (TextView) findActivityView(this, R.id.orderNoTv);
        transTypeView = (TextView) findActivityView(this, R.id.transTypeTv);
        moneyView = (TextView) findActivityView(this, R.id.moneyTv);
        // Both amount texts apply formatMoney to the passed string. The pay type label is left to
        // showPayInfo.
        moneyView.setText("交易金额：¥" + StringUtils.formatMoney(money));
        payTypeView = (TextView) findActivityView(this, R.id.payTypeTv);

        payMoneyView = (TextView) findActivityView(this, R.id.payMoneyTv);
        payMoneyView.setText("¥" + StringUtils.formatMoney(money));
        payTipView = (TextView) findActivityView(this, R.id.payTipMsgTv);
        payWarnView = (TextView) findActivityView(this, R.id.payWarnMsgTv);

        payMsgPanel = findActivityView(this, R.id.payMsgPanelLl);
        qrCodeView = (ImageView) findActivityView(this, R.id.qcCodeIv);

        confirmButton = (TextView) findActivityView(this, R.id.confirmBtn);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 320:
                // A 320 result from a child screen is forwarded as 320, as on the other receipt
                // screens.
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
                // Confirm ends this screen with 320. The channel screen and then the keypad each
                // forward that code, closing the flow.
                NavigatorCompat.finishWithResult(this, 320, null);
                break;
            case R.id.leftBtnIb:
                finish();
                playBackwardTransition();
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

        setContentView(R.layout.home_receipt_qccode);

        initFields();

        onReload();
    }

    @Override
    protected void onDestroy() {
        ToastUtils.dismissLoading();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called here rather than in onCreate, so the views bound by onReload already exist.
        showPayInfo();
    }

}
