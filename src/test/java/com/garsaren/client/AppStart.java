package com.garsaren.client;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): the host's part under Robolectric. It starts the stand-in server, launches
 * the manifest's LAUNCHER activity, lets the guide pages and the splash run through to the main
 * screen, and prints the texts shown on screen. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.startServer();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Host.launch(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        ViewPager guide = screen.findViewById(R.id.vp_goods_img);
        for (int page = 0; page < guide.getAdapter().getCount(); page++) {
            guide.setCurrentItem(page);
            show("guide page " + (page + 1), screen);
        }
        Host.pass(3000);
        screen = Host.follow();
        show("splash", screen);
        Host.pass(3000);
        screen = Host.follow();
        RadioGroup tabs = screen.findViewById(R.id.tabsBottomRg);
        for (int tab = 0; tab < tabs.getChildCount(); tab++) {
            tabs.getChildAt(tab).performClick();
            Host.pass(100);
            show(screen.getClass().getSimpleName() + ", tab " + (tab + 1), screen);
        }
    }

    private static void show(String what, Activity screen) {
        System.out.println("== " + what + " (" + screen.getClass().getSimpleName() + ")");
        System.out.println("   " + String.join(" | ", Host.texts(screen)));
    }
}
