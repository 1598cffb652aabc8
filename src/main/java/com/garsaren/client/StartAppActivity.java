/*
 * Shows a splash layout, sets is_app_started in the setting preferences, and after 3000 ms opens
 * the main flow through NavigatorCompat.startMain and finishes. onCreate creates the handler with
 * the no-argument constructor, so it posts to the main thread that runs onCreate. onDestroy clears
 * that handler, so a splash closed early does not navigate afterwards. WelcomeActivity reads the
 * same flag and skips its guide pages when it is true.
 */
package com.garsaren.client;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garsaren.client.base.BaseActivity;
import com.garsaren.lib.util.SharedPrefs;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class StartAppActivity extends BaseActivity {

    private SharedPrefs settings;
    private final String TAG = "WelcomeActivity";

    private Handler handler;


    private void initFields() {
        settings = new SharedPrefs(this, "setting");
        // Written true on every splash creation; WelcomeActivity goes straight to startLaunch when
        // it reads this value as true.
        settings.put("is_app_started", true);
    }

    private void installCrashHandler() {
    }

    private void initHandler() {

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

    private void scheduleStartMain() {

        // initHandler must run first, because it creates the handler used here.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                NavigatorCompat.startMain(StartAppActivity.this, null);
                StartAppActivity.this.finish();
                playForwardTransition();
            }
        }, 3000);
    }

    @Override
    public void onReload() {


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_start_activity);
        initFields();
        initHandler();

        scheduleStartMain();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Removes the pending 3000 ms runnable, so leaving the splash early cancels the
            // automatic start of main.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

}
