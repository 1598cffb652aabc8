/*
 * Shows the signed-in user's orders as four tabbed list pages in a view pager, and each page loads
 * with its own status code. onCreate builds the tabs and pages. onResume then takes the tab index
 * from the intent extras and either opens login (request 301) or posts message 201 to the handler,
 * which runs selectPage. selectPage keeps the pager, the underline indicator, the tab highlights
 * and orderStatus in step, then loadCurrentPage asks the list at currentIndex for data. Receiver
 * callbacks, activity results, tab clicks and list refreshes all feed back into that same path.
 */
package com.garsaren.client.modules.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.SqMainReceiver;
import com.garsaren.client.api.model.OrderInfo;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.base.ModelResultListener;
import com.garsaren.client.base.ResultListener;
import com.garsaren.client.common.ActivityTracker;
import com.garsaren.client.custom.CtmBaseOrderListView;
import com.garsaren.client.custom.CtmNoScrollViewPager;
import com.garsaren.lib.custom.CtmTabPageView.ViewPagerAdapter;
import com.garsaren.client.custom.loadstatus.ILoadingListener;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.logic.a.MessageInfo;
import com.garsaren.client.logic.push.MyReceiver;
import com.garsaren.client.util.ActivityTransitions;
import com.viewpagerindicator.library.UnderlinePageIndicator;

import java.util.ArrayList;

/**
 * @description 我的订单列表
 */
public class OrderListActivity extends BaseActivity implements ResultListener, ModelResultListener {
    private TextView firstTab;
    private TextView secondTab;
    private TextView thirdTab;
    private TextView fourthTab;
    private UnderlinePageIndicator pageIndicator;
    private CtmNoScrollViewPager pager;

    /**
     * Filled by initPages in tab order, so position i here is the list shown at pager position i
     * and under tab i; loadCurrentPage indexes it with currentIndex.
     */
    private ArrayList<CtmBaseOrderListView> listViews = new ArrayList<CtmBaseOrderListView>();
    /**
     * The inflated page roots handed to the pager adapter, kept in the same order as listViews.
     */
    private ArrayList<View> views = new ArrayList<View>();
    private CtmBaseOrderListView currentListView;

    // 当前索引
    private int currentIndex = 0;

    private View.OnClickListener rightActionListener;
    private boolean rightActionEnabled = false;

    // 刷新当前页的 handler
    private Handler handler;
    /**
     * Always passed as the first argument of loadData; nothing in this class changes it.
     */
    private final int initialPage = 1;
    /**
     * Status code sent with loadData; selectPage sets it from the tab index, and it stays empty
     * until the first selectPage runs.
     */
    private String orderStatus = "";

    /**
     * One listener is shared by all four lists, so a refresh from any of them reloads the list at
     * currentIndex, not necessarily the one that asked.
     */
    private OrderLoadingHandler loadingListener = new OrderLoadingHandler();

