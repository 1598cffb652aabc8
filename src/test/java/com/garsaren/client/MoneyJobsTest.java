/*
 * Drives the merchant's money screens end to end against a local server started through Host:
 * typing an amount, showing a payment QR code, listing transactions and settlements, withdrawing
 * paid orders, the home menu's qualification gates, and the ticket and find tabs. Most tests log
 * in the seed merchant with home(), open a screen from the home grid with menu(), and wait on
 * Host.await until server-driven lists or dialogs change. Orders are created through the app's own
 * ApiClient with order(), and a payment is simulated by fetching the order's image URL. The list
 * helpers read rows through the adapter behind the pull-to-refresh header, and pull() fakes the
 * finger drags that trigger refresh and paging.
 */
package com.garsaren.client;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.model.BusinessInfo;
import com.garsaren.client.custom.pulltorefresh.PullToRefreshBase;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.modules.home.InputMoneyActivity;
import com.garsaren.client.modules.home.TransactionActivity;
import com.garsaren.client.modules.mine.LoginActivity;
import com.garsaren.client.modules.mine.QualifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Collection by QR, transactions, settlement, withdrawal, home gates, ticket, find. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    /**
     * The exact data string the ticket tab's download prompt must open when the lottery app is not
     * installed; it is compared as a whole and never parsed.
     */
    private static final String LOTTERY_DOWNLOAD = "http://download.mlot.cn:5678/oss/app_down_entry?b=eGhoajM2MDk5";

    /** The main screen with the seed merchant (traderStatus 1) logged in, no merchant number picked yet. */
    private static Activity home() {
        // The server has to be running before login, because login goes through it.
        Host.startServer();
        Host.login("13800000000", "123456");
        // Host.launch runs the main screen with an empty intent, so it starts without extras and
        // with the session that login just set up.
        return Host.launch(SqMainActivity.class, new Intent());
    }

    /** Taps the home menu entry at position (101 商家收款 ... 106 信用卡还款). */
    private static void item(Activity main, int position) {
        ((GridView) main.findViewById(R.id.gridView)).performItemClick(null, position, position);
    }

    /** Taps the home menu entry at position and opens the screen it starts. */
    private static Activity menu(Activity main, int position) {
        // The tap only queues the next activity; follow() is what builds the screen that was
        // started, so callers get a live Activity back.
        item(main, position);
        return Host.follow();
    }

    private static void tap(Activity screen, int... ids) {
        // The ids are clicked strictly in the given order, which is why keypad sequences can be
        // written as one call.
        for (int id : ids) screen.findViewById(id).performClick();
    }

    private static void awaitStart() {
        // It waits until something has been queued to start. It peeks rather than pops, so the
        // queued intent stays there for the Host.follow() that comes next.
        Host.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    private static void awaitDialog(String text) {
        Host.await(() -> Host.dialog().contains(text));
    }

    /** The rows of a pull list's own adapter (without its refresh header). */
    private static ListAdapter rows(PullToRefreshBase<?> pull) {
        // The pull list adds its refresh header, so getAdapter() returns a HeaderViewListAdapter.
        // The row count and positions used here come from the wrapped adapter and leave the header
        // out.
        return ((HeaderViewListAdapter) list(pull).getAdapter()).getWrappedAdapter();
    }

    /** The texts of all rows of a pull list, as its adapter shows them when scrolled to. */
    private static List<String> texts(PullToRefreshBase<?> pull) {
        List<String> out = new ArrayList<>();
        // Each position gets a new row view from getView with no recycled view, so the result
        // covers off-screen rows too, not only the children that are laid out.
        for (int i = 0; i < rows(pull).getCount(); i++) out.addAll(Host.texts(rows(pull).getView(i, null, list(pull))));
        return out;
    }

    /** Scrolls the list to the row showing text and returns that laid-out row. */
    private static View row(PullToRefreshBase<?> pull, String text) {
        // The adapter finds which position holds the text. Only a laid-out child can be clicked or
        // queried for its views, though, so the list is scrolled first.
        ListView list = list(pull);
        // If several rows match, the last one wins. Adding the header count turns an adapter
        // position into a ListView position: with one header, row 4 is selected as 5.
        for (int i = 0; i < rows(pull).getCount(); i++)
            if (Host.texts(rows(pull).getView(i, null, list)).contains(text)) list.setSelection(i + list.getHeaderViewsCount());
        // Gives the list time to lay out after setSelection before its children are read.
        Host.pass(10);
        for (int i = 0; i < list.getChildCount(); i++)
            if (Host.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        // Fails with the texts of every row, which makes a missing row easy to diagnose.
        throw new AssertionError(text + " not in " + texts(pull));
    }

    /** A finger drag down (pull to refresh) or up (pull to load the next page) over the list. */
    private static void pull(PullToRefreshBase<?> view, boolean down) {
        // The drag only counts as pull to refresh or load more at the list's edge, so the list is
        // first scrolled half a view at a time toward that edge. The 50 steps cap the loop for
        // lists that never report the end.
        for (int i = 0; i < 50 && list(view).canScrollVertically(down ? -1 : 1); i++) {
            list(view).scrollListBy((down ? -1 : 1) * view.getHeight() / 2);
            Host.pass(20);
        }
        long t = SystemClock.uptimeMillis();
        // The drag covers 400 dp converted to pixels. With a height of 800 and a density of 2, it
        // starts at y = 400 and goes to 1200 for a pull down, or to -400 for a pull up.
        float from = view.getHeight() / 2f, to = from + (down ? 1 : -1) * 400 * view.getResources().getDisplayMetrics().density;
        // The DOWN lands at the start point and both MOVEs and the UP at the end point, so the
        // view sees one long drag. All four events share the time t.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float y = action == MotionEvent.ACTION_DOWN ? from : to;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
        }
    }

    /** The pull list of a settlement tab: the transactions or (with the merchant number panel) the orders. */
    private static PullToRefreshBase<?> settlementList(Activity settlement, boolean orders) {
        // The pager holds one page per tab. The merchant number panel is visible only on the
        // orders page, and that is how the two are told apart.
        ViewGroup pager = settlement.findViewById(R.id.orderListViewPager);
        // The loop has no bound: it returns at the first page whose panel visibility matches
        // orders, so one page of each kind has to be present.
        for (int i = 0; ; i++)
            if ((pager.getChildAt(i).findViewById(R.id.customerNoPanel).getVisibility() == View.VISIBLE) == orders)
                return pager.getChildAt(i).findViewById(R.id.listView);
    }

    private static ListView list(PullToRefreshBase<?> view) {
        return (ListView) view.getRefreshableView();
    }

    /** A QR order of the logged-in merchant made through the app's client; paid by the payer's phone when pay. */
    private static String order(int fen, boolean pay) throws Exception {
        String[] body = new String[1];
        // The callback runs later, on the client's thread, so the response is handed back through
        // a one-element array and waited for below. The amount is in fen, so 1999 means 19.99.
        ApiClient.getInstance().payByWechat(0, UserManager.getInstance().getAccountId(), fen, (id, code, msg, holder) -> body[0] = (String) holder.getValue());
        Host.await(() -> body[0] != null);
        // The order's response is JSON. Its image URL is the payment link, and its send sequence
        // id is the order number the lists show.
        BusinessInfo info = JSON.parseObject(body[0], BusinessInfo.class);
        // Fetching the image URL is how the test plays the payer paying. Unpaid orders skip it and
        // stay out of the paid lists.
        if (pay) get(info.imgUrl);
        return info.sendSeqId;
    }

    private static String get(String url) throws Exception {
        // Try-with-resources closes the stream even if the read fails. The whole body is decoded
        // as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // HybridBinarizer turns the bitmap into black and white, and QRCodeReader returns the text
        // it encodes. It throws if no code is found.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new com.zxing.b.a(bitmap)))).getText();
    }

    @Test
    public void wechatPaymentShowsAQrThePayerPaysAndTheReceiptIsSaved() throws Exception {
        Activity main = home();
        Activity input = menu(main, 0);
        // Keys 1, 9, point, 9, 9 give 19.99, and OK moves on to choosing the payment type.
        tap(input, R.id.item1Tv, R.id.item9Tv, R.id.itemPointTv, R.id.item9Tv, R.id.item9Tv, R.id.itemOKTv);
        Activity type = Host.follow();
        assertTrue(Host.texts(type).containsAll(asList("收款商户：小明便利店", "交易金额：¥ 19.99")));
        // WeChat is preselected; the request carries a MAC the server checks with the merchant's mackey
        tap(type, R.id.confirmBtn);
        awaitStart();
        Activity qr = Host.follow();
        assertTrue(Host.texts(qr).containsAll(asList("微信支付", "¥19.99", "小明便利店 向您收款 19.99 元，请使用微信扫码付款")));
        // the payer scans the code and pays
        get(decode(((BitmapDrawable) qr.findViewById(R.id.qcCodeIv).getBackground()).getBitmap()));

        // A long press saves the QR image. The dialog gives the saved path after a fixed prefix.
        qr.findViewById(R.id.qcCodeIv).performLongClick();
        String saved = Host.dialog().get(0);
        assertTrue(saved, saved.startsWith("图片已保存到：") && saved.contains("/DCIM/GarsaRen"));
        // Removing the prefix leaves the file path, and a non-empty file shows the image was
        // really written.
        assertTrue(new File(saved.substring("图片已保存到：".length())).length() > 0);

        // 完成 unwinds the whole collection chain
        tap(qr, R.id.confirmBtn);
        // Each Host.back returns from the second screen to the first, which has to happen in
        // order, from the QR screen back to the keypad.
        Host.back(type, qr);
        Host.back(input, type);
        assertTrue(input.isFinishing());
        // the merchant's transactions show what the payer paid
        PullToRefreshBase<?> list = menu(main, 3).findViewById(R.id.transListView);
        // Waits, because the list loads from the server after the screen opens.
        Host.await(() -> texts(list).contains("+19.99"));
    }

    @Test
    public void keypadKeepsTheAmountWellFormedRejectsSmallOnesThenAlipayGivesAQr() {
        home();
        InputMoneyActivity input = Host.launch(InputMoneyActivity.class, new Intent());
        TextView money = input.findViewById(R.id.moneyTv);
        // Clear, then 0, then 00 still shows a single "0", so leading zeros never pile up.
        tap(input, R.id.itemCTv, R.id.item0Tv, R.id.item00Tv);
        assertEquals("0", money.getText().toString());
        // From 7: the second point is ignored, 5 gives 7.5, 00 adds only the one zero that fits in
        // two decimals, and 9 is dropped because the amount already has two decimals.
        tap(input, R.id.item7Tv, R.id.itemPointTv, R.id.itemPointTv, R.id.item5Tv, R.id.item00Tv, R.id.item9Tv);
        assertEquals("7.50", money.getText().toString());
        tap(input, R.id.itemOKTv);
        // 7.50 is under the 10 minimum, so the keypad stays open with a dialog.
        assertEquals(asList("金额不能小于10元!"), Host.dialog());
        // Four deletions empty "7.50" one character at a time.
        tap(input, R.id.itemDelTv, R.id.itemDelTv, R.id.itemDelTv, R.id.itemDelTv);
        assertEquals("", money.getText().toString());
        // Clears the dialogs already recorded, so the next check sees only what the empty amount
        // shows.
        ShadowDialog.reset();
        tap(input, R.id.itemOKTv);
        assertEquals(asList("金额不能小于10元!"), Host.dialog());
        // An empty amount is rejected with the same dialog and starts nothing.
        assertEquals(null, shadowOf(input).getNextStartedActivity());

        // 10 is exactly the minimum and is accepted.
        tap(input, R.id.item1Tv, R.id.item0Tv, R.id.itemOKTv);
        Activity type = Host.follow();
        // Picking the other payment row before confirming switches the QR screen's title and
        // prompt.
        tap(type, R.id.itemAlipayLl, R.id.confirmBtn);
        awaitStart();
        Activity qr = Host.follow();
        assertTrue(Host.texts(qr).containsAll(asList("支付宝支付", "小明便利店 向您收款 10.00 元，请使用支付宝扫码付款")));
    }

    @Test
    public void transactionsPageOnPullUpRefreshOnPullDownAndOpenADetail() throws Exception {
        Activity main = home();
        // the seed merchant has 5 transactions: 11 more make a second page of 15
        for (int i = 0; i < 10; i++) order(1000 + i, false);
        String paid = order(1680, true);
        Activity list = menu(main, 3);
        PullToRefreshBase<?> pull = list.findViewById(R.id.transListView);
        // The first page holds 15 rows.
        Host.await(() -> rows(pull).getCount() == 15);
        pull(pull, false);
        // A pull up at the bottom loads the next page and adds rows.
        Host.await(() -> rows(pull).getCount() > 15);
        pull(pull, true);
        // A pull down reloads only the first page, which drops the extra rows.
        Host.await(() -> rows(pull).getCount() == 15);
        View row = row(pull, "交易订单号：" + paid);
        assertTrue(Host.texts(row).containsAll(asList("+16.80", "交易类型：微信扫码", "交易成功")));
        row.performClick();
        Activity detail = Host.follow();
        assertTrue(Host.texts(detail).containsAll(asList("+16.80", "交易成功", "交易方式：微信扫码", "订  单  号：" + paid)));
        // back on the list, it shows page 1 afresh and asks for no more
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.back(list, detail);
        // Lets the list's reload after returning finish before the count is checked, which shows
        // no further page was asked for.
        Host.idle();
        assertEquals(15, rows(pull).getCount());

        // a merchant with no transactions
        String[] registered = new String[1];
        // Registers a fresh account with the credential string the server expects and waits for
        // any reply.
        ApiClient.getInstance().registerAccount(0, "13911100001", "e9a5b934db6905019371cfe0d9a9ede8", (id, code, msg, holder) -> registered[0] = "");
        Host.await(() -> registered[0] != null);
        Host.login("13911100001", "abc123");
        Activity empty = Host.launch(TransactionActivity.class, new Intent());
        // A merchant with no transactions gets the empty-list message.
        Host.await(() -> Host.texts(empty).contains("暂时没有交易记录信息！"));
    }

    @Test
    public void settlementShowsPaidTransactionsAndSettledOrdersPerMerchantNumber() throws Exception {
        Activity main = home();
        String unpaid = order(2000, false);
        String paid = order(2100, true);
        Activity settlement = menu(main, 1);
        PullToRefreshBase<?> transactions = settlementList(settlement, false);
        // Only paid orders appear on the transactions tab, and they are listed by order number.
        Host.await(() -> texts(transactions).contains("编        号：" + paid));
        assertFalse(texts(transactions).contains("编        号：" + unpaid));
        // Each row also shows a date-time like 2017-03-01 11:40:00.
        assertTrue(Host.texts(row(transactions, "编        号：" + paid)).stream().anyMatch(t -> t.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")));

        // The second tab button switches the pager to the settled orders page.
        tap(settlement, R.id.graphicInfoBtn2);
        PullToRefreshBase<?> orders = settlementList(settlement, true);
        Host.await(() -> texts(orders).contains("编        号：20170301114000003"));
        // The panel sits on the page that holds the list, two parents up from the pull view.
        assertEquals(asList("商户编号：880100000000001"), Host.texts(((View) orders.getParent().getParent()).findViewById(R.id.customerNoPanel)));
        // Paid but not yet withdrawn, the order is not among the settled orders.
        assertFalse(texts(orders).contains("编        号：" + paid));
        // the paid order is withdrawn (settled); a pull down shows it
        String[] settled = new String[1];
        ApiClient.getInstance().submitWithdraw(0, paid, (id, code, msg, holder) -> settled[0] = (String) holder.getValue());
        Host.await(() -> settled[0] != null);
        // The settled list changes only when refreshed, so a pull down is needed before the
        // withdrawn order shows.
        pull(orders, true);
        Host.await(() -> texts(orders).contains("编        号：" + paid));

        // the other merchant number has no settled orders
        tap(settlement, R.id.customerNoTv);
        // Tapping the merchant number opens a popup list of the merchant's numbers.
        ListView numbers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.customerNoListView);
        assertEquals(2, numbers.getAdapter().getCount());
        // Picking the second number reloads the orders for it, and it has none.
        numbers.performItemClick(null, 1, 1);
        Host.await(() -> Host.texts(settlement).contains("暂时没有结算记录信息！"));
        assertTrue(Host.texts(settlement).contains("880100000000002"));
    }

    @Test
    public void withdrawAPickedOrderWithItsFeeThenSeeItInTheRecords() throws Exception {
        Activity main = home();
        String paid = order(1680, true);
        Activity withdraw = menu(main, 2);
        PullToRefreshBase<?> list = withdraw.findViewById(R.id.listView);
        // Only paid orders that have not been withdrawn are listed, shown by order number.
        Host.await(() -> texts(list).contains(paid));
        assertTrue(Host.texts(withdraw).contains("商户编号：880100000000001"));
        tap(withdraw, R.id.confirmBtn);
        // Confirming with nothing selected only prompts.
        assertEquals(asList("请选择提现信息！"), Host.dialog());

        // The checkbox panel selects the row, and the pause lets the selection settle before
        // confirming.
        row(list, paid).findViewById(R.id.checkBoxPanel).performClick();
        Host.pass(100);
        tap(withdraw, R.id.confirmBtn);
        // The confirm dialog states the selected total and the masked card.
        assertTrue(Host.dialog().contains("你将提现16.80元到借记卡(6225****5678)中，确定要提现吗？"));
        Host.confirm();
        // After the confirm, the server replies with the fee it deducted.
        awaitDialog("提现成功, 系统已扣除手续费：¥0.08");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        // After success the list reloads without the withdrawn order. Checking that it is
        // non-empty first keeps a still-empty list from passing too early.
        Host.await(() -> !texts(list).isEmpty() && !texts(list).contains(paid));
        // The selection is cleared after the withdrawal, so confirming again prompts once more.
        tap(withdraw, R.id.confirmBtn);
        assertEquals(asList("请选择提现信息！"), Host.dialog());

        tap(withdraw, R.id.rightBtn);
        Activity records = Host.follow();
        PullToRefreshBase<?> recordList = records.findViewById(R.id.listView);
        // The withdrawal records screen lists the order with the amount withdrawn and its payment
        // state.
        Host.await(() -> texts(recordList).contains("编号：" + paid));
        List<String> row = Host.texts(row(recordList, "编号：" + paid));
        assertTrue(row.toString(), row.containsAll(asList("提现金额：¥16.80", "付款成功")));

        // another merchant logs in on this phone: withdrawal asks for his own number
        Host.login("13800000004", "123456");
        // This time the withdrawal screen is reached from the mine tab, and it has to load the new
        // user's merchant number instead of keeping the old one.
        Host.mine().findViewById(R.id.withdrawTv).performClick();
        Activity other = Host.follow();
        Host.await(() -> Host.texts(other).contains("商户编号：880100000000004"));
    }

    @Test
    public void withdrawOneOrderFromItsDetail() throws Exception {
        Activity main = home();
        String paid = order(2250, true);
        Activity withdraw = menu(main, 2);
        PullToRefreshBase<?> list = withdraw.findViewById(R.id.listView);
        Host.await(() -> texts(list).contains(paid));
        row(list, paid).performClick();
        Activity detail = Host.follow();
        // The detail screen shows the bank, the masked card and the amount for one order.
        assertTrue(Host.texts(detail).containsAll(asList("招商银行", "6225****5678 借记卡", "22.50")));
        tap(detail, R.id.confirmBtn);
        Host.confirm();
        awaitDialog("提现成功");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        // Back on the list, the withdrawn order has to disappear after it reloads.
        Host.back(withdraw, detail);
        Host.await(() -> !texts(list).isEmpty() && !texts(list).contains(paid));
        Host.idle();
        List<String> orders = new ArrayList<>();
        // Each row's texts are joined into one string to identify the row. The set size then
        // matches only when no row was added twice during the reload.
        for (int i = 0; i < rows(list).getCount(); i++) orders.add(String.join(" ", Host.texts(rows(list).getView(i, null, list(list)))));
        assertEquals(new HashSet<>(orders).size(), orders.size());
    }

    @Test
    public void homeMenuGatesLoginQualificationAndClosedEntries() {
        Activity main = home();
        // The gate reads traderStatus from the current user in memory, so changing it here changes
        // what the next tap does without touching the server.
        UserManager.getInstance().getCurrentUser().traderStatus = "2";
        item(main, 0);
        // Status 2 means the qualifications have not been submitted, and the dialog offers to
        // submit them.
        assertTrue(Host.dialog().containsAll(asList("你的资质信息还未完善，赶快去提交吧！", "立即提交")));
        Host.confirm();
        // Confirming opens the qualification screen.
        assertEquals(QualifyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        UserManager.getInstance().getCurrentUser().traderStatus = "3";
        item(main, 1);
        // Status 3 blocks entry while the qualifications are under review.
        assertTrue(Host.dialog().contains("你的资质信息还在审核中，不能访问哦！"));
        UserManager.getInstance().getCurrentUser().traderStatus = "4";
        item(main, 2);
        // Status 4 asks for the qualifications to be submitted again.
        assertTrue(Host.dialog().contains("你的资质信息未通过审核，重新提交吧！"));

        UserManager.getInstance().getCurrentUser().traderStatus = "1";
        // Even with status 1, positions 4 and 5 only say the feature is not open and start
        // nothing.
        for (int position : new int[]{4, 5}) {
            ShadowDialog.reset();
            item(main, position);
            assertEquals(asList("暂未开通！"), Host.dialog());
        }
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        Host.logout();
        item(main, 0);
        // Logged out, any entry starts the login screen for a result, with request code 301.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(301, login.requestCode);
    }

    @Test
    public void ticketTabOffersTheLotteryAppAndReadsItsQr() throws Exception {
        Host.startServer();
        // The ticket tab needs no login.
        Activity main = Host.launch(SqMainActivity.class, new Intent());
        RadioGroup tabs = main.findViewById(R.id.tabsBottomRg);
        tabs.getChildAt(1).performClick();
        // Without the lottery app installed, the tab offers to download it.
        assertTrue(Host.dialog().contains("您还没有安装山东体彩APP，是否前往下载？"));
        Host.confirm();
        Intent download = shadowOf(main).getNextStartedActivity();
        // Confirming opens a VIEW intent on the download address.
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(LOTTERY_DOWNLOAD, download.getDataString());

        // the placeholder art holds no code: a long press shows nothing
        Host.pass(100);
        ShadowDialog.reset();
        main.findViewById(R.id.ticketQCodeBtn).performLongClick();
        // A long press on an image with no QR code shows no dialog at all.
        assertTrue(Host.dialog().isEmpty());
        // a QR code in its place is read from the screen and opened
        BitMatrix code = new QRCodeWriter().encode("https://lottery.example/app", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap art = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) art.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
        ((ImageView) main.findViewById(R.id.ticketQCodeBtn)).setImageBitmap(art);
        Host.pass(100);
        main.findViewById(R.id.ticketQCodeBtn).performLongClick();
        // A long press reads the code from the image, and the app, still not installed, offers the
        // decoded address instead of the fixed one.
        assertTrue(Host.dialog().contains("您还没有安装山东体彩APP，是否前往下载？"));
        Host.confirm();
        assertEquals("https://lottery.example/app", shadowOf(main).getNextStartedActivity().getDataString());

        // with the lottery app installed, it is opened instead
        PackageInfo lottery = new PackageInfo();
        lottery.packageName = "com.lottery.client";
        shadowOf(main.getPackageManager()).installPackage(lottery);
        ComponentName launcher = new ComponentName("com.lottery.client", "com.lottery.client.MainActivity");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // The buy button and the QR long press both have to offer to open the app and start its
        // launcher activity.
        for (boolean qr : new boolean[]{false, true}) {
            if (qr) main.findViewById(R.id.ticketQCodeBtn).performLongClick();
            else main.findViewById(R.id.buyTicketsByAndroidBtn).performClick();
            assertTrue(Host.dialog().contains("是否打开山东体彩APP？"));
            Host.confirm();
            assertEquals(launcher, shadowOf(main).getNextStartedActivity().getComponent());
        }
    }

    @Test
    public void findTabShowsItsPlaceholder() {
        Host.startServer();
        Activity main = Host.launch(SqMainActivity.class, new Intent());
        ((RadioGroup) main.findViewById(R.id.tabsBottomRg)).getChildAt(2).performClick();
        assertTrue(Host.texts(main.findViewById(R.id.mainTabCard)).contains("暂未开通"));
    }
}
