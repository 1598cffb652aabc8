/*
 * Shows the user service agreement when launched with protorol_desc_type "1". onCreate sets the
 * layout; initFields then builds the loading dialog and top bar and reads the type, and onReload
 * looks up the text, image and web views. onStart hides the text, shows the web view and, when a
 * network is available, asks ApiClient for user info under option id typeUser. onDateResult then
 * puts serviceAgreement into the text view and hides the web view again. A reply under typeBanner
 * instead loads the first banner's linkUrl into the web view through loadPage.
 */
package com.garsaren.client.modules.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsaren.client.R;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.model.BannerInfo;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.api.model.UserInfo;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.common.ActivityTracker;
import com.garsaren.client.common.SqApplication;
import com.garsaren.lib.job.Job;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.StringUtils;
import com.garsaren.lib.util.ToastUtils;

import java.util.ArrayList;

/**
 * 注册协议以及服务条款
 */
public class ProtocolDescActivity extends BaseActivity {

    private TextView titleView;
    private ImageView imageView;
    private WebView webView;
    private String protocolType = "";
    /**
     * Final fields with constant values, so they can serve as case labels in onDateResult.
     */
    private final int typeUser = 1;
    private final int typeBanner = 2;

    /**
     * Setting any WebViewClient keeps link navigation inside this WebView instead of handing it to
     * another app; the overrides add nothing else.
     */
    private class EmptyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    private void loadPage(String url) {
        WebSettings webSettings = webView.getSettings();
        // Every load skips the cache, so the page is fetched again each time.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSavePassword(false);
        // 不将网页的表单数据保存到本地
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(false);
        // 启用或禁用WebView页面缩放功能
        webSettings.setSupportZoom(true);
        // 使用WebView内置的放大、缩小控制
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportMultipleWindows(true);
        // A wide viewport with overview mode fits the page width to the screen when it is first
        // shown.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        // 设置排版方式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 设置页面的编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new EmptyWebViewClient());
        webView.loadUrl(url);

    }

    private void initFields() {
        initLoadingDialog(this);
        // 初始化顶部栏
        initTopBar();
        // 绑定事件
        bindClickListeners();

        setLeftButtonImage(R.mipmap.btn_ic_back);

        // Only type "1" sets a title. When extras exist but lack the key, protocolType becomes
        // null; with no extras it stays empty.
        Bundle extras = super.getIntent().getExtras();
        if (extras != null) {
            protocolType = extras.getString("protorol_desc_type");
            if ("1".equals(protocolType)) {
                setTitleText("用户服务协议");
            }
        }
    }

    private void requestAgreement() {
        // Without a network nothing is sent; the toast from showLoadingOrNetError covers that
        // case.
        if (NetworkUtils.isNetworkAvailable()) {
            loadingDialog.show();
            // The reply comes back in onDateResult with optionId equal to typeUser.
            ApiClient.getInstance().queryUserInfo(typeUser, protocolType, SqApplication.cityCode, this);
        }
    }

    private void showLoadingOrNetError() {
        if (NetworkUtils.isNetworkAvailable()) {
            loadingDialog.show();
        } else {
            ToastUtils.show(R.string.error_net_unavailable);
        }
    }

    @Override
    public void onReload() {
        titleView = (TextView) findActivityView(this, R.id.textView);
        imageView = (ImageView) findActivityView(this, R.id.imgView);
        webView = (WebView) findActivityView(this, R.id.webview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comn_protocol_desc_activity);

        // initFields runs before onReload, and both run before onStart, so the dialog and views
        // exist when the request starts.
        initFields();

        onReload();

    }

    @Override
    public void onDateResult(int optionId, int status, String msg,
                             ResultHolder result) {
        super.onDateResult(optionId, status, msg, result);

        // Closed for every reply, success or failure, before branching.
        loadingDialog.dismiss();

        switch (optionId) {
            case typeUser:

                if (BaseModel.isAvailable(status)) {
                    UserInfo userInfo = (UserInfo) result.getValue();
                    // A null user leaves the screen as onStart set it, with the text hidden and
                    // the web view shown.
                    if (userInfo != null) {
                        titleView.setText(userInfo.serviceAgreement);
                        titleView.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.show(msg);
                }

                break;
            case typeBanner:
                if (BaseModel.isAvailable(status)) {
                    ArrayList<BannerInfo> bannerInfos = (ArrayList<BannerInfo>) result.getValue();
                    // Only the first banner's link is used, and an empty link loads nothing.
                    if (bannerInfos != null && !bannerInfos.isEmpty()) {
                        BannerInfo info = bannerInfos.get(0);
                        String url = info.linkUrl;
                        if (!StringUtils.isEmpty(url)) {
                            loadPage(url);
                        }
                    }
                } else {
                    ToastUtils.show(msg);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The tracking name is the package name joined to the class name with no separator.
        ActivityTracker.trackActivityPage(this, getClass().getPackage()
                .getName() + "ProtocolDescActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.trackActivityEvent(this, getClass().getPackage()
                .getName() + "ProtocolDescActivity");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // doWork is called directly, so the body runs at once on the calling thread rather than
        // being scheduled.
        new Job() {
            @Override
            protected void doWork() {

                if ("1".equals(protocolType)) {

                    titleView.setVisibility(View.GONE);

                    webView.setVisibility(View.VISIBLE);

                    showLoadingOrNetError();

                    requestAgreement();

                }


            }

        }.doWork();
    }

}
