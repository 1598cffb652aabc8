/*
 * Reports the Android API level the app is running on.
 */
package com.garsaren.client.util;

import android.os.Build;

public class SystemUtils {

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
