/*
 * Callback that delivers a request code's result as a MessageInfo plus an Intent.
 */
package com.garsaren.client.base;

import android.content.Intent;

import com.garsaren.client.logic.a.MessageInfo;

public interface ModelResultListener {
    public void onDataResult(int requestCode, MessageInfo res,Intent data);

}
