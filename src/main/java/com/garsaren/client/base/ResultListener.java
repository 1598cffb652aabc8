/*
 * Callback that delivers a result, identified by request code, with an Intent.
 */
package com.garsaren.client.base;

import android.content.Intent;

public interface ResultListener {
    public static final int DEFAULT_REQUEST_CODE = 10;
    
    public void onResult(int requestCode, Intent intent);
    
    
}
