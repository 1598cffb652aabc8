/*
 * Collects a payment amount from an on-screen keypad and passes it to the receipt-type screen. The
 * displayed text in moneyView is the only state: every click reloads moneyText from it before
 * anything changes. onReload routes all keys to onClick, which sends digits to appendDigit and
 * handles the point, zero, clear, delete and OK keys itself. OK normalises the text, rejects
 * amounts under 10 and opens the next screen with request 320. When that screen ends with 320,
 * this one ends with 320 too.
 */
package com.garsaren.client.modules.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.util.ToastUtils;
import com.garsaren.lib.util.ScreenUtil;
import com.garsaren.lib.util.StringUtils;

/**
 * 一键收款界面Activity
 */
public class InputMoneyActivity extends BaseActivity {

    /**
     * Holds the amount being typed. appendDigit and onClick both reread it, so its text, not
     * moneyText, is what counts.
     */
    private TextView moneyView;
    private View backButton;
    private View calculatorPanel;
    private String moneyText;

    private void initFields() {

    }

    /**
     * Appends a key value ("0" to "9" or "00") after applying the decimal-place and leading-zero
     * rules. It rereads the display itself, so it does not depend on onClick having done so.
     */
    public void appendDigit(String digit) {
        moneyText = moneyView.getText().toString();
        // pos >= 0 also covers a point typed first, with no digit before it.
        int pos = moneyText.indexOf(".");
        // 已有两位小数时不再追加
        if (pos >= 0 && !moneyText.endsWith(".")) {
            // With two decimals already present, the key is dropped: "12.34" plus "5" stays
            // "12.34".
            String[] segs = moneyText.split("\\.");
            if (segs[1].length() == 2) {
                return;
            }
        }
        if (pos >= 0 && !moneyText.endsWith(".")) {
            String[] segs = moneyText.split("\\.");
            if (segs[1].length() == 1) {
                // With one decimal, "00" is cut to a single zero so the two-place limit holds:
                // "12.5" plus "00" gives "12.50".
                if ("00".equals(digit)) {
                    digit = "0";
                }
                if (StringUtils.isEmpty(digit) && digit.length() >= 2) {
                    return;
                }
            }
        }
        // A lone "0" or "00" is replaced rather than extended, so "0" plus "7" gives "7", not
        // "07". "0." does not match, so "0." plus "5" gives "0.5".
        if ((moneyText.startsWith("0") && moneyText.length() == 1)
                || (moneyText.startsWith("00") && moneyText.length() == 2)) {
            moneyText = "";
        }
        // Without a point, "00" adds two characters: "12" becomes "1200".
        moneyText += digit;
        moneyView.setText(moneyText);
    }

