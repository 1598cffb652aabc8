/*
 * Shows a web page in an AutoSizingWebView, taking the page address and top-bar title from the
 * webview_url and webview_title extras. onCreate sets the layout and reads the extras in
 * initFields. onReload then builds the top bar, configures the web view, loads the URL and exposes
 * a WebJsBridge to page scripts under the name hmmhome.
 */
package com.garsaren.client.modules.common;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.garsaren.client.R;
import com.garsaren.client.api.WebJsBridge;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.common.ActivityTracker;
import com.garsaren.client.custom.AutoSizingWebView;
import com.garsaren.client.util.ActivityTransitions;
import com.garsaren.lib.util.StringUtils;

public class WebViewActivity extends BaseActivity {
	private AutoSizingWebView webView;
	private String title;
	private String url;
	private void initFields(){
		Bundle extras=super.getIntent().getExtras();
		// Null or empty extras leave title and url null, so onReload sets a null title and loads
		// no page.
		if (extras==null||extras.isEmpty()){
			return;
		}
		title=extras.getString("webview_title");
		url=extras.getString("webview_url");
	}
	private void configureWebView() {
		// An empty WebViewClient keeps link navigation inside this view.
		webView.setWebViewClient(new WebViewClient() {
		});
		webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        
        webView.getSettings().setUseWideViewPort(true);
        // Zoom is turned off entirely; the page is fitted instead through the wide viewport and
        // overview mode.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom (false);
        webView.getSettings().setLoadWithOverviewMode(true);
        DisplayMetrics metrics = new DisplayMetrics(); 
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // densityDpi picks the default zoom below: high, extra-high and TV densities get FAR,
        // medium gets MEDIUM and low gets CLOSE. Any other value falls through to MEDIUM; for
        // example, a 480 dpi screen matches none of the listed constants and uses MEDIUM.
        int mDensity = metrics.densityDpi;
        Log.d("WebViewActivity", "densityDpi = " + mDensity);
       // 按屏幕密度选择默认缩放
       if (mDensity == DisplayMetrics.DENSITY_HIGH) {
           webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
       } else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
           webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
       } else if(mDensity == DisplayMetrics.DENSITY_LOW) {
           webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
       }else if(mDensity == DisplayMetrics.DENSITY_XHIGH){
    	   webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
       }else if(mDensity == DisplayMetrics.DENSITY_TV){
    	   webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
       }
       else {
    	   webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
       }
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); 
	}
	@Override
	public void onReload() {
		initTopBar();
		setTitleText(title);
		bindClickListeners();
		setLeftButtonImage(R.mipmap.btn_ic_back);
		webView=(AutoSizingWebView)findActivityView(this, R.id.webview);
		configureWebView();
		// The URL loads only when StringUtils.isEmpty rejects it; the bridge below is attached
		// either way.
		if (!StringUtils.isEmpty(url)){
			webView.loadUrl(url);
		}
		// With JavaScript enabled above, page scripts can call the bridge's exposed methods
		// through the global hmmhome object.
		webView.addJavascriptInterface(new WebJsBridge(this),"hmmhome");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtnIb:
			// Finishes first, then starts the backward slide animation.
			finish();
			ActivityTransitions.slideBackward(this);
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comn_webview);
		initFields();
		onReload();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The tracking name is the package name joined to the class name with no separator.
		ActivityTracker.trackActivityPage(this, this.getClass().getPackage().getName()+"WebViewActivity");
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.trackActivityEvent(this, this.getClass().getPackage().getName()+"WebViewActivity");
	}
}
