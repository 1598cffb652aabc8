/*
 * Adds nothing to WebView; the two-argument constructor lets layout XML inflate it.
 */
package com.garsaren.client.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of WebViewActivity.
 */
public class AutoSizingWebView extends WebView {
    public AutoSizingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