    /**
     * Runs on every return to the screen, so the tab index is read again from the launch intent
     * each time. With non-empty extras it becomes ORDER_TITLE_MENU_INDEX, or 0 when that key is
     * absent, and this replaces any tab chosen since. Negative values are clamped to 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        ActivityTracker.trackActivityEvent(this, getClass().getPackage().getName() + "OrderListActivity");

        Bundle extras = getIntent().getExtras();
        if (null != extras && !extras.isEmpty()) {
            currentIndex = extras.getInt("ORDER_TITLE_MENU_INDEX");
            handleExtras(extras);
        }

        if (currentIndex <= 0) {
            currentIndex = 0;
        }

        // Without a session the login screen opens for request 301 and nothing loads here;
        // onActivityResult then either reloads or closes this screen.
        if (!UserManager.getInstance().isLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_IS_LOGIN_RESULT", true);
            NavigatorCompat.startLoginForResult(this, 301, bundle);
        } else {
            // The reload goes through the handler rather than calling selectPage directly; see
            // postPageReload.
            postPageReload();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityTracker.trackActivityPage(this, getClass().getPackage().getName() + "OrderListActivity");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResult(int requestCode, Intent result) {
        switch (requestCode) {
            case 101:
                postPageReload();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataResult(int requestCode, MessageInfo messageInfo, Intent result) {
        switch (requestCode) {
            case 103:
                if (null != messageInfo && "2".equals(messageInfo.type)) {
                    currentIndex = 1;
                    selectPage(currentIndex, false);
                }
                break;
            default:
                break;
        }
    }

    public void setCustomLeftAction(boolean enabled, View.OnClickListener listener) {
        this.rightActionEnabled = enabled;
        this.rightActionListener = listener;
    }

    @Override
    public void onReload() {
        initLoadingDialog(this);
        initTopBar();
        setTitleText("我的订单");
        setClickListener(this);
        setLeftButtonImage(R.mipmap.btn_ic_back);

        firstTab = (TextView) findActivityView(this, R.id.graphicInfoBtn1);
        firstTab.setOnClickListener(this);

        secondTab = (TextView) findActivityView(this, R.id.graphicInfoBtn2);
        secondTab.setOnClickListener(this);

        thirdTab = (TextView) findActivityView(this, R.id.graphicInfoBtn3);
        thirdTab.setOnClickListener(this);

        fourthTab = (TextView) findActivityView(this, R.id.graphicInfoBtn4);
        fourthTab.setOnClickListener(this);

        initPages();
    }

    /**
     * Seeds currentIndex before onReload runs; onResume reads the same key again.
     */
    private void initFields() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle && !bundle.isEmpty()) {
            currentIndex = bundle.getInt("ORDER_TITLE_MENU_INDEX", 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with removeListener in onDestroy, so this screen stays registered for its whole
        // lifetime.
        SqMainReceiver.addListener(this);
        MyReceiver.addListener(this);

        setContentView(com.garsaren.client.R.layout.mine_order_list_activity);
        initFields();
        onReload();
        // Creates the handler that postPageReload posts to; onCreate runs before onResume, so
        // the handler exists by the first resume.
        initHandler();
    }

    @Override
    public void onDestroy() {
        SqMainReceiver.removeListener(this);
        MyReceiver.removeListener(this);
        super.onDestroy();
    }

    /**
     * 初始化刷新当前页的 handler
     */
    private void initHandler() {
        // Created on the thread running onCreate, which is the main thread, so its messages are
        // handled there and may touch views.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    // 201 is the reload message from postPageReload: it selects the current tab
                    // again and loads it.
                    case 201:
                        selectPage(currentIndex, false);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * @param skipLoading 跳过 loadData
     *
     * 选择页面
     */
    private void selectPage(int page, boolean skipLoading) {
        // Each block below both sets and clears its tab, so exactly one tab ends up selected for
        // indexes 0 to 3. Example: page 2 gives orderStatus "5" and selects only thirdTab, then
        // loadData(1, "5") runs unless skipLoading is true.
        currentIndex = page;
        // If the item changes, the pager fires pageChangeListener, which calls back in here with
        // skipLoading true; that nested call only repeats the UI updates, so data loads once,
        // below.
        pager.setCurrentItem(currentIndex, true);
        pageIndicator.setCurrentItem(currentIndex);
        if (currentIndex == 0) {
            orderStatus = "3";
            firstTab.setSelected(true);
        } else {
            firstTab.setSelected(false);
        }
        if (currentIndex == 1) {
            orderStatus = "4";
            secondTab.setSelected(true);
        } else {
            secondTab.setSelected(false);
        }
        if (currentIndex == 2) {
            orderStatus = "5";
            thirdTab.setSelected(true);
        } else {
            thirdTab.setSelected(false);
        }
        if (currentIndex == 3) {
            orderStatus = "8";
            fourthTab.setSelected(true);
        } else {
            fourthTab.setSelected(false);
        }
        if (!skipLoading) {
            loadCurrentPage(true);
        }
    }

    /**
     * 初始化四个订单列表页和指示器
     */
    private void initPages() {
        // Load views
        views.clear();

        // The four blocks below are identical: each page gets the shared loading listener,
        // initSwipeListView(false) and its own click handler, in the same order for listViews and
        // views.
        CtmBaseOrderListView listView;

        // List view 1
        View view1 = LayoutInflater.from(this).inflate(R.layout.mine_order_list_pager, null);
        listView = (CtmBaseOrderListView) findChildView(view1, R.id.orderListView);
        listView.setLoadingListener(loadingListener);
        listViews.add(listView);
        listView.initSwipeListView(false);
        listView.setOnItemClickListener(new OrderItemClickHandler());
        views.add(view1);

        // List view 2
        View view2 = LayoutInflater.from(this).inflate(R.layout.mine_order_list_pager, null);
        listView = (CtmBaseOrderListView) findChildView(view2, R.id.orderListView);
        listView.setLoadingListener(loadingListener);
        listViews.add(listView);
        listView.initSwipeListView(false);
        listView.setOnItemClickListener(new OrderItemClickHandler());
        views.add(view2);

        // List view 3
        View view3 = LayoutInflater.from(this).inflate(R.layout.mine_order_list_pager, null);
        listView = (CtmBaseOrderListView) findChildView(view3, R.id.orderListView);
        listView.setLoadingListener(loadingListener);
        listViews.add(listView);
        listView.initSwipeListView(false);
        listView.setOnItemClickListener(new OrderItemClickHandler());
        views.add(view3);

        // List view 4
        View view4 = LayoutInflater.from(this).inflate(R.layout.mine_order_list_pager, null);
        listView = (CtmBaseOrderListView) findChildView(view4, R.id.orderListView);
        listView.setLoadingListener(loadingListener);
        listViews.add(listView);
        listView.initSwipeListView(false);
        listView.setOnItemClickListener(new OrderItemClickHandler());
        views.add(view4);

        pager = (CtmNoScrollViewPager) findActivityView(this, R.id.orderListViewPager);
        pager.removeAllViews();
        ViewPagerAdapter pagerTabAdapter = new ViewPagerAdapter(views);
        pager.setAdapter(pagerTabAdapter);
        pager.addOnPageChangeListener(pageChangeListener);

        pageIndicator = (UnderlinePageIndicator) findActivityView(this, R.id.graphicIndicator);
        // The indicator tracks the pager's position; with fades off the underline stays visible.
        pageIndicator.setViewPager(pager);
        pageIndicator.setFades(false);
        pageIndicator.setSelectedColor(Color.BLACK);
    }

    /**
     * 当前页加载
     */
    private void loadCurrentPage(final boolean autoFresh) {
        // Keeps the pager on currentIndex, then loads that page's list with the orderStatus last
        // set by selectPage. This matters when the call comes from onActivityResult or a list
        // refresh rather than from selectPage.
        pager.setCurrentItem(currentIndex);
        currentListView = listViews.get(currentIndex);
        if (null != currentListView) {
            currentListView.loadData(initialPage, orderStatus);
        }
    }

    /**
     * Sends 201 to the handler so selectPage runs on a later pass of the main looper instead of
     * inside the caller. The handler must already exist, and onCreate creates it before onResume
     * or any result arrives.
     */
    private void postPageReload() {
        Message message = new Message();
        message.what = 201;
        handler.sendMessage(message);
    }

    private void handleExtras(Bundle bundle) {
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301:
                if (resultCode == 301) {
                    if (UserManager.getInstance().isLoggedIn()) {
                        postPageReload();
                    } else {
                        finish();
                        ActivityTransitions.slideBackward(this);
                    }
                }
                break;
            case 310:
                if (resultCode == 310) {
                    Bundle bundle = null != data ? data.getExtras() : null;
                    handleExtras(bundle);
                }
                break;
            case 311:
                if (resultCode == 311) {
                    loadCurrentPage(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View clickView) {
        // The back button closes the screen with a backward slide; each tab button selects its
        // page index, 0 to 3, and loads it.
        switch (clickView.getId()) {
            case R.id.leftBtnIb:
                finish();
                ActivityTransitions.slideBackward(this);
                break;
            case R.id.graphicInfoBtn1:
                selectPage(0, false);
                break;
            case R.id.graphicInfoBtn2:
                selectPage(1, false);
                break;
            case R.id.graphicInfoBtn3:
                selectPage(2, false);
                break;
            case R.id.graphicInfoBtn4:
                selectPage(3, false);
                break;
            default:
                break;
        }
    }

    /**
     * One instance per list; the tab index sent to the detail screen is currentIndex at click
     * time, which is the visible tab.
     */
    class OrderItemClickHandler implements CtmBaseOrderListView.OnOrderItemClickListener {

        @Override
        public void onItemClick(OrderInfo order, AdapterView<?> adapterView, View view, int position,
            long id) {
            // Null items are ignored. The detail screen gets the whole order plus its id, its
            // number and the tab it was opened from.
            if (null != order) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderinfo_detail", order);
                bundle.putString("order_id", order.orderId);
                bundle.putString("order_no", order.orderNo);
                bundle.putInt("ORDER_TITLE_MENU_INDEX", currentIndex);

                NavigatorCompat.startOrderDetail(OrderListActivity.this, bundle);
            }
        }
    }

    /**
     * 选择页面监听
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {


        // Updates only the tabs, the indicator and orderStatus; loading is skipped because
        // selectPage calls setCurrentItem itself and loads afterwards.
        public void onPageSelected(int position) {
            selectPage(position, true);
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * 加载状态handler
     */
    class OrderLoadingHandler implements ILoadingListener {

        /**
         * Ignores which list asked and reloads the list at currentIndex; loading and finish do
         * nothing.
         */
        public void refresh() {
            loadCurrentPage(true);
        }

        public void loading() {
        }

        public void finish() {
        }
    }
}
