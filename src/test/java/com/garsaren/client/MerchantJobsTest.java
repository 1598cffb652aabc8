/*
 * Walks the merchant side of the Mine tab in Robolectric: the qualification status screen, the
 * details form with its bank and area pickers, photo uploads, card certification, member, device
 * and hotline items, settings, the city list and the web page's JavaScript bridge. Accounts are
 * either fixed ones with known server state or fresh phone numbers that newMerchant registers.
 * qualify waits until the status screen's refresh has replaced the current user, and photo drives
 * the camera or gallery round trip through the chooser dialog and an activity result. Form and
 * list screens return to their caller through Host.back, after which the caller's resulting state
 * is asserted. Logout after each test keeps one test's login out of the next.
 */
package com.garsaren.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.model.UserInfo;
import com.garsaren.client.cache.UserInfoCache;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.modules.common.BankListActivity;
import com.garsaren.client.modules.common.LocCityListActivity;
import com.garsaren.client.modules.common.WebViewActivity;
import com.garsaren.client.modules.mall.GoodsDetailsActivity;
import com.garsaren.client.modules.mine.CardCertyActivity;
import com.garsaren.client.modules.mine.CardCertyPhontUpActivity;
import com.garsaren.client.modules.mine.LoginActivity;
import com.garsaren.client.modules.mine.MemberActivity;
import com.garsaren.client.modules.mine.MoreActivity;
import com.garsaren.client.modules.mine.QualifyActivity;
import com.garsaren.client.modules.mine.QualifyComplateActivity;
import com.garsaren.lib.util.IdUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Qualification, photos, card certification, the Mine items, settings, city, web page. */
@RunWith(RobolectricTestRunner.class)
public class MerchantJobsTest {

    /** The status screen, opened from the Mine tab, once its refresh from the server is in. */
    private static Activity qualify() {
        // The user object is kept so the await below can tell when the status screen's server
        // refresh has put a new one in place; the check is by identity, not content.
        UserInfo before = UserManager.getInstance().getCurrentUser();
        Host.mine().findViewById(R.id.itemQualifyLl).performClick();
        Activity qualify = Host.follow();
        Host.await(() -> UserManager.getInstance().getCurrentUser() != before);
        return qualify;
    }

    /** Lets replies still on their way arrive before the next test changes the user. */
    @After
    public void settle() {
        Host.logout();
    }

    /** A merchant of its own, registered with the server and logged in (traderStatus 2). */
    private static void newMerchant(String phone) {
        boolean[] done = {false};
        // Type 0 registers a merchant; the password hash is lowercased before it is sent.
        ApiClient.getInstance().registerAccount(0, phone, IdUtil.md5("123456").toLowerCase(), (code, status, msg, holder) -> done[0] = true);
        Host.await(() -> done[0]);
        // Host.login is given the plain password, as for every account here.
        Host.login(phone, "123456");
    }

