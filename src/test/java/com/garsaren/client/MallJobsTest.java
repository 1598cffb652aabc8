/*
 * Drives the shopper's mall, search, goods-detail, cart, checkout and WeChat-answer flows in
 * Robolectric, against the server and login state that Host sets up. The private helpers come
 * first: showMall, buyer and cartWith build the starting screen and account, while tap, row, touch
 * and popup act on what is shown. next and fromWeChat then hand control to the activity the app
 * starts. Most steps go through the server asynchronously, so each one is followed by Host.await
 * on the text or toast it should produce before the test goes on. Tests that need a buyer register
 * a fresh phone number, so that server-side carts and orders from one test do not show up in
 * another.
 */
package com.garsaren.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.garsaren.client.api.ApiClient;
import com.garsaren.client.custom.pulltorefresh.PullToRefreshGridView;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.logic.db.dao.keywords.KeywordsManager;
import com.garsaren.client.modules.mall.MallFragment;
import com.garsaren.client.modules.mall.SearchMainActivity;
import com.garsaren.client.modules.mine.LoginActivity;
import com.garsaren.client.modules.mine.OrderListActivity;
import com.garsaren.client.modules.shopcart.OrderSubmitActivity;
import com.garsaren.client.modules.shopcart.ShopCartActivity;
import com.garsaren.client.modules.shopcart.ShopCartMainFgt;
import com.garsaren.client.wxapi.WXEntryActivity;
import com.garsaren.client.wxapi.WXPayEntryActivity;
import com.garsaren.lib.util.IdUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The mall, cart, order and WeChat jobs, from the calls that start their screens. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {

    /** The mall fragment as a host shows it, to a visitor: in the main screen's mall container. */
    private static MallFragment showMall() {
        Host.startServer();
        Host.logout();
        // The main screen is launched only after logout, so the mall loads as a visitor sees it.
        SqMainActivity main = Host.launch(SqMainActivity.class, new Intent());
        // Hiding the home tab and showing the cart container makes the container that receives the
        // fragment visible, so its views lay out and can be found by text.
        main.findViewById(R.id.mainTabHome).setVisibility(View.GONE);
        main.findViewById(R.id.mainTabCart).setVisibility(View.VISIBLE);
        MallFragment mall = MallFragment.newInstance("", "");
        // commitNow rather than commit makes the fragment's view exist before the method returns,
        // so callers can read mall.getView() at once.
        main.getSupportFragmentManager().beginTransaction().add(R.id.mainTabCart, mall).commitNow();
        return mall;
    }

    /** A fresh buyer of the test's own, logged in; with an address when one is given. */
    private static void buyer(String phone, String... address) {
        Host.startServer();
        // A one-element array lets the callback lambda set a flag, because Java lambdas can only
        // capture effectively final locals.
        boolean[] done = {false};
        // Registers with type 1 and the MD5 of the fixed password; login then uses the same plain
        // password.
        ApiClient.getInstance().registerAccount(1, phone, IdUtil.md5("123456"), (id, code, msg, r) -> done[0] = true);
        Host.await(() -> done[0]);
        Host.login(phone, "123456");
        // address is either empty or holds at least five entries (receiver name, then four address
        // parts in index order 1 to 4); one to four entries throw ArrayIndexOutOfBoundsException.
        if (address.length > 0) {
            // The flag is reset so that the await below waits for the address reply and is not
            // passed by the earlier registration reply.
            done[0] = false;
            ApiClient.getInstance().addShippingAddress(1, UserManager.getInstance().getToken(), UserManager.getInstance().getUserName(),
                    address[0], phone, address[1], address[2], address[3], address[4], "1", "r1", (id, code, msg, r) -> done[0] = true);
            Host.await(() -> done[0]);
        }
    }

    /** The buyer's cart holding these goods (sku id, pieces), opened as goods detail opens it. */
    private static Activity cartWith(String... goods) {
        // goods is read in pairs (sku id, pieces); an odd length throws at goods[i + 1]. Each add
        // is awaited before the next, so the server receives them in argument order.
        for (int i = 0; i < goods.length; i += 2) {
            boolean[] done = {false};
            ApiClient.getInstance().addToCart(1, UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(),
                    goods[i], goods[i + 1], (id, code, msg, r) -> done[0] = true);
            Host.await(() -> done[0]);
        }
        // The cart screen is launched only after every add has been answered, so its first load
        // already holds all the goods.
        return Host.launch(ShopCartActivity.class, new Intent());
    }

    /** Awaits the screen the app starts next, and starts it. */
    private static Activity next() {
        // Polls the application's started-activity queue without removing the entry, so that
        // Host.follow can still take it.
        Host.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Host.follow();
    }

    private static boolean toasted(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the shown view with this text, and lets the screen redraw. */
    private static void tap(View root, String text) {
        // Matches only a TextView whose whole text equals the given text, then clicks it and gives
        // the UI 50 ms to react.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            Host.pass(50);
            return;
        }
        // Descends depth-first into the first child whose subtree shows the text; a later child
        // with the same text is never reached.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View child = ((ViewGroup) root).getChildAt(i);
            if (Host.texts(child).contains(text)) {
                tap(child, text);
                return;
            }
        }
        // Also reached when root is a TextView with different text, because the loop runs only for
        // a ViewGroup.
        throw new AssertionError("nothing shows " + text);
    }

    /** The goods row that shows this text, in the cart. */
    private static View row(Activity cart, String text, int id) {
        // Looks among the touchable views of the cart list for one with the given id whose direct
        // parent shows the text. For example, the checkbox panel of the row that names the
        // T-shirt.
        for (View v : cart.findViewById(R.id.refreshListView).getTouchables()) {
            if (v.getId() == id && Host.texts((View) v.getParent()).contains(text)) {
                return v;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0. The event is recycled after dispatch
        // because MotionEvent.obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        Host.pass(20);
    }

    /** What WeChat sends to an entry screen of the app: its response, signed as the SDK checks it. */
    private static Activity fromWeChat(Class<?> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The SDK's token key is added alongside the serialized response so the bundle carries
        // what an answer from WeChat carries.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // The wrapper reports WeChat's package name, so the intent MMessageActV2 builds names
        // WeChat as the sender of the response.
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // send only starts the entry activity; Host.follow creates it so its response handling
        // runs.
        return Host.follow();
    }

    @Test
    public void browseGoods() {
        MallFragment mall = showMall();
        Host.await(() -> Host.texts(mall.getView()).contains("保温不锈钢水杯"));
        // Both the names and the per-item price and sales lines must be shown, proving the grid
        // cells are bound and not just the first one.
        assertTrue(Host.texts(mall.getView()).containsAll(List.of("纯棉圆领T恤", "¥59.00", "月销量：320件", "运动休闲鞋", "¥199.00")));
    }

    @Test
    public void searchSortAndKeepHistory() {
        MallFragment mall = showMall();
        mall.getView().findViewById(R.id.leftTextTv).performClick();
        Activity search = Host.follow();
        // A one-element array holds the last shown texts, which the await lambdas assign and the
        // assertions after the loop read.
        @SuppressWarnings("unchecked")
        List<String>[] shown = new List[1];
        search.findViewById(R.id.searchBtn).performClick();
        // An empty keyword is refused with a toast before any request is made.
        assertTrue(toasted("请输入查询关键词！"));
        ((EditText) search.findViewById(R.id.inputEtt)).setText("服装");
        search.findViewById(R.id.searchBtn).performClick();
        Host.await(() -> (shown[0] = Host.texts(search.findViewById(R.id.searchResultPanel))).contains("运动休闲鞋"));
        // The keyword filters the results: the cup, shown in the mall, is absent here.
        assertFalse(shown[0].contains("保温不锈钢水杯"));
        // newest first, then price up, price down, and best sellers first
        for (int[] step : new int[][]{{R.id.dateSortBtn, 0}, {R.id.priceSortBtn, 1}, {R.id.priceSortBtn, 0}, {R.id.popularSortBtn, 1}}) {
            search.findViewById(step[0]).performClick();
            // The await passes only once the panel shows the shoes and the relative order of the
            // two names matches the step, so a stale list from the previous sort cannot satisfy
            // it.
            Host.await(() -> (shown[0] = Host.texts(search.findViewById(R.id.searchResultPanel))).contains("运动休闲鞋")
                    && (shown[0].indexOf("纯棉圆领T恤") < shown[0].indexOf("运动休闲鞋")) == (step[1] == 1));
        }
        // The text after the T-shirt's name is its price, so search results show ¥49.00 for it.
        assertEquals("¥49.00", shown[0].get(shown[0].indexOf("纯棉圆领T恤") + 1));

        // the keyword is kept: the next search screen offers it, and a tap on it searches again
        Host.await(() -> KeywordsManager.getInstance().exists("服装"));
        Activity again = Host.launch(SearchMainActivity.class, new Intent());
        tap(again.findViewById(R.id.historyListView), "服装");
        Host.await(() -> Host.texts(again.findViewById(R.id.searchResultPanel)).contains("纯棉圆领T恤"));
        Activity third = Host.launch(SearchMainActivity.class, new Intent());
        // After the history search the list still holds a single entry, so searching a stored
        // keyword again does not duplicate it.
        assertEquals(List.of("服装"), Host.texts(third.findViewById(R.id.historyListView)));
        third.findViewById(R.id.clearBtn).performClick();
        Host.await(() -> Host.texts(third.findViewById(R.id.historyListView)).isEmpty());
        // A screen launched after the clear also shows no history, so the clear reached storage
        // and not just the list on screen.
        assertTrue(Host.texts(Host.launch(SearchMainActivity.class, new Intent()).findViewById(R.id.historyListView)).isEmpty());
    }

    @Test
    public void goodsDetailToCartAndOrder() {
        MallFragment mall = showMall();
        Host.await(() -> Host.texts(mall.getView()).contains("保温不锈钢水杯"));
        GridView grid = ((PullToRefreshGridView) mall.getView().findViewById(R.id.pullToRefreshGridView)).getRefreshableView();
        // Child 1 of the grid is the cup, which the detail screen then shows.
        grid.getChildAt(1).performClick();
        Activity detail = Host.follow();
        Host.await(() -> Host.texts(detail).contains("银色 500ml 1个"));
        assertTrue(Host.texts(detail).containsAll(List.of("保温不锈钢水杯", "¥89.00", "配送费¥10.00", "月销量：150个", "1/1", "产        地：杭州")));
        // logged out, buying opens the login screen
        detail.findViewById(R.id.add2ShopCartBtn).performClick();
        // Only the start request is checked; the login screen is not opened, and the buyer is
        // logged in directly below.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        buyer("13900000651", "李买家", "浙江", "杭州市", "西湖区", "文三路9号");
        // The same detail screen, now with a logged-in buyer, opens the spec popup instead of the
        // login screen.
        detail.findViewById(R.id.add2ShopCartBtn).performClick();
        Host.pass(50);
        assertTrue(Host.texts(popup()).containsAll(List.of("颜色", "银色", "蓝色", "尺码", "500ml", "加入购物车", "立即购买")));
        tap(popup(), "银色");
        tap(popup(), "500ml");
        // Colour and size are both picked before adding; the cart then shows them as one spec
        // line.
        tap(popup(), "加入购物车");
        Host.await(() -> toasted("已加入购物车"));
        detail.findViewById(R.id.rightBtnIb).performClick();
        Activity cart = Host.follow();
        Host.await(() -> Host.texts(cart).contains("颜色：银色 尺码：500ml"));

        // Buying now uses the same spec popup; its 立即购买 button leads to the order screen.
        detail.findViewById(R.id.new2PayBtn).performClick();
        Host.pass(50);
        tap(popup(), "立即购买");
        Activity order = next();
        // ¥99.00 is the cup's ¥89.00 plus its ¥10.00 delivery fee shown on the detail screen.
        assertTrue(Host.texts(order).containsAll(List.of("收货人：李买家/13900000651", "保温不锈钢水杯", "颜色：银色 尺码：500ml", "x1", "¥99.00")));
    }

    @Test
    public void cartQuantityAgainstStock() {
        buyer("13900000691");
        Activity cart = cartWith("100202", "1");
        Host.await(() -> Host.texts(cart).contains("保温不锈钢水杯"));
        TextView num = cart.findViewById(R.id.goodsNumTv);
        // Ticking the row makes the cart's total count this item.
        row(cart, "保温不锈钢水杯", R.id.checkboxPanel).performClick();
        for (String expected : new String[]{"2", "3"}) {
            // zoomOutBtn raises the count by one per tap (1 to 2, then 2 to 3); each step is
            // awaited because the change goes through the server.
            cart.findViewById(R.id.zoomOutBtn).performClick();
            Host.await(() -> expected.equals(num.getText().toString()));
        }
        // 267.00 is 3 × 89.00 for the ticked cup.
        assertTrue(Host.texts(cart).contains("267.00"));
        // the blue cup has 3 in stock
        cart.findViewById(R.id.zoomOutBtn).performClick();
        // A fourth piece exceeds the stock of 3, so the count stays at 3 and a toast is shown.
        Host.await(() -> toasted("库存不足！"));
        assertEquals("3", num.getText().toString());
        cart.findViewById(R.id.zoomInBtn).performClick();
        Host.await(() -> "2".equals(num.getText().toString()));
        Activity again = Host.launch(ShopCartActivity.class, new Intent());
        Host.await(() -> Host.texts(again).contains("保温不锈钢水杯"));
        // A freshly launched cart shows 2, so the lowered count was saved on the server and not
        // only on screen.
        assertEquals("2", ((TextView) again.findViewById(R.id.goodsNumTv)).getText().toString());
    }

    @Test
    public void cartRemoveOneAndSeveral() {
        buyer("13900000701");
        Activity cart = cartWith("100202", "1", "100101", "1", "100301", "1");
        Host.await(() -> Host.texts(cart).contains("运动休闲鞋"));
        // swipe the T-shirt's row left and tap its delete item
        View row = row(cart, "纯棉圆领T恤", R.id.checkboxPanel);
        View list = cart.findViewById(R.id.goodsListFv);
        // The gesture runs at 10 px below the row's top, starting near the list's right edge.
        int y = ((View) row.getParent()).getTop() + 10, right = list.getWidth();
        // Down at right-20, then moves to right-60 and right-200, swipes the row 180 px left to
        // uncover its delete item; the second down and up at right-10 tap that item.
        touch(list, MotionEvent.ACTION_DOWN, right - 20, y);
        touch(list, MotionEvent.ACTION_MOVE, right - 60, y);
        touch(list, MotionEvent.ACTION_MOVE, right - 200, y);
        touch(list, MotionEvent.ACTION_UP, right - 200, y);
        touch(list, MotionEvent.ACTION_DOWN, right - 10, y);
        touch(list, MotionEvent.ACTION_UP, right - 10, y);
        // The row disappears at once; the relaunched cart below checks that the server removed it
        // too.
        assertFalse(Host.texts(cart).contains("纯棉圆领T恤"));
        Activity again = Host.launch(ShopCartActivity.class, new Intent());
        Host.await(() -> Host.texts(again).contains("运动休闲鞋"));
        assertFalse(Host.texts(again).contains("纯棉圆领T恤"));

        // edit mode: mark all, delete, confirm
        again.findViewById(R.id.rightBtn).performClick();
        assertTrue(Host.texts(again).containsAll(List.of("完成", "全选", "删除")));
        // In edit mode this button ticks every row; the delete button then asks for confirmation
        // before anything is removed.
        again.findViewById(R.id.delAllSelectedBtn).performClick();
        again.findViewById(R.id.delGoodsConfirmBtn).performClick();
        assertTrue(Host.dialog().contains("你确定要删除购物车商品吗？"));
        Host.confirm();
        // With every row deleted the cart shows its empty-cart message, and a third launch shows
        // the same from the server.
        Host.await(() -> Host.texts(again).contains("还没有添加商品，赶快去看看吧!"));
        Activity third = Host.launch(ShopCartActivity.class, new Intent());
        Host.await(() -> Host.texts(third).contains("还没有添加商品，赶快去看看吧!"));
    }

    @Test
    public void cartKeepsTickedGoodsWhenItsRowsAreRebuilt() {
        buyer("13900000731");
        Activity cart = cartWith("100101", "1", "100301", "1");
        Host.await(() -> Host.texts(cart).contains("运动休闲鞋"));
        row(cart, "纯棉圆领T恤", R.id.checkboxPanel).performClick();
        // 编辑 then 完成 builds the brand's rows afresh
        cart.findViewById(R.id.rightBtn).performClick();
        cart.findViewById(R.id.rightBtn).performClick();
        Host.pass(50);
        row(cart, "运动休闲鞋", R.id.checkboxPanel).performClick();
        // 258.00 is the T-shirt's 59.00 plus the shoes' 199.00, so the T-shirt's tick survived the
        // rebuild.
        assertTrue(Host.texts(cart).contains("258.00"));
    }

    @Test
    public void cartEmptiedInClearMode() {
        buyer("13900000711");
        ShopCartActivity cart = (ShopCartActivity) cartWith("100202", "1");
        Host.await(() -> Host.texts(cart).contains("保温不锈钢水杯"));
        // clear mode is the host's choice
        ((ShopCartMainFgt) cart.getSupportFragmentManager().findFragmentById(R.id.shopCartMainFgt)).setClearMode(true);
        // In clear mode the right button asks to empty the whole cart instead of entering edit
        // mode.
        cart.findViewById(R.id.rightBtn).performClick();
        assertTrue(Host.dialog().contains("你确定要清空购物车商品吗？"));
        Host.confirm();
        Host.await(() -> toasted("购物车已清空"));
        // The total drops to 0.00 and the cup's row goes, right after the confirmation.
        assertTrue(Host.texts(cart).contains("0.00"));
        assertFalse(Host.texts(cart).contains("保温不锈钢水杯"));
        // the server's cart is empty too
        Activity again = Host.launch(ShopCartActivity.class, new Intent());
        Host.await(() -> Host.texts(again).contains("还没有添加商品，赶快去看看吧!"));
    }

    @Test
    public void checkoutPayAndWeChatAnswers() {
        buyer("13900000721", "李买家", "浙江", "杭州市", "西湖区", "文三路9号");
        Activity cart = cartWith("100202", "1", "100101", "2");
        Host.await(() -> Host.texts(cart).contains("保温不锈钢水杯"));
        cart.findViewById(R.id.submitOrderBtn).performClick();
        // Submitting with nothing ticked is refused with a toast and opens no screen.
        assertTrue(toasted("请选择你要购买的商品！"));
        row(cart, "保温不锈钢水杯", R.id.checkboxPanel).performClick();
        assertTrue(Host.texts(cart).contains("89.00"));
        cart.findViewById(R.id.submitOrderBtn).performClick();
        OrderSubmitActivity order = (OrderSubmitActivity) next();
        // Only the ticked cup is on the order: ¥89.00 plus ¥10.00 delivery, no discount, ¥99.00 in
        // all.
        assertTrue(Host.texts(order).containsAll(List.of("收货人：李买家/13900000721", "浙江 杭州市 西湖区 文三路9号", "居家好物",
                "保温不锈钢水杯", "x1", "¥89.00", "¥10.00", "无优惠", "¥99.00")));
        assertFalse(Host.texts(order).contains("纯棉圆领T恤"));
        order.findViewById(R.id.commitBtn).performClick();
        // Committing without a payment method is refused before any order is placed.
        assertTrue(toasted("请选择支付方式！"));
        // no WeChat app here: the order is placed, the payment answers failed
        order.findViewById(R.id.wxpayBtn).performClick();
        order.findViewById(R.id.commitBtn).performClick();
        // The order is still placed, so the relaunched cart has lost the ordered cup but keeps the
        // unticked T-shirt.
        Host.await(() -> toasted("支付失败！"));
        Activity again = Host.launch(ShopCartActivity.class, new Intent());
        Host.await(() -> Host.texts(again).contains("纯棉圆领T恤"));
        assertFalse(Host.texts(again).contains("保温不锈钢水杯"));

        // WeChat answers the payment through WXPayEntryActivity: cancelled, then paid
        PayResp pay = new PayResp();
        // -2 is the code this test uses for a payment the user cancelled.
        pay.errCode = -2;
        Activity entry = fromWeChat(WXPayEntryActivity.class, pay);
        assertTrue(toasted("已取消支付！"));
        // A cancelled payment leaves the order screen open so the buyer can pay again.
        assertFalse(order.isFinishing());
        // The entry screen closes itself after a delay, so 250 ms pass before its finishing is
        // checked.
        Host.pass(250);
        assertTrue(entry.isFinishing());
        pay.errCode = 0;
        fromWeChat(WXPayEntryActivity.class, pay);
        // A successful payment closes the order screen and opens the order list.
        assertTrue(order.isFinishing());
        assertEquals(OrderListActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatLoginAnswer() {
        SendAuth.Resp auth = new SendAuth.Resp();
        // Code 0 is the success answer; the next answer, ERR_AUTH_DENIED, gets its own toast.
        auth.errCode = 0;
        fromWeChat(WXEntryActivity.class, auth);
        assertTrue(toasted("操作成功"));
        auth.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        fromWeChat(WXEntryActivity.class, auth);
        assertTrue(toasted("授权被拒绝"));
    }
}
