package com.garsaren.client;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every activity of the manifest opens and shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyActivityOpens() throws Exception {
        Host.startServer();
        Host.login("13800000000", "123456");
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            // one screen after another, as a user opens them: the last one's requests have ended
            Host.idle();
            Activity screen = Host.launch(Class.forName(info.name).asSubclass(Activity.class), new Intent());
            ViewGroup content = screen.findViewById(android.R.id.content);
            // ImageCropActivity and WXEntryActivity set no layout
            assertTrue(info.name, screen.isFinishing() || content.getChildCount() > 0
                    || info.name.endsWith(".ImageCropActivity") || info.name.endsWith(".WXEntryActivity"));
        }
    }
}