    /**
     * 
     * 加载页面布局后，对相关资源信息初始化
     */
    @Override
    public void onReload() {
        // The keypad panel is made square, as wide and as tall as the screen width.
        int calculatorSize = ScreenUtil.getScreenWidth(this);
        calculatorPanel = findActivityView(this, R.id.calculatorPanel);
        calculatorPanel.setLayoutParams(new LinearLayout.LayoutParams(calculatorSize, calculatorSize));

        moneyView = (TextView) findActivityView(this, R.id.moneyTv);
        backButton = findActivityView(this, R.id.backBtn);
        // Every key uses this activity as its listener; onClick tells them apart by view id.
        backButton.setOnClickListener(this);

        View itemTv1 = findActivityView(this, R.id.item1Tv);
        itemTv1.setOnClickListener(this);
        View itemTv2 = findActivityView(this, R.id.item2Tv);
        itemTv2.setOnClickListener(this);
        View itemTv3 = findActivityView(this, R.id.item3Tv);
        itemTv3.setOnClickListener(this);
        View itemTv4 = findActivityView(this, R.id.item4Tv);
        itemTv4.setOnClickListener(this);
        View itemTv5 = findActivityView(this, R.id.item5Tv);
        itemTv5.setOnClickListener(this);
        View itemTv6 = findActivityView(this, R.id.item6Tv);
        itemTv6.setOnClickListener(this);
        View itemTv7 = findActivityView(this, R.id.item7Tv);
        itemTv7.setOnClickListener(this);
        View itemTv8 = findActivityView(this, R.id.item8Tv);
        itemTv8.setOnClickListener(this);
        View itemTv9 = findActivityView(this, R.id.item9Tv);
        itemTv9.setOnClickListener(this);
        View itemPointTv = findActivityView(this, R.id.itemPointTv);
        itemPointTv.setOnClickListener(this);
        View item0Tv = findActivityView(this, R.id.item0Tv);
        item0Tv.setOnClickListener(this);
        View item00Tv = findActivityView(this, R.id.item00Tv);
        item00Tv.setOnClickListener(this);
        View itemCTv = findActivityView(this, R.id.itemCTv);
        itemCTv.setOnClickListener(this);
        View itemDelTv = findActivityView(this, R.id.itemDelTv);
        itemDelTv.setOnClickListener(this);
        View itemOKTv = findActivityView(this, R.id.itemOKTv);
        itemOKTv.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 320 is the one used to open the receipt-type screen. A 320 result from it makes
        // this screen finish with 320 as well, so a completed payment closes the whole chain.
        switch (requestCode) {
            case 320:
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
        // Reloads the displayed text first, so every branch starts from what the user sees.
        moneyText = moneyView.getText().toString();
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                playBackwardTransition();
                break;
            case R.id.item1Tv:
                appendDigit("1");
                break;
            case R.id.item2Tv:
                appendDigit("2");
                break;
            case R.id.item3Tv:
                appendDigit("3");
                break;
            case R.id.item4Tv:
                appendDigit("4");
                break;
            case R.id.item5Tv:
                appendDigit("5");
                break;
            case R.id.item6Tv:
                appendDigit("6");
                break;
            case R.id.item7Tv:
                appendDigit("7");
                break;
            case R.id.item8Tv:
                appendDigit("8");
                break;
            case R.id.item9Tv:
                appendDigit("9");
                break;
            case R.id.itemPointTv:
                // A point is added only if none exists yet. On an empty display it gives ".",
                // which OK later expands to "0.00".
                int pos = moneyText.indexOf(".");
                if (pos < 0) {
                    moneyText += ".";
                    moneyView.setText(moneyText);
                }
                break;
            case R.id.item0Tv:
                pos = moneyText.indexOf(".");
                // Zero keys are ignored while the text starts with "0" and has no point, so "0"
                // never grows into "00". "0.5" and "10" still accept zeros.
                if (moneyText.startsWith("0") && pos < 0) {
                    break;
                }
                appendDigit("0");
                break;
            case R.id.item00Tv:
                pos = moneyText.indexOf(".");
                if (moneyText.startsWith("0") && pos < 0) {
                    break;
                }
                appendDigit("00");
                break;
            case R.id.itemCTv:
                // Clear resets the display to "0", while delete can leave it empty.
                moneyView.setText("0");
                break;
            case R.id.itemDelTv:
                pos = moneyText.length();
                // Drops the last character. A single character becomes an empty string, not "0":
                // "5" gives "".
                if (pos > 1) {
                    moneyText = moneyText.substring(0, pos - 1);
                } else {
                    moneyText = "";
                }
                moneyView.setText(moneyText);
                break;
            case R.id.itemOKTv:
                // OK normalises partial input before formatting: empty gives "0.00", "12." gives
                // "12.00", and ".5" gives "0.5".
                if (StringUtils.isEmpty(moneyText)) {
                    moneyText += "0.00";
                }
                if (moneyText.endsWith(".")) {
                    moneyText += "00";
                }
                if (moneyText.startsWith(".")) {
                    moneyText = "0" + moneyText;
                }
                moneyText = StringUtils.formatMoney(moneyText);
                // Amounts under 10, such as "9.99", are refused with a dialog. Otherwise the
                // formatted amount goes out under "money" with request 320, which onActivityResult
                // watches.
                if (StringUtils.toDouble(moneyText) >= 10) {
                    Bundle bundle = new Bundle();
                    bundle.putString("money", moneyText);
                    NavigatorCompat.startReceiptTypeForResult(this, 320, bundle);
                } else {
                    ToastUtils.showMessageDialog(this, "金额不能小于10元!");
                }
                break;
            default:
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

        // The layout must be set before onReload looks up its views.
        setContentView(R.layout.home_input_money);

        initFields();

        onReload();
    }

    @Override
    protected void onDestroy() {
        // Closes any loading indicator before the activity is torn down.
        ToastUtils.dismissLoading();
        super.onDestroy();
    }
}
