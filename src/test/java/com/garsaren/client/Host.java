package com.garsaren.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garsaren.client.cache.UserInfoCache;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.modules.mine.LoginActivity;
import com.garsaren.lib.http.client.AsyncHttpRequester;
import com.garsaren.lib.job.JobManager;
import com.garsaren.client.modules.mine.RegisterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The host's part under Robolectric: starts activities the app asks for and runs the main looper. */
public final class Host {

    private Host() {
    }

    public static void startServer() {
        StandInServer.start();
    }

    private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<>();

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.put(controller.get(), controller);
        return controller.setup().get();
    }

    /**
     * The caller comes back to the front with the result it asked for, as the host brings it
     * back: onPause, onStop, then onRestart, onStart, the result and onResume.
     */
    public static void result(Activity caller, Intent asked, int resultCode, Intent data) {
        ActivityController<?> controller = controllers.get(caller);
        controller.pause().stop().restart();
        shadowOf(caller).receiveResult(asked, resultCode, data);
        controller.resume();
    }

    /** Hands the result the finished callee set back to the caller that started it. */
    public static void back(Activity caller, Activity callee) {
        if (!callee.isFinishing()) {
            throw new AssertionError(callee + " has not finished");
        }
        result(caller, callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** Starts the activity the app asked for last (from any screen) and returns it. */
    public static Activity follow() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            throw new AssertionError("no activity was started: " + next);
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return launch(type, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the app's timers run for the given time. */
    public static void pass(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds (server replies arrive through it). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs out once the replies under way have arrived, and waits until the app has deleted the
     * saved user in the background.
     */
    public static void logout() {
        idle();
        UserManager.getInstance().logoutAll();
        await(() -> UserInfoCache.getInstance().getUserInfo() == null);
    }

    /**
     * Waits until phone is logged in and the app has saved it in the background: its later screens
     * (SqMainActivity) read the user back from there.
     */
    public static void awaitLoggedIn(String phone) {
        await(() -> phone.equals(UserManager.getInstance().getAccountId()) && UserInfoCache.getInstance().getUserInfo() != null);
    }

    /** Logs in through the login screen, opened for a result as the app's login gates open it. */
    public static void login(String phone, String password) {
        logout();
        Bundle gate = new Bundle();
        gate.putBoolean("KEY_IS_LOGIN_RESULT", true);
        LoginActivity login = launch(LoginActivity.class, new Intent().putExtras(gate));
        ((EditText) login.findViewById(R.id.unameEtt)).setText(phone);
        ((EditText) login.findViewById(R.id.pwdEtt)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        awaitLoggedIn(phone);
    }

    /** Registers a new phone through the register screen, with the SMS code the server sent; it is then logged in. */
    public static void register(String phone, String password) {
        logout();
        RegisterActivity reg = launch(RegisterActivity.class, new Intent());
        ((EditText) reg.findViewById(R.id.unameEtt)).setText(phone);
        reg.findViewById(R.id.getCheckCodeBtn).performClick();
        await(() -> ReflectionHelpers.getField(reg, "verificationCode") != null);
        ((EditText) reg.findViewById(R.id.checkCodeEtt)).setText(ReflectionHelpers.<String>getField(reg, "verificationCode"));
        ((EditText) reg.findViewById(R.id.pwdEtt)).setText(password);
        reg.findViewById(R.id.registerBtn).performClick();
        awaitLoggedIn(phone);
    }

    /**
     * Lets the requests and jobs under way end, their replies handled, and the requests and jobs
     * those replies start. Quiet twice in a row: a task on its way from the queue to a thread is
     * counted in neither for a moment.
     */
    public static void idle() {
        ThreadPoolExecutor http = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(AsyncHttpRequester.class, "client"), "threadPool");
        ThreadPoolExecutor jobs = ReflectionHelpers.getField(JobManager.getInstance(), "pool");
        int[] quiet = {0};
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            boolean still = http.getActiveCount() + http.getQueue().size() + jobs.getActiveCount() + jobs.getQueue().size() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quiet[0] = still ? quiet[0] + 1 : 0;
            return quiet[0] == 2;
        });
    }

    /** A new main screen on its Mine tab. */
    public static Activity mine() {
        return mine(launch(SqMainActivity.class, new Intent()));
    }

    /** The main screen on its Mine tab. */
    public static Activity mine(Activity main) {
        ((RadioGroup) main.findViewById(R.id.tabsBottomRg)).getChildAt(3).performClick();
        return main;
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the positive button of the dialog shown last, and lets the screen redraw. */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        pass(50);
    }

    /** The texts of the dialog shown last (message dialogs, alerts). */
    public static List<String> dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }

    /** The texts of the shown text views of a window, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                out.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
