/*
 * Robolectric tests of launch and exit. A first launch runs the three-page guide, then the splash,
 * then the main screen and its tabs; a second launch skips the guide. The guide and splash timers
 * start their next screen only once, and not after back. Two back presses leave for the home
 * screen. Timers advance only through Host.pass, and started activities are read from the shadow
 * application.
 */
package com.garsaren.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The guide, the splash, the four tabs, leaving with a double back. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void guideSplashTabsThenSecondLaunchSkipsGuide() {
        Host.startServer();
        // The main-screen assertions expect no logged-in user.
        Host.logout();
        WelcomeActivity welcome = Host.launch(WelcomeActivity.class, new Intent());
        ViewPager pager = welcome.findViewById(R.id.vp_goods_img);
        assertEquals(3, pager.getAdapter().getCount());
        // The enter button lives on the third page's view and is shown only while that page is
        // current.
        View enter = ((WelcomeActivity.GuidePagerAdapter) pager.getAdapter()).getPageViews().get(2).findViewById(R.id.newAccessAppBtn);
        pager.setCurrentItem(1);
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertTrue(Host.follow() instanceof StartAppActivity);
        // The splash's three-second timer then starts the main screen.
        Host.pass(3000);
        Activity main = Host.follow();
        assertTrue(main instanceof SqMainActivity);
        assertTrue(Host.texts(main).containsAll(java.util.Arrays.asList("首页", "彩票", "信用卡申请", "我的", "商家收款")));

        RadioGroup tabs = main.findViewById(R.id.tabsBottomRg);
        // Index 3 of the radio group is the Mine tab; it shows its pane and hides the home pane.
        tabs.getChildAt(3).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainTabMine).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mainTabHome).getVisibility());
        assertTrue(Host.texts(main).contains("立即登录"));
        tabs.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainTabHome).getVisibility());

        // the second launch goes straight to the splash
        Host.launch(WelcomeActivity.class, new Intent());
        // follow fails if nothing was started, so this also proves the guide opened no other
        // screen.
        assertTrue(Host.follow() instanceof StartAppActivity);
    }

    @Test
    public void theGuideAndTheSplashOpenTheirNextScreenOnceAndNotAfterBack() {
        Host.startServer();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // the last guide page shown twice queues two timers: the splash opens once
        WelcomeActivity welcome = Host.launch(WelcomeActivity.class, new Intent());
        ViewPager pager = welcome.findViewById(R.id.vp_goods_img);
        pager.setCurrentItem(2);
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        Host.pass(3000);
        // Each call removes one started intent; the null after it proves only one splash start.
        assertEquals(StartAppActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, app.getNextStartedActivity());
        // back on the splash within its 3 s: the main screen never opens
        ActivityController<StartAppActivity> splash = Robolectric.buildActivity(StartAppActivity.class).setup();
        splash.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.pause().stop().destroy();
        Host.pass(3000);
        // Nothing is started even after the full three seconds, so the splash's timer had no
        // effect after back.
        assertEquals(null, app.getNextStartedActivity());
    }

    @Test
    public void backTwiceLeavesForTheHomeScreen() {
        // No server is started; this test needs no server replies.
        Activity main = Host.launch(SqMainActivity.class, new Intent());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("退出"));
        // The first back only shows a toast and starts nothing.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The second back starts an intent with the home category.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