    private static void tap(AdapterView<?> grid, String text) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is built afresh from the adapter with no recycled view, so clicks go to a
            // detached view and not to what the grid shows.
            View cell = grid.getAdapter().getView(i, null, grid);
            if (Host.texts(cell).contains(text)) {
                // A cell without its own click listener returns false from performClick; the
                // grid's item click then runs, with i passed as both position and row id.
                if (!cell.performClick()) grid.performItemClick(cell, i, i);
                return;
            }
        }
        throw new AssertionError(text + " not in " + grid);
    }

    private static File jpeg(File file) throws Exception {
        // Parent folders are created first, because the camera path points into a folder that may
        // not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 64×48 ARGB bitmap written as JPEG at quality 90; a later test checks the
            // width 64 on the image the server sends back.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A photo slot: menu item 0 is the camera (it writes the photo to EXTRA_OUTPUT), 1 the gallery. */
    private static void photo(Activity photos, int slot, int menuItem) throws Exception {
        // The camera choice needs external storage reported as mounted; the gallery path leaves it
        // as it is.
        if (menuItem == 0) ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        photos.findViewById(slot).performClick();
        tap((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_menu_list), menuItem == 0 ? "拍照" : "选择照片");
        // The menu tap starts an activity for a result; its intent tells which kind was asked for
        // and, for the camera, where to write.
        Intent asked = shadowOf(photos).getNextStartedActivityForResult().intent;
        Intent answer = null;
        if (menuItem == 0) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
            // The camera answers with no data, so the photo must already sit at the EXTRA_OUTPUT
            // path before the result is delivered.
            jpeg(new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        } else {
            assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
            // The gallery answers with the picked file's URI as the result data.
            answer = new Intent().setData(Uri.fromFile(jpeg(new File(photos.getFilesDir(), "picked.jpg"))));
        }
        // Counting toasts first makes the await wait for a toast raised by this upload, not an
        // earlier one.
        int toasts = ShadowToast.shownToastCount();
        Host.result(photos, asked, Activity.RESULT_OK, answer);
        Host.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qualifyShowsStatusAndRejectedMerchantReopensTheForm() {
        Host.startServer();
        Host.login("13800000000", "123456");
        Activity approved = qualify();
        // The approved merchant's ID and card numbers are masked; no edit button is offered.
        assertTrue(Host.texts(approved).containsAll(Arrays.asList("审核通过", "王小明", "110***********1234", "小明便利店", "招商银行", "6225********5678")));
        assertFalse(Host.texts(approved).contains("编辑"));

        Host.login("13800000004", "123456");
        Activity rejected = qualify();
        // The shown texts are the failure message, so a mismatch prints what the screen held.
        assertTrue(Host.texts(rejected).toString(), Host.texts(rejected).containsAll(Arrays.asList("审核未通过", "重新提交", "李四", "四季水果店")));
        rejected.findViewById(R.id.rightBtn).performClick();
        Activity form = Host.follow();
        // The form opens filled with the rejected merchant's saved details.
        assertEquals("李四", Host.text(form, R.id.nameTv));
        assertEquals("福建省 福州市 鼓楼区", Host.text(form, R.id.areaTv));
        // leaving the form unsubmitted closes the status screen too
        form.findViewById(R.id.leftBtnIb).performClick();
        // Host.back returns from the form to the status screen, which finishes when the form was
        // left unsubmitted.
        Host.back(rejected, form);
        assertTrue(rejected.isFinishing());
    }

    @Test
    public void newMerchantFillsDetailsUploadsPhotosAndSubmits() throws Exception {
        Host.startServer();
        newMerchant("13900000029");
        Activity qualify = qualify();
        // A fresh merchant's status screen offers to complete the details and opens the form at
        // once, which Host.follow picks up.
        assertTrue(Host.texts(qualify).contains("完善信息"));
        Activity form = Host.follow();
        assertTrue(form instanceof QualifyComplateActivity);
        ((EditText) form.findViewById(R.id.nameTv)).setText("张三");
        ((EditText) form.findViewById(R.id.idCardNoTv)).setText("110101199202023456");
        ((EditText) form.findViewById(R.id.companyTv)).setText("三号小卖部");
        ((EditText) form.findViewById(R.id.bankCardNoTv)).setText("6222020012345678");
        // The bank name is filled from the card number, and the bank item stops taking clicks once
        // it is known.
        Host.await(() -> Host.text(form, R.id.bankNameTv).equals("中国工商银行"));
        assertFalse(form.findViewById(R.id.itemBanksLl).isClickable());
        form.findViewById(R.id.itemAreaLl).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = picker.getContentView().findViewById(R.id.addressGridView);
        // The picker's grid shows provinces, then cities, then districts; the third tap closes the
        // popup and writes all three into the area field.
        tap(grid, "福建省");
        tap(grid, "福州市");
        tap(grid, "鼓楼区");
        assertFalse(picker.isShowing());
        assertEquals("福建省 福州市 鼓楼区", Host.text(form, R.id.areaTv));
        form.findViewById(R.id.confirmBtn).performClick();

        Activity photos = Host.follow();
        // Three slots use the gallery and the credit card slot uses the camera, so both photo
        // paths are exercised.
        photo(photos, R.id.idCardNoBtn, 1);
        photo(photos, R.id.idCardNoWithHandsBtn, 1);
        photo(photos, R.id.bankCardNoBtn, 1);
        photo(photos, R.id.creditCardBtn, 0);
        photos.findViewById(R.id.confirmBtn).performClick();
        Host.await(photos::isFinishing);
        assertEquals("资料已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        // Each screen closes in turn, and the status screen stays open with the submitted details
        // under review.
        Host.back(form, photos);
        Host.back(qualify, form);
        assertFalse(qualify.isFinishing());
        // The card is masked as first 4 and last 4 digits: 16 digits give 4 + 8 masked + 4.
        assertTrue(Host.texts(qualify).containsAll(Arrays.asList("信息审核中", "张三", "三号小卖部", "中国工商银行", "6222********5678")));

        // the server holds it: logged in afresh, the status screen shows the same
        Host.login("13900000029", "123456");
        // After a fresh login the ID number also shows masked: 18 digits as first 3, 11 masked,
        // last 4.
        assertTrue(Host.texts(qualify()).containsAll(Arrays.asList("信息审核中", "张三", "110***********3456", "三号小卖部")));
    }

    @Test
    public void qualificationFormAndPhotoScreenRefuseWhatIsMissing() {
        Host.startServer();
        newMerchant("13900000030");
        qualify();
        Activity form = Host.follow();
        // Each step is {dialog message expected, text typed before the click}. Traced: empty name,
        // then a name but no ID, then a 17-digit ID still refused, an 18-digit ID moving on to
        // company, then bank account, then an account whose bank is not found.
        String[][] steps = {{"请输入真实姓名", null}, {"请输入正确的身份证号", "张三"}, {"请输入正确的身份证号", "11010119920202345"},
                {"请输入公司名称", "110101199202023456"}, {"请输入银行账号", "三号小卖部"}, {"请选择开户行", "6200001234567890"}};
        // fields[i] is the field for steps[i][1]; entry 0 goes unused because step 0 types
        // nothing.
        int[] fields = {0, R.id.nameTv, R.id.idCardNoTv, R.id.idCardNoTv, R.id.companyTv, R.id.bankCardNoTv};
        for (int i = 0; i < steps.length; i++) {
            if (steps[i][1] != null) ((EditText) form.findViewById(fields[i])).setText(steps[i][1]);
            // A 100 ms pass gives the form time to react to the typed text before each click.
            Host.pass(100);
            form.findViewById(R.id.confirmBtn).performClick();
            assertEquals(steps[i][0], Host.dialog().get(0));
        }
        // an unknown card finds no bank, so it is picked from the list
        form.findViewById(R.id.itemBanksLl).performClick();
        Activity banks = Host.follow();
        assertTrue(banks instanceof BankListActivity);
        // With no bank matched from the card, the bank item opens the bank list, and the chosen
        // bank comes back through Host.back.
        tap((GridView) banks.findViewById(R.id.bankGridView), "招商银行");
        Host.back(form, banks);
        assertEquals("招商银行", Host.text(form, R.id.bankNameTv));
        form.findViewById(R.id.confirmBtn).performClick();
        // With name, ID, company, account and bank all set, the area is the last field refused.
        assertEquals("请选择地区", Host.dialog().get(0));

        form.findViewById(R.id.itemAreaLl).performClick();
        GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.addressGridView);
        tap(grid, "香港特别行政区");
        tap(grid, "九龙");
        tap(grid, "油尖旺区");
        // The picker also takes the three-level Hong Kong area.
        assertEquals("香港特别行政区 九龙 油尖旺区", Host.text(form, R.id.areaTv));
        form.findViewById(R.id.confirmBtn).performClick();
        Activity photos = Host.follow();
        photos.findViewById(R.id.confirmBtn).performClick();
        // The photo screen refuses to submit while the ID photo is missing.
        assertEquals("你的身份证图片还未上传！", Host.dialog().get(0));
    }

    @Test
    public void creditCardCertificationUploadsAndSubmitsForTheCurrentMerchant() throws Exception {
        Host.startServer();
        newMerchant("13900000035");
        boolean[] done = {false};
        // Merchant details are set on the server with the four photo fields empty, and the
        // following login picks up the new data.
        ApiClient.getInstance().updateMerchantInfo(0, "13900000035", "赵六", "110101198003033456", "6225880099990000", "招商银行", "六号超市",
                "北京市 北京市 东城区", "", "", "", "", (code, status, msg, holder) -> done[0] = true);
        Host.await(() -> done[0]);
        Host.login("13900000035", "123456");
        Host.mine().findViewById(R.id.itemCardCertyLl).performClick();
        Activity certy = Host.follow();
        assertTrue(certy instanceof CardCertyActivity);
        certy.findViewById(R.id.cardCertyBtn).performClick();
        Activity photos = Host.follow();
        assertTrue(photos instanceof CardCertyPhontUpActivity);
        photo(photos, R.id.creditCardBtn, 1);
        photos.findViewById(R.id.confirmBtn).performClick();
        // A credit card photo alone is not enough: the ID photo is still asked for.
        assertEquals("你的身份证图片还未上传！", Host.dialog().get(0));
        photo(photos, R.id.idCardNoBtn, 1);
        photo(photos, R.id.idCardNoWithHandsBtn, 1);
        photo(photos, R.id.bankCardNoBtn, 1);
        photos.findViewById(R.id.confirmBtn).performClick();
        Host.await(photos::isFinishing);
        assertEquals("资料已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        // the server keeps the photos: the screen opened afresh shows them
        Host.login("13900000035", "123456");
        // The certification screen is reused; opening its photo screen again after a fresh login
        // shows what the server kept.
        certy.findViewById(R.id.cardCertyBtn).performClick();
        ImageView credit = Host.follow().findViewById(R.id.creditCardImgIv);
        // A width of 64 matches the generated JPEG, so the image shown is the uploaded one.
        Host.await(() -> ((BitmapDrawable) credit.getDrawable()).getBitmap().getWidth() == 64);
    }

    @Test
    public void mineItemsMemberDeviceAndHotline() {
        Host.startServer();
        Host.logout();
        Host.mine().findViewById(R.id.itemMyMemberLl).performClick();
        // Logged out, the member item opens the login screen instead of the member page.
        assertTrue(Host.follow() instanceof LoginActivity);

        Host.login("13800000000", "123456");
        Activity main = Host.mine();
        main.findViewById(R.id.itemMyMemberLl).performClick();
        Activity member = Host.follow();
        assertTrue(member instanceof MemberActivity);
        // The member page shows only its title text.
        assertEquals(Arrays.asList("我的会员"), Host.texts(member));
        main.findViewById(R.id.itemDeviceLl).performClick();
        // This account's device item only shows a dialog, with no screen started.
        assertEquals(Arrays.asList("你的帐户暂时不能绑定设备！"), Host.dialog());

        TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // With no SIM the hotline item only toasts and starts nothing; with a ready SIM it opens
        // the dialer with the number.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        main.findViewById(R.id.itemCustomerLl).performClick();
        assertEquals("未检测到SIM卡", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        main.findViewById(R.id.itemCustomerLl).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10010", dial.getDataString());
    }

    @Test
    public void settingsShowVersionDialClearCacheAndLogOut() throws Exception {
        Host.startServer();
        // Without this reset the saved user could be written to a folder left over from another
        // test.
        UserInfoCache.getInstance().clearInstance(); // the saved user goes to this test's files folder
        Host.login("13800000000", "123456");
        File user = new File(RuntimeEnvironment.getApplication().getFilesDir(), "config_using_user_info.ser");
        // The user file is written asynchronously after login, so the test waits for it before
        // comparing.
        Host.await(user::exists);
        // A file in the cache folder makes the shown cache size non-zero before the clear.
        File cached = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.jpg"));
        Activity main = Host.mine();
        main.findViewById(R.id.itemSettingLl).performClick();
        Activity more = Host.follow();
        assertTrue(more instanceof MoreActivity);
        assertTrue(Host.texts(more).containsAll(Arrays.asList("帐户设置", "v1.2.3", "400-000-0000")));
        assertFalse(Host.text(more, R.id.cacheSizeTv).equals("0KB"));

        shadowOf((TelephonyManager) more.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        more.findViewById(R.id.consumerHotlineLl).performClick();
        // The dial URI carries the shown hotline number without its dashes.
        assertEquals("tel:4000000000", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        more.findViewById(R.id.clearCacheLl).performClick();
        assertEquals("你确定要清理缓存吗？", Host.dialog().get(0));
        Host.confirm();
        Host.await(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing removes the cache folder's file and sets the size to 0KB, yet leaves the saved
        // user and the login in place.
        assertFalse(cached.exists());
        assertEquals("0KB", Host.text(more, R.id.cacheSizeTv));
        // clearing the cache keeps the saved login
        assertTrue(user.exists());
        assertTrue(UserManager.getInstance().isLoggedIn());

        more.findViewById(R.id.exitLl).performClick();
        assertEquals("确定退出当前账号吗？", Host.dialog().get(0));
        Host.confirm();
        // Logging out closes settings and ends the login; the saved user file is removed
        // asynchronously, hence the await.
        assertTrue(more.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn());
        Host.await(() -> !user.exists());
        // The Mine tab then offers login again.
        assertTrue(Host.texts(Host.mine()).contains("立即登录"));
    }

    @Test
    public void chooseCityWebPageBridgeAndDrawer() {
        Host.startServer();
        Activity main = Host.launch(SqMainActivity.class, new Intent());
        // The main screen's navigation drawer is a ListView.
        assertTrue(main.findViewById(R.id.navigation_drawer) instanceof ListView);
        // leaving the list before any city is chosen closes the app
        NavigatorCompat.startLocCityListForResult(main, 103, null);
        Activity left = Host.follow();
        left.findViewById(R.id.leftBtnIb).performClick();
        Host.back(main, left);
        // Backing out of the city list with no choice also closes the main screen.
        assertTrue(main.isFinishing());

        main = Host.launch(SqMainActivity.class, new Intent());
        NavigatorCompat.startLocCityListForResult(main, 103, null);
        Activity cities = Host.follow();
        assertTrue(cities instanceof LocCityListActivity);
        ListView groups = cities.findViewById(R.id.refreshListView);
        // The list fills from an asynchronous load and has four letter groups; group 2 is "H",
        // holding one city.
        Host.await(() -> groups.getAdapter().getCount() == 4);
        View hangzhou = groups.getAdapter().getView(2, null, groups);
        assertEquals(Arrays.asList("H"), Host.texts(hangzhou));
        ListView names = hangzhou.findViewById(R.id.cityListView);
        assertEquals(1, names.getAdapter().getCount());
        View name = names.getAdapter().getView(0, null, names);
        assertEquals(Arrays.asList("杭州"), Host.texts(name));
        // Tapping the city name returns to the main screen with result code 103 and stores the
        // city under city_name in the setting preferences.
        name.findViewById(R.id.cityNameTv).performClick();
        Host.back(main, cities);
        assertEquals(103, shadowOf(cities).getResultCode());
        assertFalse(main.isFinishing());
        assertEquals("杭州", RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).getString("city_name", ""));

        android.os.Bundle page = new android.os.Bundle();
        // The title and URL go in under the keys the web screen reads.
        page.putString("webview_title", "活动");
        page.putString("webview_url", "http://api.example/activity.html");
        NavigatorCompat.startWebView(main, page);
        Activity web = Host.follow();
        assertTrue(web instanceof WebViewActivity);
        android.webkit.WebView view = web.findViewById(R.id.webview);
        assertTrue(view.getSettings().getJavaScriptEnabled());
        ((com.garsaren.client.api.WebJsBridge) shadowOf(view).getJavascriptInterface("hmmhome")).toGoodsDetail("1001");
        // A short pass lets the bridge call start the screen before Host.follow picks it up.
        Host.pass(10);
        Activity goods = Host.follow();
        assertTrue(goods instanceof GoodsDetailsActivity);
        // Goods 1001 loads as the T-shirt.
        Host.await(() -> Host.texts(goods).contains("纯棉圆领T恤"));
    }
}
