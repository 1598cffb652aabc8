/*
 * Runs the account settings screen: onReload wires each settings row to onClick and shows the
 * current cache size, and onResume sets the version label from a stored update flag. A click can
 * confirm and log out, open password change or login depending on login state, confirm and clear
 * caches, check for a new version, or dial the hotline. The "setting" preferences and the phone
 * helper are created in onCreate before any of this runs.
 */
package com.garsaren.client.modules.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.SqMainReceiver;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.common.ActivityTracker;
import com.garsaren.client.common.Constant;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.util.ActivityTransitions;
import com.garsaren.client.util.CacheUtil;
import com.garsaren.client.util.DialogUtils;
import com.garsaren.lib.StoragePaths;
import com.garsaren.lib.image.ImageManager2;
import com.garsaren.lib.util.PhoneInfo;
import com.garsaren.lib.util.SharedPrefs;
import com.garsaren.lib.util.ToastUtils;

public class MoreActivity extends BaseActivity {

    /**
     * Preferences named "setting"; only the NEW_VERSION_EXIST flag is read from them here.
     */
    private SharedPrefs settings;
    /**
     * Dials the hotline, set up once in onCreate.
     */
    private PhoneInfo phoneCaller;
    private TextView cacheSizeText;
    private TextView priceText;

    private TextView versionNameText;
    private View settingsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SqMainReceiver.addListener(this);
        setContentView(R.layout.personal_more);
        // settings and phoneCaller must exist before onResume calls showVersionState and before the
        // hotline row can dial.
        initPrefsAndCaller();
        onReload();
    }

    /**
     * Closes any dialog still held by DialogUtils before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        DialogUtils.dismissAll();
        super.onDestroy();
    }

    /**
     * When the stored update flag is set, the label shows a white "new" on a red dot. Otherwise it
     * shows "v" plus the installed version name in gray, for example "v2.1", and the background is
     * cleared so a badge set by an earlier call does not linger.
     */
    private void showVersionState() {
        if (settings.getBoolean(Constant.NEW_VERSION_EXIST, false)) {
            versionNameText.setText("new");
            versionNameText.setTextColor(Color.WHITE);
            versionNameText.setBackgroundResource(R.drawable.red_point);
        } else {
            versionNameText.setText("v" + PhoneInfo.getAppVersionName(this));
            versionNameText.setTextColor(Color.GRAY);
            versionNameText.setBackground(null);
        }
    }

    /**
     * initTelephony runs right after the helper is built, so it is ready before any dial.
     */
    private void initPrefsAndCaller() {
        settings = new SharedPrefs(this, "setting");
        phoneCaller = new PhoneInfo(this);
        phoneCaller.initTelephony();
    }

    /**
     * Closes open dialogs, logs out through UserManager and leaves the screen with the backward
     * transition.
     */
    private void logout() {
        DialogUtils.dismissAll();
        UserManager.getInstance().logoutAll();
        finish();
        playBackwardTransition();
    }

    /**
     * Deletes the listed cache directories and files straight away, then shows a loading dialog
     * while ImageManager2 clears its own cache; either callback closes the dialog and toasts the
     * outcome.
     */
    private void clearCache() {
        CacheUtil.clearAllCache(this, StoragePaths.imageCacheDir, StoragePaths.downloadCacheDir,
                StoragePaths.voiceOrderDir,StoragePaths.fileCacheDir, "/data/data/com.garsaren.client/databases/", "/garsaren/cache/", "/sdcard/garsaren/apk/garsaren.apk");
        final Dialog clearingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.s_setting_cache_clearing), false, false);
        clearingDialog.show();
        ImageManager2.clearCache(new ImageManager2.ClearCallback() {

            @Override
            public void onSuccess() {
                dismissDialog(clearingDialog);
                ToastUtils.show(R.string.s_user_cache_clear_success);
            }

            @Override
            public void onFailure() {
                dismissDialog(clearingDialog);
                ToastUtils.show(R.string.s_user_cache_clear_fail);
            }
        });
        // The size label is refreshed right after the image clear starts, not from its callbacks.
        cacheSizeText.setText(CacheUtil.getTotalCacheSize(this));
    }

    private void onRightBtnClick() {

    }

    /**
     * Request code 105 rereads the update flag, so the label is current once that screen returns.
     */
    @Override
    public void onResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 105:
                showVersionState();
                break;
            default:
                break;
        }
    }

    @Override
    public void onReload() {
        initLoadingDialog(this);
        initTopBar();
        bindClickListeners();
        setTitleText("帐户设置");
        setLeftButtonImage(R.mipmap.btn_ic_back_white);

        findActivityView(this, R.id.updatePwdLl).setOnClickListener(this);
        findActivityView(this, R.id.priceListLl).setOnClickListener(this);
        findActivityView(this, R.id.feedbackLl).setOnClickListener(this);
        findActivityView(this, R.id.clearCacheLl).setOnClickListener(this);
        findActivityView(this, R.id.versionUpdateLl).setOnClickListener(this);
        findActivityView(this, R.id.consumerHotlineLl).setOnClickListener(this);
        findActivityView(this, R.id.exitLl).setOnClickListener(this);
        findActivityView(this, R.id.exitLoginBtn).setOnClickListener(this);
        cacheSizeText = (TextView) findActivityView(this, R.id.cacheSizeTv);
        cacheSizeText.setText(CacheUtil.getTotalCacheSize(this));
        versionNameText = (TextView) findActivityView(this, R.id.versionNameTv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtnIb:
                finish();
                ActivityTransitions.slideBackward(this);
                break;
            case R.id.rightBtn:
                onRightBtnClick();
                break;
            case R.id.exitLoginBtn:
            case R.id.exitLl:
                // Both exit controls share one confirmation; only the positive button logs out,
                // and the other two buttons do nothing.
                DialogUtils.showSimpleAlert(this, 2, getString(R.string.s_setting_exit_account_confirm), true, new DialogUtils.ThreeButtonListener() {

                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        logout();
                    }

                    @Override
                    public void onNeutralButtonClick(Dialog dialog) {

                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {

                    }
                });
                break;
            case R.id.updatePwdLl:
                // A logged-in user goes to password change with RESET_PWD_TYPE 2; otherwise login
                // opens for a result under request code 301, with KEY_IS_LOGIN_RESULT set.
                if (UserManager.getInstance().isLoggedIn()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("RESET_PWD_TYPE", 2);
                    NavigatorCompat.startPwdUpdate(this, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("KEY_IS_LOGIN_RESULT", true);
                    NavigatorCompat.startLoginForResult(this, 301, bundle);
                }

                break;
            case R.id.clearCacheLl:
                // Clearing the cache also asks first, and only the positive button runs
                // clearCache.
                DialogUtils.showSimpleAlert(this, 2, "你确定要清理缓存吗？", true, new DialogUtils.ThreeButtonListener() {

                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        clearCache();
                    }

                    @Override
                    public void onNeutralButtonClick(Dialog dialog) {

                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {

                    }
                });
                break;
            case R.id.versionUpdateLl:
                checkVersion(true);
                break;
            case R.id.consumerHotlineLl:
                // Dashes are stripped from the hotline string before dialing, so for example
                // "12-34" becomes "1234".
                String mobile = this.getResources().getString(R.string.hotline_no);
                mobile = mobile.replace("-", "");
                phoneCaller.dial(mobile);
                break;
            default:
                break;
        }
    }

    /**
     * onReload has already set versionNameText by this point, so the label is refreshed each time
     * the screen comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.trackActivityEvent(this, getClass().getPackage().getName() + "MoreActivity");
        showVersionState();
    }

    /**
     * Tracks the page under the same label as onResume; the suffix is added straight after the
     * package name with no separator.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.trackActivityPage(this, getClass().getPackage().getName() + "MoreActivity");
    }

}
