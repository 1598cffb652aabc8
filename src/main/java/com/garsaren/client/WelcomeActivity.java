/*
 * Shows a three-page guide and then hands over to NavigatorCompat.startLaunch. If the setting
 * preference is_app_started is already true, it navigates and finishes at once; otherwise the
 * pager and dot indicator are built from pageImages. Selecting page index 2 reveals that page's
 * button and posts a 3000 ms timer. The button or the first timer to fire navigates, and the
 * navigated flag stops later timers from navigating again. onStart loads the cached user and calls
 * fetchLoginData on every start, and onDestroy removes pending timers.
 */
package com.garsaren.client;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.cache.UserInfoCache;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.modules.common.view.banner.DocIndicator;
import com.garsaren.lib.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

    private SharedPrefs settings;
    private final String TAG = "WelcomeActivity";

    private Handler handler;
    private ViewPager viewPager; // viewpager
    private DocIndicator indicator; // 活动指引点
    private GuidePagerAdapter pagerAdapter; // 引导器适配器
    private boolean navigated = false;
    private List<View> pageViews = new ArrayList<>();
    /**
     * The array's length sets both the page count and the indicator total, so with three images
     * the last page has index 2.
     */
    private int[] pageImages = new int[]{R.mipmap.wel_page_img_1, R.mipmap.wel_page_img_2, R.mipmap.wel_page_img_3};


    /**
     * Also initialises settings. StartAppActivity's onCreate writes the flag as true; a missing
     * value reads as false, and then the guide is shown.
     */
    private void skipGuideIfStarted() {
        settings = new SharedPrefs(this, "setting");
        boolean isAppStarted = settings.get("is_app_started", false);
        if (isAppStarted) {

            // finish() does not return from onCreate; onReload and initHandler still run
            // afterwards.
            NavigatorCompat.startLaunch(this, null);
            this.finish();
            playForwardTransition();
        }
    }

    private void initHandler() {

        // Must exist before onPageSelected calls scheduleStartLaunch, which posts on this handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    default:
                        break;
                }

            }
        };
    }


    private void scheduleStartLaunch() {
        // Each selection of page 2 posts another timer without removing earlier ones, and moving
        // off the page does not cancel them.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Stops a timer from navigating again after the button or another timer has already done it.
                if (!navigated) {
                    navigated = true;
                    NavigatorCompat.startLaunch(WelcomeActivity.this, null);
                    WelcomeActivity.this.finish();
                    playForwardTransition();
                }
            }
        }, 3000);
    }

    @Override
    public void onReload() {

        viewPager = (ViewPager) findActivityView(this, R.id.vp_goods_img);
        viewPager.addOnPageChangeListener(pageListener);

        indicator = (DocIndicator) findActivityView(this, R.id.indicator);

        // The adapter inflates one view per image up front; onPageSelected later finds the button
        // inside those same views by position.
        pagerAdapter = new GuidePagerAdapter(this, pageImages);
        viewPager.setAdapter(pagerAdapter);
        indicator.setTotal(pageImages.length);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        skipGuideIfStarted();
        onReload();
        initHandler();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*
     * Function  :   实现OnPageChangeListener接口,监听事件
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // 展示当前页
            viewPager.setCurrentItem(arg0);
            indicator.setCurrent(arg0);
            // The button is looked up in the adapter's pre-inflated view at this position, so
            // every page layout must contain newAccessAppBtn; pages below index 2 hide it.
            Button btn = (Button) pagerAdapter.getPageViews().get(arg0).findViewById(R.id.newAccessAppBtn);
            // With three images, only index 2 passes this check. For example, swiping to page 2
            // shows its button and starts a timer, and swiping back to page 1 does not cancel that
            // timer.
            if (arg0 >= 2) {
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting navigated first makes any pending timer skip its navigation.
                        navigated = true;
                        NavigatorCompat.startLaunch(WelcomeActivity.this, null);
                        WelcomeActivity.this.finish();
                        playForwardTransition();
                    }
                });
                scheduleStartLaunch();
            } else {
                btn.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Builds every page view in the constructor and reuses them. instantiateItem sets the page's
     * image as its background and adds the stored view, and destroyItem removes it.
     * isViewFromObject compares identity because the view itself serves as the key.
     */
    public class GuidePagerAdapter extends PagerAdapter {
        private int pageCount = 0;
        private int[] pageImages;
        private List<View> pageViews = new ArrayList<>();
        private Activity activity;
        private LayoutInflater inflater;

        public GuidePagerAdapter(Activity activity, int[] pageImages) {
            this.activity = activity;
            this.pageImages = pageImages;
            // Null images give zero pages, so nothing is inflated and getCount returns 0.
            this.pageCount = (pageImages != null) ? pageImages.length : 0;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < pageCount; i++) {
                View child = inflater.inflate(R.layout.activity_welcome_chile_page, null);
                pageViews.add(child);
            }
        }

        public List<View> getPageViews() {
            return pageViews;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(pageViews.get(arg1));
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            View child = pageViews.get(arg1);
            child.setBackgroundResource(this.pageImages[arg1]);
            ((ViewPager) arg0).addView(child);
            return child;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the one right before an early finish. At a cold start the
        // cached user is read first, so the silent re-login has an account and password hash.
        UserManager.getInstance().setCurrentUser(UserInfoCache.getInstance().getUserInfo());
        UserManager.getInstance().fetchLoginData();

    }

    @Override
    protected void onDestroy() {
        // Cancels pending timers so that none navigates from a destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
