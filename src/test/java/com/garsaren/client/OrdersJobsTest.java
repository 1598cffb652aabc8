/*
 * Exercises shipping addresses, orders by status and messages through real screens against a local
 * server started through Host. Address tests register a fresh user, add addresses through
 * ApiClient and wait for each reply, while order and message tests log in the seed user whose data
 * the server already holds. Rows are matched by their joined texts among the children that are
 * laid out, and a left swipe followed by a tap on the row's right edge triggers a swipe-menu
 * delete. The order list's visible tab is read through a private field by reflection, so that
 * field's name must stay the same.
 */
package com.garsaren.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsaren.client.api.ApiClient;
import com.garsaren.client.custom.CtmBaseOrderListView;
import com.garsaren.client.custom.pulltorefresh.PullToRefreshSwipMenuListView;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.modules.mine.AddressActivity;
import com.garsaren.client.modules.mine.AddressAddActivity;
import com.garsaren.client.modules.mine.ApplyRefundActivity;
import com.garsaren.client.modules.mine.MessageSingleListActivity;
import com.garsaren.client.modules.mine.OrderDetailActivity;
import com.garsaren.client.modules.mine.OrderListActivity;
import com.garsaren.client.modules.shopcart.OrderSubmitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Random;

/** Shipping addresses, orders by status, messages. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest {

    /**
     * A random starting offset, incremented for each registration, gives each test a new phone
     * number: with next = 123 the number is 13950000123. Any offset below 40000000 keeps it at 11
     * digits.
     */
    private static int next = new Random().nextInt(40000000);

    /** A fresh user with these addresses (the first one added is the default). */
    private static void userWithAddresses(String... names) {
        Host.startServer();
        // Registration also logs the user in, so the token and user name below belong to this
        // user.
        Host.register("139" + (50000000 + next++), "abc12345");
        for (String name : names) {
            boolean[] done = new boolean[1];
            // Every address shares the phone and region, and its street is the name followed by
            // 路1号, which is how tests find its row. The call waits for each reply before the next,
            // so the first one added is the first the server stores.
            ApiClient.getInstance().addShippingAddress(0, UserManager.getInstance().getToken(), UserManager.getInstance().getUserName(),
                    name, "13912345678", "广东省", "深圳市", "南山区", name + "路1号", "0", "r", (a, code, msg, holder) -> done[0] = true);
            Host.await(() -> done[0]);
        }
    }

    private static <T extends Activity> T awaitText(T screen, String text) {
        // Texts are joined with spaces so one search string can span several views of the screen.
        Host.await(() -> String.join(" ", Host.texts(screen)).contains(text));
        return screen;
    }

    /** The shown row of the list whose texts contain text. */
    private static View row(ListView list, String text) {
        // rowOrNull runs a second time because the lambda cannot hand back the row it found. Only
        // laid-out children are searched, so a row that is scrolled off is never found.
        Host.await(() -> rowOrNull(list, text) != null);
        return rowOrNull(list, text);
    }

    private static View rowOrNull(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (String.join(" ", Host.texts(list.getChildAt(i))).contains(text)) return list.getChildAt(i);
        return null;
    }

    /** Swipes the row left and taps the delete item of its menu. */
    private static void swipeDelete(ListView list, View row) {
        // The swipe starts 20 px inside the row's right edge at its vertical middle.
        float y = row.getTop() + row.getHeight() / 2f, x = row.getWidth() - 20;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Two moves of 100 and then 400 px to the left, spread over time, read as a horizontal
        // swipe and open the row's menu.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x - 400, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x - 400, y, 0));
        // A separate tap 300 ms later, 5 px from the right edge, lands on the delete item the
        // swipe revealed.
        list.dispatchTouchEvent(MotionEvent.obtain(t + 300, t + 300, MotionEvent.ACTION_DOWN, row.getWidth() - 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t + 300, t + 350, MotionEvent.ACTION_UP, row.getWidth() - 5, y, 0));
    }

    /** Picks the first item of the region picker's grid and returns its text. */
    private static String pickFirst(GridView grid) {
        // The text is read before the click, because the click can load the next level into the
        // same grid.
        String text = grid.getAdapter().getItem(0).toString();
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        return text;
    }

    // ---------------------------------------------------------------- addresses

    @Test
    public void addAddressWithTheRegionPickerThenTheListShowsItAsDefault() {
        userWithAddresses();
        Activity main = Host.mine();
        main.findViewById(R.id.itemAddrListLl).performClick();
        AddressActivity list = awaitText((AddressActivity) Host.follow(), "你还没有收货地址，去添加一条吧！");
        assertEquals("", Host.text(list, R.id.nameAndPhoneNoTv));

        list.findViewById(R.id.addAddrBtnTv).performClick();
        AddressAddActivity add = (AddressAddActivity) Host.follow();
        Host.type(add, R.id.receivedNameTv, "张三");
        Host.type(add, R.id.phoneNoEtt, "13911112222");
        add.findViewById(R.id.areaTv).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = picker.getContentView().findViewById(R.id.addressGridView);
        // Three picks fill the three levels of the region, joined with spaces in the same format
        // the list shows.
        String region = pickFirst(grid) + " " + pickFirst(grid) + " " + pickFirst(grid);
        // The picker closes by itself after the last level.
        assertFalse(picker.isShowing());
        Host.type(add, R.id.addrDetailEtt, "长安街8号");
        add.findViewById(R.id.addAddrBtnTv).performClick();
        // Saving closes the form, and back() returns to the list with it.
        Host.await(add::isFinishing);
        Host.back(list, add);

        awaitText(list, "长安街8号");
        String shown = String.join(" ", Host.texts(list)).replaceAll("\\s+", " ");
        // the default-address header and the row both show it; one of ten places is used
        assertTrue(shown, shown.contains("张三 13911112222 " + region + " 长安街8号 最多可添加10个收货地址，还可添加9个"));
        // The row shows the same address with its default, edit and delete actions.
        assertTrue(shown, shown.contains("张三 13911112222 " + region + " 长安街8号 设为默认 编辑 删除"));
    }

    @Test
    public void addressFormNamesTheFirstMissingField() {
        AddressAddActivity add = Host.launch(AddressAddActivity.class, new Intent());
        String[] toasts = {"请输入收件人姓名", "请输入收件人联系电话", "请输入收件地区", "请输入收件人详细地址"};
        int[] fields = {R.id.receivedNameTv, R.id.phoneNoEtt, R.id.areaTv, R.id.addrDetailEtt};
        // Each submit happens with only the earlier fields filled, so its toast names field i.
        // Typing "x" then fills that field before the next round.
        for (int i = 0; i < fields.length; i++) {
            add.findViewById(R.id.addAddrBtnTv).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            Host.type(add, fields[i], "x");
        }
        // The loop never submits after the last field is filled, so this only shows that no
        // earlier submit closed the form.
        assertFalse(add.isFinishing());
    }

    @Test
    public void editTheDefaultAddressAndTheListShowsTheChange() {
        userWithAddresses("甲", "乙");
        AddressActivity list = Host.launch(AddressActivity.class, new Intent());
        row(list.findViewById(R.id.listView), "甲路1号").findViewById(R.id.editAddrTv).performClick();
        AddressAddActivity edit = (AddressAddActivity) Host.follow();
        // The edit form comes prefilled with the address's name and region.
        assertEquals("甲", Host.text(edit, R.id.receivedNameTv));
        assertTrue(Host.texts(edit).contains("广东省 深圳市 南山区"));
        Host.type(edit, R.id.receivedNameTv, "甲二");
        edit.findViewById(R.id.addAddrBtnTv).performClick();
        Host.await(edit::isFinishing);
        Host.back(list, edit);
        // it stays the default: the header shows it
        Host.await(() -> "甲二 13912345678".equals(Host.text(list, R.id.nameAndPhoneNoTv)));
        // The edited address keeps its default mark.
        assertTrue(row(list.findViewById(R.id.listView), "甲路1号").findViewById(R.id.defaultAddressSet).isSelected());
    }

    @Test
    public void setAnotherDefaultThenDeleteTheOldOne() {
        userWithAddresses("甲", "乙");
        AddressActivity list = Host.launch(AddressActivity.class, new Intent());
        ListView rows = list.findViewById(R.id.listView);
        assertTrue(row(rows, "甲路1号").findViewById(R.id.defaultAddressSet).isSelected());
        row(rows, "乙路1号").findViewById(R.id.defaultAddressSet).performClick();
        // Waits for the reload that moves the default mark, and only one row keeps it.
        Host.await(() -> row(rows, "乙路1号").findViewById(R.id.defaultAddressSet).isSelected());
        assertFalse(row(rows, "甲路1号").findViewById(R.id.defaultAddressSet).isSelected());
        assertEquals("乙 13912345678", ((TextView) list.findViewById(R.id.nameAndPhoneNoTv)).getText().toString());

        row(rows, "甲路1号").findViewById(R.id.delAddrTv).performClick();
        assertTrue(Host.dialog().contains("你确定要删除吗？"));
        Host.confirm();
        // The deleted row is gone while the other stays, so the list reloaded instead of just
        // emptying.
        Host.await(() -> rowOrNull(rows, "甲路1号") == null && rowOrNull(rows, "乙路1号") != null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // With one address left, 9 of the 10 places are free.
        assertTrue(Host.texts(list).contains("最多可添加10个收货地址，还可添加9个"));

        // with the default and last one gone, no header, no row, all ten places free
        row(rows, "乙路1号").findViewById(R.id.delAddrTv).performClick();
        Host.confirm();
        awaitText(list, "你还没有收货地址，去添加一条吧！");
        // The pause lets the list drop its last child before checking that no row is left.
        Host.pass(10);
        assertEquals(null, rowOrNull(rows, "乙路1号"));
        assertEquals("", Host.text(list, R.id.nameAndPhoneNoTv));
        assertTrue(Host.texts(list).contains("最多可添加10个收货地址，还可添加10个"));
    }

    @Test
    public void pickTheDefaultOrAnotherAddressForAnOrder() {
        userWithAddresses("甲", "乙");
        OrderSubmitActivity submit = Host.launch(OrderSubmitActivity.class, new Intent());
        // Before any pick the screen shows its add-an-address prompt.
        assertTrue(Host.texts(submit).contains("赶快去添加一条收货地址吧！"));
        // the default address in the header
        submit.findViewById(R.id.addrPanelRl).performClick();
        AddressActivity picker = (AddressActivity) Host.follow();
        row(picker.findViewById(R.id.listView), "甲路1号");
        // Tapping the default header returns that address to the order screen.
        picker.findViewById(R.id.defaultAddrLl).performClick();
        Host.back(submit, picker);
        // The order screen shows name and phone joined by a slash.
        assertTrue(String.join(" ", Host.texts(submit)).contains("甲/13912345678"));
        // a row
        submit.findViewById(R.id.addrPanelRl).performClick();
        picker = (AddressActivity) Host.follow();
        // Tapping a row returns that address, shown with its full region and street.
        row(picker.findViewById(R.id.listView), "乙路1号").performClick();
        Host.back(submit, picker);
        assertTrue(String.join(" ", Host.texts(submit)).contains("广东省 深圳市 南山区 乙路1号"));
    }

    // ---------------------------------------------------------------- orders (the seed user's)

    private static OrderListActivity orders(int mineButton) {
        Host.startServer();
        Host.login("13800000000", "123456");
        Activity main = Host.mine();
        // The mine tab button decides which status tab the order list opens on.
        main.findViewById(mineButton).performClick();
        return (OrderListActivity) Host.follow();
    }

    /** The rows of the tab shown now. */
    private static ListView shownOrders(OrderListActivity screen) {
        // The shown tab page is a private field of the screen, read by reflection.
        CtmBaseOrderListView page = ReflectionHelpers.getField(screen, "currentListView");
        return ((PullToRefreshSwipMenuListView) page.findViewById(R.id.refreshListView)).getRefreshableView();
    }

    @Test
    public void ordersByStatusFromTheMineTab() {
        OrderListActivity screen = orders(R.id.complateOrderListBtn);
        View done = row(shownOrders(screen), "订单号：201702100004");
        assertTrue(Host.texts(done).containsAll(Arrays.asList("已完成", "纯棉圆领T恤", "共1件商品 合计：¥59.00（含运费¥0.00）")));
        // Completed orders show no action buttons.
        assertEquals(View.GONE, done.findViewById(R.id.oprateBtnPanel).getVisibility());
        // The first tab button switches the list to orders waiting to ship.
        screen.findViewById(R.id.graphicInfoBtn1).performClick();
        View toShip = row(shownOrders(screen), "订单号：201702250001");
        assertTrue(Host.texts(toShip).containsAll(Arrays.asList("待发货", "x2", "申请退款", "联系客服")));
        // The completed order is not on that tab, so each tab lists only its own status.
        assertEquals(null, rowOrNull(shownOrders(screen), "201702100004"));
    }

    @Test
    public void openAnOrder() {
        OrderListActivity screen = orders(R.id.notPayOrderListBtn);
        ListView rows = shownOrders(screen);
        View order = row(rows, "订单号：201702250001");
        // The item click needs the row's real list position, which the list works out from the
        // view.
        rows.performItemClick(order, rows.getPositionForView(order), 0);
        Activity detail = Host.follow();
        assertTrue(detail instanceof OrderDetailActivity);
        // The detail screen receives the order number under the extra "order_no".
        assertEquals("201702250001", detail.getIntent().getStringExtra("order_no"));
        assertTrue(Host.texts(detail).contains("订单详情"));
    }

    @Test
    public void confirmReceiptThenApplyForAfterSale() {
        OrderListActivity screen = orders(R.id.deliveryOrderListBtn);
        row(shownOrders(screen), "订单号：201702260002").findViewById(R.id.receiptBtn).performClick();
        assertTrue(Host.dialog().contains("确认已收到货物吗？"));
        Host.confirm();
        // Confirming receipt shows a toast and takes the order off the delivery tab.
        Host.await(() -> "已确认收货".equals(ShadowToast.getTextOfLatestToast()) && rowOrNull(shownOrders(screen), "201702260002") == null);

        // The third tab holds orders that were signed for, and the confirmed order moves there.
        screen.findViewById(R.id.graphicInfoBtn3).performClick();
        View signed = row(shownOrders(screen), "订单号：201702260002");
        assertTrue(Host.texts(signed).containsAll(Arrays.asList("已签收", "申请退款", "联系客服")));
        signed.findViewById(R.id.refundBtn).performClick();
        ApplyRefundActivity refund = (ApplyRefundActivity) Host.follow();
        // For a signed order the refund form shows a free-text reason field.
        assertEquals(View.VISIBLE, refund.findViewById(R.id.reasonInputLl).getVisibility());
        Host.type(refund, R.id.inputEtt, "鞋底开胶");
        refund.findViewById(R.id.confirmBtn).performClick();
        Host.await(refund::isFinishing);
        Host.back(screen, refund);
        // back on the screen, the tab it was opened with is shown again
        screen.findViewById(R.id.graphicInfoBtn3).performClick();
        Host.await(() -> Host.texts(row(shownOrders(screen), "201702260002")).contains("退款申请中"));
        assertFalse(Host.texts(row(shownOrders(screen), "201702260002")).contains("申请退款"));
    }

    @Test
    public void refundBeforeShipmentWithAReasonAndOnlyOnce() {
        OrderListActivity screen = orders(R.id.notPayOrderListBtn);
        for (int i = 0; i < 2; i++) {
            row(shownOrders(screen), "订单号：201702250001").findViewById(R.id.refundBtn).performClick();
            ApplyRefundActivity refund = (ApplyRefundActivity) Host.follow();
            // Before shipping the free-text field is hidden, and a reason is picked from a list
            // instead.
            assertEquals(View.INVISIBLE, refund.findViewById(R.id.reasonInputLl).getVisibility());
            refund.findViewById(R.id.reasonSelectLl).performClick();
            ListView reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.spinerPpwLv);
            // The reason popup offers two choices, and the second one is picked.
            assertEquals(2, reasons.getAdapter().getCount());
            reasons.performItemClick(null, 1, 1);
            assertEquals("我拍错了", ((TextView) refund.findViewById(R.id.reasonTv)).getText().toString());
            refund.findViewById(R.id.confirmBtn).performClick();
            if (i == 0) {
                // The first request closes the form.
                Host.await(refund::isFinishing);
            } else {
                // A second request for the same order is refused with a toast, and the form stays
                // open.
                Host.await(() -> "该订单已申请售后".equals(ShadowToast.getTextOfLatestToast()));
                assertFalse(refund.isFinishing());
            }
        }
    }

    @Test
    public void callCustomerServiceAboutAnOrder() {
        OrderListActivity screen = orders(R.id.notPayOrderListBtn);
        row(shownOrders(screen), "订单号：201702250001").findViewById(R.id.customerBtn).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The contact button opens the dialer with the service number and does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    // ---------------------------------------------------------------- messages (the seed user's)

    /** Swipes away the first message of the list and checks that the reloaded list no longer has it. */
    private static void deleteFirst(ListView rows) {
        // Waits until at least one message row sits below the headers.
        Host.await(() -> rows.getChildCount() > rows.getHeaderViewsCount());
        View first = rows.getChildAt(rows.getHeaderViewsCount());
        // The message text identifies the row, since positions change once it is deleted.
        String content = ((TextView) first.findViewById(R.id.msg_info)).getText().toString();
        swipeDelete(rows, first);
        Host.await(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The row's text has to be gone from the reloaded list.
        Host.await(() -> rowOrNull(rows, content) == null);
    }

    @Test
    public void myMessagesFromTheMineTabThenDeleteOne() {
        Host.startServer();
        Host.login("13800000000", "123456");
        Activity main = Host.mine();
        main.findViewById(R.id.itemMyMsgLl).performClick();
        Activity messages = Host.follow();
        ListView rows = messages.findViewById(R.id.refreshListView);
        // The seed user's messages include a system message.
        View last = row(rows, "商城春季活动即将开始。");
        assertTrue(Host.texts(last).contains("系统消息"));
        deleteFirst(rows);
    }

    @Test
    public void messagesOfOneTypeThenDeleteOne() {
        Host.startServer();
        Host.login("13800000000", "123456");
        Bundle type = new Bundle();
        // Message type "1" limits the list to that type, so the system message is not shown.
        type.putString("msg_type", "1");
        // Opens the single-type message list from the main screen with the type in its bundle.
        NavigatorCompat.startMessageSingleList(Host.launch(SqMainActivity.class, new Intent()), type);
        MessageSingleListActivity messages = (MessageSingleListActivity) Host.follow();
        ListView rows = ((PullToRefreshSwipMenuListView) messages.findViewById(R.id.refreshListView)).getRefreshableView();
        View only = row(rows, "您昨日的收款已结算到账。");
        assertNull(rowOrNull(rows, "商城春季活动即将开始。"));
        swipeDelete(rows, only);
        // Deleting the only message of that type is confirmed by a toast.
        Host.await(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
