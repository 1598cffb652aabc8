/*
 * Robolectric tests that drive the account screens against StandInServer through Host helpers.
 * Each test starts the server, creates users from freshPhone, taps views, and waits on Host.await,
 * which runs the main looper where server replies land. Results are read back from the latest
 * dialog, toasts, text views and the user caches. Timers such as SMS countdowns and delayed screen
 * starts advance only through Host.pass. settle runs around every test so no logged-in user or
 * late reply carries over.
 */
package com.garsaren.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.garsaren.client.api.ApiClient;
import com.garsaren.client.cache.UserInfoCache;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.modules.mine.LoginActivity;
import com.garsaren.client.modules.mine.MoreActivity;
import com.garsaren.client.modules.mine.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import standin.StandInServer;

/** Account jobs: staying logged in, silent re-login, status refresh, version check, login, register, passwords. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * A random start in [0, 50000000) keeps repeated runs against a server that keeps its accounts
     * from reusing numbers. It is static, so it rises across all tests of a run.
     */
    private static int next = new Random().nextInt(50000000);

    /** A phone number no test has registered yet. */
    private static String freshPhone() {
        // 10000000 + next stays eight digits, giving an 11-digit number. For example, next = 1234
        // gives "13910001234"; the counter then moves on.
        return "139" + (10000000 + next++);
    }

    /**
     * Lets the requests and cache writes under way end, their replies handled, then logs out: a
     * test leaves the next no user and no late reply, nor finds any.
     */
    @Before
    @After
    public void settle() {
        // Host.logout first idles the HTTP and job pools, then logs out and waits for the saved
        // user to be deleted.
        Host.logout();
    }

    /** Taps the view and returns the texts of the dialog it shows. */
    private static String tapForDialog(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Host.dialog returns the latest dialog ever shown. If the tap shows none, an earlier
        // dialog's texts come back.
        return String.join(" ", Host.dialog());
    }

    /** Hands in phone's qualification details, as its owner does on another phone: the server then has it under review (3). */
    private static void qualificationSubmitted(String phone) {
        // A one-element array lets the callback lambda set the flag, since captured locals must be
        // effectively final.
        boolean[] done = {false};
        // The callback sets done whatever code comes back. The wait covers only the reply's
        // arrival, not its success.
        ApiClient.getInstance().updateMerchantInfo(0, phone, "张三", "110101199001011234", "6225880000000009", "招商银行",
                "张三小店", "北京 北京市 东城区", "", "", "", "", (request, code, msg, holder) -> done[0] = true);
        // This fails after Host.await's 20-second limit if no reply comes.
        Host.await(() -> done[0]);
    }

    /** Taps the home menu's first item and returns the texts of the dialog it shows. */
    private static String homeMenuDialog(Activity main) {
        GridView menu = main.findViewById(R.id.gridView);
        // This taps grid position 0 with no view and id 0. The click listener only needs the
        // position.
        menu.performItemClick(null, 0, 0);
        return String.join(" ", Host.dialog());
    }

    @Test
    public void relaunchKeepsTheUserAndLogsInSilently() {
        Host.startServer();
        String phone = freshPhone();
        Host.register(phone, "abc123");
        // Registration logs the user in. The wait also covers the background cache write, so the
        // token read next belongs to this phone.
        Host.await(() -> UserInfoCache.getInstance().getUserInfo() != null && phone.equals(UserInfoCache.getInstance().getUserInfo().accountId));
        String token = UserManager.getInstance().getToken();
        qualificationSubmitted(phone);
        // Only the in-memory user is cleared; the cached user stays for WelcomeActivity to read.
        UserManager.getInstance().setCurrentUser(null); // a new process: nobody until the cache is read
        Host.launch(WelcomeActivity.class, new Intent());
        // Status "3" arrives only after WelcomeActivity has logged in again from the cache and
        // fetched the merchant status.
        Host.await(() -> "3".equals(UserManager.getInstance().getTraderStatus()));
        // A different token proves a fresh login took place, not reuse of the old session.
        assertFalse(token.equals(UserManager.getInstance().getToken()));
        Activity main = Host.launch(SqMainActivity.class, new Intent());
        assertTrue(homeMenuDialog(main).contains("你的资质信息还在审核中，不能访问哦！"));
        assertEquals(phone, Host.text(Host.mine(main), R.id.phoneNoTv));
    }

    @Test
    public void mainScreenRefreshesTheMerchantStatus() {
        Host.startServer();
        String phone = freshPhone();
        Host.register(phone, "abc123");
        // The activity is built directly rather than through Host.launch, so the test holds the
        // controller and can pause and resume it.
        ActivityController<SqMainActivity> controller = Robolectric.buildActivity(SqMainActivity.class).setup();
        Activity main = controller.get();
        // A freshly registered phone has no qualification yet, so the menu shows the "not yet
        // submitted" dialog.
        assertTrue(homeMenuDialog(main).contains("你的资质信息还未完善，赶快去提交吧！"));
        qualificationSubmitted(phone);
        // This pause and resume is the only step between submitting and the status wait, so the
        // refresh has to start here.
        controller.pause().resume();
        Host.await(() -> "3".equals(UserManager.getInstance().getTraderStatus()));
        assertTrue(homeMenuDialog(main).contains("你的资质信息还在审核中，不能访问哦！"));
    }

    @Test
    public void mineHeaderLogsInAndBackToMain() {
        Host.startServer();
        Activity main = Host.mine();
        // With settle having logged out, the header shows the login prompt instead of a phone
        // number.
        assertEquals("立即登录", Host.text(main, R.id.phoneNoTv));
        main.findViewById(R.id.loginAfter).performClick();
        // The header tap only requests the login screen; follow actually starts it.
        Activity login = Host.follow();
        Host.type(login, R.id.unameEtt, "13800000000");
        Host.type(login, R.id.pwdEtt, "123456");
        login.findViewById(R.id.loginBtn).performClick();
        // This waits for both the login and the cache write, because the SqMainActivity started
        // next reads the user back from the cache.
        Host.awaitLoggedIn("13800000000");
        Activity back = Host.follow();
        assertTrue(back instanceof SqMainActivity);
        assertEquals("13800000000", Host.text(Host.mine(back), R.id.phoneNoTv));
        // The balance stays unavailable even when logged in.
        assertEquals("暂未开通该功能！", tapForDialog(back, R.id.blanceMoneyTv));
    }

    @Test
    public void loginChecksInputAndAnswersItsCaller() {
        Host.startServer();
        Bundle gate = new Bundle();
        // With this extra, LoginActivity acts as a login gate and finishes with a result instead
        // of opening the main screen.
        gate.putBoolean("KEY_IS_LOGIN_RESULT", true);
        LoginActivity login = Host.launch(LoginActivity.class, new Intent().putExtras(gate));
        // The phone is checked before the password: with both empty, only the phone message
        // appears.
        assertEquals("手机号不能为空！", tapForDialog(login, R.id.loginBtn));
        Host.type(login, R.id.unameEtt, "13800000000");
        assertEquals("密码不能为空！", tapForDialog(login, R.id.loginBtn));
        Host.type(login, R.id.pwdEtt, "654321");
        login.findViewById(R.id.loginBtn).performClick();
        // A wrong password shows the error dialog. The next assertions check that the password
        // field was cleared and no user was set.
        Host.await(() -> Host.dialog().contains("登录错误！"));
        assertEquals("", Host.text(login, R.id.pwdEtt));
        assertFalse(UserManager.getInstance().isLoggedIn());
        Host.type(login, R.id.pwdEtt, "123456");
        // The box is tapped off and back on. While it is off, the agreement check blocks the login
        // before any request.
        login.findViewById(R.id.agreeCb).performClick();
        assertEquals("你还未阅读《示例钱包服务协议》！", tapForDialog(login, R.id.loginBtn));
        login.findViewById(R.id.agreeCb).performClick();
        login.findViewById(R.id.loginBtn).performClick();
        Host.await(login::isFinishing);
        // In gate mode the screen finishes with result code 301 instead of starting another
        // screen.
        assertEquals(301, shadowOf(login).getResultCode());
        assertEquals("13800000000", UserManager.getInstance().getAccountId());
    }

    @Test
    public void loginSmsCodeCountsDown() {
        Host.startServer();
        LoginActivity login = Host.launch(LoginActivity.class, new Intent());
        assertEquals("请先输入手机号！", tapForDialog(login, R.id.getCheckCodeBtn));
        Host.type(login, R.id.unameEtt, freshPhone());
        login.findViewById(R.id.getCheckCodeBtn).performClick();
        // pass(0) runs the tasks already posted, so the button shows its starting count before any
        // reply.
        Host.pass(0);
        assertEquals("90s", Host.text(login, R.id.getCheckCodeBtn));
        Host.await(() -> Host.dialog().contains("验证码发送成功！"));
        Host.pass(1000);
        // Either 89 or 88 can appear, because Host.await's 10 ms idling while waiting for the
        // reply also advances the clock.
        assertTrue(Host.text(login, R.id.getCheckCodeBtn).matches("8[89]s"));
        // 95 seconds exceeds the 90-second countdown, so the button returns to its label.
        Host.pass(95000);
        assertEquals("获取验证码", Host.text(login, R.id.getCheckCodeBtn));
    }

    @Test
    public void registerChecksEachFieldThenLogsIn() {
        Host.startServer();
        Host.launch(LoginActivity.class, new Intent()).findViewById(R.id.registerBtn).performClick();
        RegisterActivity reg = (RegisterActivity) Host.follow();
        reg.findViewById(R.id.agreeCb).performClick();
        // Checks run in order: agreement, phone, password presence, password format, code. Each
        // message appears only once the earlier fields pass.
        assertEquals("你还未阅读《示例钱包服务协议》！", tapForDialog(reg, R.id.registerBtn));
        reg.findViewById(R.id.agreeCb).performClick();
        assertEquals("请输入手机号！", tapForDialog(reg, R.id.registerBtn));
        String phone = freshPhone();
        Host.type(reg, R.id.unameEtt, phone);
        assertEquals("请输入密码！", tapForDialog(reg, R.id.registerBtn));
        Host.type(reg, R.id.pwdEtt, "123456");
        // "123456" has no letter, so it fails the 6–16 letters-and-digits rule; "abc123" passes.
        assertEquals("密码只能输入6～16位包含字母和数字！", tapForDialog(reg, R.id.registerBtn));
        Host.type(reg, R.id.pwdEtt, "abc123");
        assertEquals("请输入验证码！", tapForDialog(reg, R.id.registerBtn));
        reg.findViewById(R.id.getCheckCodeBtn).performClick();
        Host.pass(0);
        // Registration counts down from 60, where login counts from 90.
        assertEquals("60s", Host.text(reg, R.id.getCheckCodeBtn));
        Host.await(() -> Host.dialog().contains("验证码已发送"));
        // The screen keeps the code from the server's reply in this field. Appending "1" below
        // makes a code that cannot match.
        String code = ReflectionHelpers.getField(reg, "verificationCode");
        Host.type(reg, R.id.checkCodeEtt, code + "1");
        assertEquals("验证码错误，请重新输入！", tapForDialog(reg, R.id.registerBtn));
        Host.type(reg, R.id.checkCodeEtt, code);
        reg.findViewById(R.id.registerBtn).performClick();
        Host.awaitLoggedIn(phone);
        assertEquals(phone, Host.text(Host.mine(Host.follow()), R.id.phoneNoTv));
        // the server keeps the account: the new password logs in
        Host.login(phone, "abc123");
        assertEquals(phone, UserManager.getInstance().getAccountId());
    }

    @Test
    public void agreementPageShowsTheText() {
        Host.startServer();
        Host.launch(LoginActivity.class, new Intent()).findViewById(R.id.agreeTip).performClick();
        Activity page = Host.follow();
        // The text is awaited, not asserted at once, because it shows only after the main looper
        // has run.
        Host.await(() -> Host.texts(page).stream().anyMatch(t -> t.startsWith("商户服务协议：")));
        assertTrue(Host.texts(page).contains("用户服务协议"));
    }

    @Test
    public void forgotPasswordResetsWithTheSmsCode() {
        Host.startServer();
        String phone = freshPhone();
        Host.register(phone, "abc123");
        // Registration left the phone logged in; logging out lets the login screen open fresh.
        Host.logout();
        Host.launch(LoginActivity.class, new Intent()).findViewById(R.id.findbackPwdBtn).performClick();
        Activity reset = Host.follow();
        assertTrue(Host.texts(reset).contains("忘记密码"));
        // With the phone field empty, asking for a code fails the phone-format check.
        assertEquals("手机号码有误！", tapForDialog(reset, R.id.getCheckCodeBtn));
        assertEquals("请输入手机号", tapForDialog(reset, R.id.resetPwdBtn));
        Host.type(reset, R.id.phoneNoEtt, phone);
        assertEquals("请输入密码！", tapForDialog(reset, R.id.resetPwdBtn));
        Host.type(reset, R.id.pwdEtt, "xyz789");
        assertEquals("请输入验证码！", tapForDialog(reset, R.id.resetPwdBtn));
        Host.type(reset, R.id.checkCodeEtt, "123456");
        // Before any code has been sent, any typed code is rejected.
        assertEquals("验证码错误，请重新输入！", tapForDialog(reset, R.id.resetPwdBtn));
        reset.findViewById(R.id.getCheckCodeBtn).performClick();
        Host.pass(0);
        assertEquals("60s", Host.text(reset, R.id.getCheckCodeBtn));
        Host.await(() -> Host.dialog().contains("验证码已发送"));
        // The reset screen stores the received code under a different field name than
        // RegisterActivity does.
        String code = ReflectionHelpers.getField(reset, "checkCode");
        Host.type(reset, R.id.checkCodeEtt, code);
        Host.type(reset, R.id.phoneNoEtt, "13800000000");
        // The code is tied to the phone it was sent to: a different number with the right code is
        // rejected.
        assertEquals("验证码错误，请重新输入！", tapForDialog(reset, R.id.resetPwdBtn));
        Host.type(reset, R.id.phoneNoEtt, phone);
        reset.findViewById(R.id.resetPwdBtn).performClick();
        // The button text changes before the reply arrives, so it is read right after the tap.
        assertEquals("正在提交…", Host.text(reset, R.id.resetPwdBtn));
        Host.await(reset::isFinishing);
        // The list's toString with a single element shows that the dialog holds only this text.
        assertEquals("[密码修改成功]", Host.dialog().toString());
        Host.login(phone, "xyz789");
        assertEquals(phone, UserManager.getInstance().getAccountId());
    }

    @Test
    public void changePasswordFromSettingsNeedsLogin() {
        Host.startServer();
        Activity more = Host.launch(MoreActivity.class, new Intent());
        more.findViewById(R.id.updatePwdLl).performClick();
        // Without a user, the tap opens the login gate for a result with request code 301 instead
        // of the reset screen.
        assertEquals(301, shadowOf(more).getNextStartedActivityForResult().requestCode);
        Host.login("13800000000", "123456");
        more.findViewById(R.id.updatePwdLl).performClick();
        Activity reset = Host.follow();
        // Logged in, the tap opens the reset screen, with its phone field visible.
        assertTrue(Host.texts(reset).containsAll(Arrays.asList("忘记密码", "获取验证码")));
        assertEquals(View.VISIBLE, reset.findViewById(R.id.phoneNoEtt).getVisibility());
    }

    @Test
    public void orphanResetScreensCheckThePhoneAndCountDown() {
        Host.startServer();
        Activity caller = Host.launch(LoginActivity.class, new Intent());
        // A null bundle starts the recovery screen with no extras.
        NavigatorCompat.startPwdGetBack(caller, null);
        Activity getBack = Host.follow();
        Host.type(getBack, R.id.unameEtt, "1380000");
        // Seven digits is too short, so the format check stops it before the next screen opens.
        assertEquals("请输入正确的手机号码", tapForDialog(getBack, R.id.resetPwdBtn));
        Host.type(getBack, R.id.unameEtt, "13800000000");
        getBack.findViewById(R.id.resetPwdBtn).performClick();
        Activity setting = Host.follow();
        setting.findViewById(R.id.getCheckCodeBtn).performClick();
        Host.pass(0);
        // This recovery screen counts down from 90, where the check-code screen counts from 60.
        assertEquals("90s", Host.text(setting, R.id.getCheckCodeBtn));
        Host.pass(95000);
        assertEquals("获取验证码", Host.text(setting, R.id.getCheckCodeBtn));

        Bundle phone = new Bundle();
        phone.putString("phone_no", "13800000000");
        NavigatorCompat.startCheckCode(caller, phone);
        Activity check = Host.follow();
        // The phone_no extra shows up in the screen's prompt text.
        assertTrue(Host.texts(check).contains("手机验证码正发往你的手机：13800000000"));
        check.findViewById(R.id.getCheckCodeBtn).performClick();
        Host.pass(0);
        assertEquals("60s", Host.text(check, R.id.getCheckCodeBtn));
    }

    @Test
    public void versionCheckOffersTheNewReleaseAndDownloadsIt() {
        Host.startServer();
        Activity more = Host.launch(MoreActivity.class, new Intent());
        more.findViewById(R.id.versionUpdateLl).performClick();
        // Before any new release is published, the check ends in a toast rather than a dialog.
        Host.await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        byte[] apk = "garsaren 1.2.4".getBytes(StandardCharsets.UTF_8);
        // Release "24" with these bytes is what the server now offers. The finally block restores
        // "23" so later tests see no update.
        StandInServer.release("24", "修复了已知问题", apk);
        try {
            Host.launch(SqMainActivity.class, new Intent());
            // Timed work posted by the main screen runs within these three seconds, before the
            // update dialog is awaited.
            Host.pass(3000);
            Host.await(() -> Host.dialog().contains("发现新版本"));
            assertTrue(Host.dialog().contains("更新内容：\n修复了已知问题"));
            ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
            // Confirming only queues the download service. Robolectric does not run it, so the
            // next line creates and starts it by hand.
            Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // the phone has room for it
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
            Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
            NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            // During the download a notification with id 1111111 is titled with the file name.
            assertEquals("garsaren.apk", shadowOf(shadowOf(notices).getNotification(1111111)).getContentTitle());
            // once complete, the file is opened for install and the notice is gone
            Host.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The install intent points at a content URI from the app's file provider, not at a
            // file path.
            assertEquals("content://com.garsaren.client.fileprovider/apk/garsaren.apk", install.getDataString());
            File file = new File(Environment.getExternalStorageDirectory(), "garsaren/apk/garsaren.apk");
            // The saved file must hold exactly the bytes the server released.
            assertTrue(Arrays.equals(apk, Files.readAllBytes(file.toPath())));
            assertEquals(null, shadowOf(notices).getNotification(1111111));
        } catch (IOException e) {
            // readAllBytes can throw IOException; it is turned into a test failure.
            throw new AssertionError(e);
        } finally {
            StandInServer.release("23", "当前已是最新版本", null);
        }
    }
}
