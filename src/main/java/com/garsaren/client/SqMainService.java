/*
 * A service with no setup that returns null from onBind, so clients cannot bind to it.
 */
package com.garsaren.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SqMainService extends Service {
    public SqMainService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
