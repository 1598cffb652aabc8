/*
 * Shows the current user's qualification audit state and details, both taken from UserManager. At
 * creation, showStatusAndEdit draws the cached state and, for status "2", opens the completion
 * screen with request code 314. Each resume asks the server for fresh user info; on success it
 * updates the cache, UserManager and its listeners, then redraws through showStatus, which never
 * opens another screen. A 314 result keeps this screen open only when the result code is also 314
 * and the extras carry KEY_IS_SUBMIT_SUC as true. The right button reopens the completion screen,
 * in edit mode only for status "4".
 */
package com.garsaren.client.modules.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garsaren.client.R;
import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.api.model.BaseResponeInfo;
import com.garsaren.client.api.model.UserInfo;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.cache.UserInfoCache;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.util.Logger;
import com.garsaren.lib.util.StringUtils;
import com.garsaren.lib.base.IBase;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.NetworkUtils;

public class QualifyActivity extends BaseActivity {
    private TextView auditStatusTv, auditMsgTv;
    private TextView nameTv, idCardNoTv, companyTv, payeeNameTv, bankNameTv, bankCardNoTv;
    private View itemNameLl, itemIDCardLl, itemCompanyLl, itemPayeeLl, itemBanksLl, itemBankCardNoLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_qualify_main);
        initFields();
        onReload();

        // Called here and not from onResume, so the automatic jump to the completion screen
        // happens only at creation and after a successful submit.
        showStatusAndEdit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Also runs when returning from the completion screen, after onActivityResult has handled
        // the result.
        refreshUserInfo();
    }

    @Override
    public void onReload() {
        initLoadingDialog(this);
        initTopBar();
        setClickListener(this);
        setTitleText("资质信息");
        setLeftButtonImage(R.mipmap.btn_ic_back_white);

        auditStatusTv = (TextView) findActivityView(this, R.id.auditStatusTv);
        auditMsgTv = (TextView) findActivityView(this, R.id.auditMsgTv);

        nameTv = (TextView) findActivityView(this, R.id.nameTv);
        itemNameLl = findActivityView(this, R.id.itemNameLl);

        idCardNoTv = (TextView) findActivityView(this, R.id.idCardNoTv);
        itemIDCardLl = findActivityView(this, R.id.itemIDCardLl);

        companyTv = (TextView) findActivityView(this, R.id.companyTv);
        itemCompanyLl = findActivityView(this, R.id.itemCompanyLl);

        payeeNameTv = (TextView) findActivityView(this, R.id.payeeNameTv);
        itemPayeeLl = findActivityView(this, R.id.itemPayeeLl);

        bankNameTv = (TextView) findActivityView(this, R.id.bankNameTv);
        itemBanksLl = findActivityView(this, R.id.itemBanksLl);

        bankCardNoTv = (TextView) findActivityView(this, R.id.bankCardNoTv);
        itemBankCardNoLl = findActivityView(this, R.id.itemBankCardNoLl);
    }

    public void initFields() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 314 is both the request code and the result code expected from the completion
            // screen.
            case 314:
                Bundle sb = null;
                if(null != data) {
                    sb = data.getExtras();
                }

                // Anything but an explicit success closes this screen too; for example, backing
                // out of the completion screen with no data finishes it.
                if(resultCode != 314
                        || sb == null || sb.isEmpty()
                        || !sb.getBoolean("KEY_IS_SUBMIT_SUC")) {
                    finish();
                    playBackwardTransition();
                } else {
                    // Redraws from the cached user; if the cached status is still "2", this opens
                    // the completion screen again.
                    showStatusAndEdit();
                }
                break;

            default:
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
            case R.id.rightBtn:
                Bundle sb = new Bundle();
                // Edit mode is requested only for status "4"; every other status sends false.
                if ("4".equals(UserManager.getInstance().getTraderStatus())) {
                    sb.putBoolean("is_edit", true);
                }else
                    sb.putBoolean("is_edit", false);

                NavigatorCompat.startQualifyComplateForResult(this, 314, sb);
                break;
        }
    }


    private void refreshUserInfo() {
        if (NetworkUtils.isAvailable() && UserManager.getInstance().isLoggedIn()) {
            // Passes request code 0 and handles the reply in an anonymous IBase instead of the
            // activity's onDateResult.
            ApiClient.getInstance().queryPhoneInfo(0,
                    UserManager.getInstance().getAccountId(), new IBase() {
                        @Override
                        public void onDateResult(int requestCode, int resultCode, String result, ResultHolder data) {
                            // Dismissed before the result is checked, so it closes on failure as
                            // well.
                            if(null != loadingDialog) {
                                loadingDialog.dismiss();
                            }

                            if (BaseModel.isAvailable(resultCode)) {
                                final String str = (String)data.getValue();
                                if(! StringUtils.isBlank(str)) {
                                    BaseResponeInfo info = JSONObject.parseObject(str, BaseResponeInfo.class);
                                    UserInfo userInfo = info.getObj(UserInfo.class);
                                    Logger.info("garsaren", "refresh_audit_data: " + info.paramDecode(info.data));

                                    if (null != userInfo && "success".equals(userInfo.status)) {
                                        // Copies locPwdMd5 from the current user into the new
                                        // object, so it is kept in the cache and in UserManager.
                                        userInfo.locPwdMd5 = UserManager.getInstance().getCurrentUser().locPwdMd5;
                                        // Saves to the cache, replaces the current user, then
                                        // notifies listeners, in that order, before redrawing.
                                        UserInfoCache.getInstance().saveUserInfoAsync(userInfo);
                                        UserManager.getInstance().setCurrentUser(userInfo);
                                        UserManager.getInstance().notifyUserChanged(userInfo);
                                        showStatus();
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Statuses "2" and "4" also set the right button text; "1" and "3" do not, and any other value
     * leaves both texts unchanged. fillUserInfo runs in every case.
     */
    private void showStatus() {
        if ("1".equals(UserManager.getInstance().getTraderStatus())) {
            auditStatusTv.setText("审核通过");
            auditMsgTv.setText("你的资质信息已审核通过");
        } else if ("2".equals(UserManager.getInstance().getTraderStatus())) {
            setRightButtonText("编辑");
            auditStatusTv.setText("完善信息");
            auditMsgTv.setText("你的资质信息还未提交");
        } else if ("3".equals(UserManager.getInstance().getTraderStatus())) {
            auditStatusTv.setText("信息审核中");
            auditMsgTv.setText("你的资质信息正在审核中");
        } else if ("4".equals(UserManager.getInstance().getTraderStatus())) {
            setRightButtonText("重新提交");
            auditStatusTv.setText("审核未通过");
            auditMsgTv.setText("你的资质信息审核未通过，请重新提交");
        }
        fillUserInfo();
    }

    /**
     * Same mapping as showStatus, except status "2" also starts the completion screen with no
     * extras.
     */
    private void showStatusAndEdit(){
        if ("1".equals(UserManager.getInstance().getTraderStatus())) {
            auditStatusTv.setText("审核通过");
            auditMsgTv.setText("你的资质信息已审核通过");
        } else if ("2".equals(UserManager.getInstance().getTraderStatus())) {
            setRightButtonText("编辑");
            auditStatusTv.setText("完善信息");
            auditMsgTv.setText("你的资质信息还未提交");
            NavigatorCompat.startQualifyComplateForResult(this, 314, null);
        } else if ("3".equals(UserManager.getInstance().getTraderStatus())) {
            auditStatusTv.setText("信息审核中");
            auditMsgTv.setText("你的资质信息正在审核中");
        } else if ("4".equals(UserManager.getInstance().getTraderStatus())) {
            setRightButtonText("重新提交");
            auditStatusTv.setText("审核未通过");
            auditMsgTv.setText("你的资质信息审核未通过，请重新提交");
        }
        fillUserInfo();
    }

    /**
     * The payee row reuses the user's name, the ID and card numbers are masked, and a null user
     * clears every field.
     */
    private void fillUserInfo() {
        UserInfo userInfo = UserManager.getInstance().getCurrentUser();

        if (null != userInfo) {
            nameTv.setText(userInfo.name);
            idCardNoTv.setText(StringUtils.maskMiddle(userInfo.identifier));
            companyTv.setText(userInfo.busName);
            payeeNameTv.setText(userInfo.name);
            bankNameTv.setText(userInfo.bankName);
            bankCardNoTv.setText(StringUtils.maskBankCard(userInfo.selNum));
        } else {
            nameTv.setText("");
            idCardNoTv.setText("");
            companyTv.setText("");
            payeeNameTv.setText("");
            bankNameTv.setText("");
            bankCardNoTv.setText("");
        }
    }
}
