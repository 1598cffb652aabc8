/*
 * Shows one transaction that the opener passes under IntentKeys.KEY_TRANSACTION. onCreate reads it
 * in initFields, binds the text views in onReload, then fills them in showTransaction. If the
 * extra is missing, the views keep their layout text. The back button finishes the screen with a
 * reverse transition.
 */
package com.garsaren.client.modules.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garsaren.client.R;
import com.garsaren.client.api.model.TransactionMap;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.common.IntentKeys;
import com.garsaren.lib.util.StringUtils;

/**
 * 交易详情界面Activity
 */
public class TransaDetailActivity extends BaseActivity {

    private TextView transMoneyView;
    private TextView transStatusView;
    private TextView transTypeView;
    private TextView transOrderNoView;
    private TextView transTimeView;
    /**
     * Null when the extras lack the key. showTransaction then leaves every view unchanged.
     */
    private TransactionMap transaction;

    private void showTransaction() {
        if (transaction != null) {
            // The formatted amount is shown with a leading "+".
            transMoneyView.setText("+" + StringUtils.formatMoney(transaction.getAmount()));
            transStatusView.setText(transaction.getRetMsg());
            transTypeView.setText("交易方式：" + transaction.getType());
            transOrderNoView.setText("订  单  号：" + transaction.getOrderId());
            // Day and time are joined with a single space.
            transTimeView.setText("交易时间：" + transaction.getTransDay() + " " + transaction.getTransTime());
        }
    }

    public void initFields() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && !bundle.isEmpty()) {
            transaction = (TransactionMap) bundle.getSerializable(IntentKeys.KEY_TRANSACTION);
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
        setTitleText("交易详情");
        setLeftButtonImage(R.mipmap.btn_ic_back_white);

        transMoneyView = (TextView) findActivityView(this, R.id.transMoneyTv);
        transStatusView = (TextView) findActivityView(this, R.id.transStatusTv);
        transTypeView = (TextView) findActivityView(this, R.id.transTypeTv);
        transOrderNoView = (TextView) findActivityView(this, R.id.transOrderNoTv);
        transTimeView = (TextView) findActivityView(this, R.id.transTimeTv);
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

        setContentView(R.layout.home_transa_detail);

        initFields();

        onReload();

        // Must run after onReload, because the text views are bound there.
        showTransaction();
    }

}
