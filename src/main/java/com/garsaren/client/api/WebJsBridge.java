/*
 * Exposes toGoodsDetail to JavaScript in a WebView. The call arrives on a WebView binder thread,
 * so it is posted through a Handler to open the goods detail screen with the id under the key
 * goods_id.
 */
package com.garsaren.client.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.garsaren.client.NavigatorCompat;

/**
 * js调用本地方法的入口
 */
public class WebJsBridge {
    private Activity activity;
    private Handler handler;

    public WebJsBridge(Activity activity) {
        // Handler() binds to the Looper of the constructing thread, so the bridge must be created
        // on the main thread for the navigation to run there.
        handler = new Handler();
        this.activity = activity;
    }

    @JavascriptInterface
    public void toGoodsDetail( final String goodsId) {
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             Bundle bundle = new Bundle();
                             bundle.putString("goods_id", goodsId);
                             NavigatorCompat.startGoodsDetails(activity, bundle);
                         }
                     });
    }
}
