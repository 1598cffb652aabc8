/*
 * Shows the signed-in user's orders for one status filter as a pull-to-refresh, swipeable list
 * inside a load-status container, and sends the order-list, delete and confirm-receipt requests
 * through ApiClient. loadData or a pull gesture sets the page and status. requestOrderList then
 * sends the call with this view as the callback. onDateResult routes each reply by its request
 * code: it fills or extends the adapter and advances PAGE_NO, and after a successful delete or
 * confirm it reloads page one. OrderListAdapter binds each order row, choosing buttons and status
 * text from the view's status filter, and nests a GoodsListAdapter in a full-height
 * CtmFillListView for the order's goods.
 */
package com.garsaren.client.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsaren.client.R;
import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.api.model.GoodsInfo;
import com.garsaren.client.api.model.OrderInfo;
import com.garsaren.client.base.BaseListAdapter;
import com.garsaren.client.custom.loadstatus.BaseErrorView;
import com.garsaren.client.custom.loadstatus.ILoadingListener;
import com.garsaren.client.custom.loadstatus.InnerLoadingView;
import com.garsaren.client.custom.loadstatus.LoadStatusContainer;
import com.garsaren.client.custom.pulltorefresh.PullToRefreshBase;
import com.garsaren.client.custom.pulltorefresh.PullToRefreshSwipMenuListView;
import com.garsaren.client.custom.swipmenulistview.SwipeMenu;
import com.garsaren.client.custom.swipmenulistview.SwipeMenuCreator;
import com.garsaren.client.custom.swipmenulistview.SwipeMenuItem;
import com.garsaren.client.custom.swipmenulistview.SwipeMenuListView;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.modules.common.view.ICtmBaseAdapter;
import com.garsaren.client.modules.shopcart.ShopCartMainFgt;
import com.garsaren.client.util.DialogUtils;
import com.garsaren.client.util.DimensionUtils;
import com.garsaren.client.util.ViewUtils;
import com.garsaren.lib.base.IBase;
import com.garsaren.lib.image.ImageManager2;
import com.garsaren.lib.image.ImageOptions;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.IdUtil;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.PhoneInfo;
import com.garsaren.lib.util.StringUtils;
import com.garsaren.lib.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础订单列表视图
 *
 */
public class CtmBaseOrderListView extends RelativeLayout implements PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>, IBase {
    private View view;
    /**
     * Root view added to this layout. It holds loadStatusContainer, which wraps the inflated list
     * layout so the container can swap between the error view and the content.
     */
    private View containerView;
    /**
     * Shows in-list messages, such as no orders or not logged in. onSuccess is called on it
     * whenever a list reply succeeds.
     */
    private InnerLoadingView innerLoadingView;
    private LoadStatusContainer loadStatusContainer;
    private PullToRefreshSwipMenuListView refreshListView;
    private OrderListAdapter listAdapter;
    /**
     * Also reused by both pull gestures, the error-button retry and the reload after a delete or
     * confirm.
     */
    private String mOrderStatus = "";//当前的订单状态
    /**
     * Next page to request. 1 means the reply replaces the list, and any higher value means it is
     * appended. It is advanced only when a page returns rows.
     */
    private int PAGE_NO = 1;
    /**
     * Page size sent as a string with every list request.
     */
    private int PAGE_COUNT = 30;
    /**
     * Optional; every use checks it for null first.
     */
    private ILoadingListener iLoadingListener;
    /**
     * Set by casting the constructor's context, then used for strings, dialogs and navigation.
     */
    private Activity activity;
    /**
     * Telephony helper, initialised in init and used by the customer button to dial.
     */
    private PhoneInfo deviceManager;
    /**
     * Request codes tagging each ApiClient call; onDateResult switches on the same values to route
     * replies.
     */
    private final int REQUEST_CODE_GET_ORDER_LIST = 101;
    private final int REQUEST_CODE_DEL_ORDER = 102;
    private final int REQUEST_CODE_CONFIRM_RECEIVE = 103;

    /**
     * All three constructors run init, so the view works whether it is built in code or inflated
     * from XML.
     */
    public CtmBaseOrderListView(Context context) {
        super(context);
        init(context);
    }

    public CtmBaseOrderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CtmBaseOrderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Sends the confirm-receipt call for one order number, with a newly generated id. With no
     * network it shows the container's error view and sends nothing. A successful reply reloads
     * page one.
     */
    private void confirmReceive(String orderNo) {
        if (!NetworkUtils.isNetworkAvailable()) {
            loadStatusContainer.showNetErrorView();
            return;
        }
        if (iLoadingListener != null) iLoadingListener.loading();
        ApiClient.getInstance().confirmReceive(REQUEST_CODE_CONFIRM_RECEIVE, UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), orderNo, IdUtil.generateId(), this);
    }

    /**
     * Needs both the order id and the order number from the row. It has the same no-network
     * behaviour as confirmReceive, and a successful reply reloads page one.
     */
    private void delUserOrder(String orderId, String orderNo) {
        if (!NetworkUtils.isNetworkAvailable()) {
            loadStatusContainer.showNetErrorView();
            return;
        }
        if (iLoadingListener != null) iLoadingListener.loading();
        ApiClient.getInstance().delUserOrder(REQUEST_CODE_DEL_ORDER, UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), orderId, orderNo, this);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    private void init(Context context) {
        this.activity = (Activity) context;
        this.deviceManager = new PhoneInfo(context);
        deviceManager.initTelephony();
        // The list layout goes inside the load-status container rather than directly into this
        // view. This lets showNetErrorView replace it and showView bring it back.
        View view = LayoutInflater.from(context).inflate(R.layout.comn_base_order_list_view, null);
        containerView = LayoutInflater.from(context).inflate(R.layout.container_load_view_without_top, null);
        loadStatusContainer = ViewUtils.findViewCached(containerView, R.id.loadStatusContainer);
        loadStatusContainer.addView(view);
        loadStatusContainer.showView();
        // The error view's button retries from page one with the last status filter.
        loadStatusContainer.setBtnClickListener(new BaseErrorView.OnErrorBtnClickListener() {
            @Override
            public void click(View v, String tag) {
                loadData(1, mOrderStatus);
            }
        });
        addView(containerView);

        refreshListView = ViewUtils.findViewCached(view, R.id.refreshListView);
        innerLoadingView = ViewUtils.findViewCached(view, R.id.inner_loadding);
        listAdapter = new OrderListAdapter(context);
        refreshListView.setAdapter(listAdapter);
        // BOTH enables pull-down, which reloads page one, and pull-up, which loads the next page;
        // this class handles both.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(this);
    }

    /**
     * Pass showLoading false from the pull gestures, since the list already shows its own refresh
     * indicator. Page number and size are sent as strings.
     */
    private void requestOrderList(String orderStatus, boolean showLoading) {
        if (!NetworkUtils.isNetworkAvailable()) {
            // Ends any running pull indicator before switching to the error view, so a pull that
            // started this request does not stay in its refreshing state.
            if (refreshListView != null) refreshListView.onRefreshComplete();
            loadStatusContainer.showNetErrorView();
            return;
        }
        if (showLoading) if (iLoadingListener != null) iLoadingListener.loading();
        // PAGE_NO is read here, so callers must set it first. For example, after page 1 returned
        // rows PAGE_NO is 2, and a pull-up asks for page "2" with size "30".
        ApiClient.getInstance().getOrderList(REQUEST_CODE_GET_ORDER_LIST, UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), orderStatus, PAGE_NO + "", PAGE_COUNT + "", this);
    }

    /**
     * Call after construction. With canSlide false no menu creator is set, but the menu click,
     * swipe and long-click listeners are still registered.
     */
    public void initSwipeListView(boolean canSlide) {
        if (refreshListView != null) {
            if (canSlide) {
                SwipeMenuCreator creator = new SwipeMenuCreator() {
                    @Override
                    public void create(SwipeMenu menu) {
                        // create "delete" item
                        SwipeMenuItem deleteItem = new SwipeMenuItem(activity.getApplicationContext());
                        // set item background
                        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                                0x3F, 0x25)));
                        // set item width
                        deleteItem.setWidth(DimensionUtils.convertDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 90));
                        // set a icon
                        deleteItem.setIcon(R.drawable.btn_ic_top_del);
                        // add to menu
                        menu.addMenuItem(deleteItem);
                    }
                };
                refreshListView.setMenuCreator(creator);
            }
            refreshListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                    // Index 0 is the delete item.
                    switch (index) {
                        case 0:
                            String hint = activity.getString(R.string.s_dialog_delete_order);
                            // The delete runs only after the user confirms in the dialog; the
                            // neutral and negative buttons do nothing.
                            DialogUtils.showSimpleAlert(activity, 2, hint, true, new DialogUtils.ThreeButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog dialog) {
                                    List<OrderInfo> orderInfoList = null;
                                    if (listAdapter != null)
                                        orderInfoList = listAdapter.getList();
                                    // The order is looked up at confirm time from the adapter's
                                    // current list; a null or empty list aborts without a message.
                                    if (orderInfoList == null || orderInfoList.isEmpty()) return;
                                    OrderInfo orderInfo = orderInfoList.get(position);
                                    if (orderInfo != null) {
                                        delUserOrder(orderInfo.orderId, orderInfo.orderNo);
                                    } else {
                                        ToastUtils.show("删除订单失败！");
                                    }
                                }

                                @Override
                                public void onNeutralButtonClick(Dialog dialog) {

                                }

                                @Override
                                public void onNegativeButtonClick(Dialog dialog) {

                                }
                            });
                            break;
                    }
                    return false;
                }
            });

            // set SwipeListener
            refreshListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

                @Override
                public void onSwipeStart(int position) {
                    // swipe start
                }

                @Override
                public void onSwipeEnd(int position) {
                    // swipe end
                }
            });

            refreshListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                                               int position, long id) {
                    return false;
                }
            });
        }
    }

    /**
     * Public entry point. It stores the page and status for later pulls and replies, then requests
     * only when the user is logged in. Otherwise it shows the not-logged-in text in the inner
     * loading view and sends nothing. For example, loadData(1, "4") remembers "4" so that a later
     * pull-down reloads the same filter.
     */
    public void loadData(int pageNo, String orderStatus) {
        this.PAGE_NO = pageNo;
        this.mOrderStatus = orderStatus;
        if (UserManager.getInstance().isLoggedIn()) {//已经登陆
            requestOrderList(orderStatus, true);
        } else {
            if (innerLoadingView != null)
                innerLoadingView.onLoading("未登录，请登录后重试");
        }
    }

    /**
     * Lets the host end the loading indicator from outside; this is the same call onDateResult
     * makes.
     */
    public void loadingFinish() {
        if (iLoadingListener != null) iLoadingListener.finish();
    }

    /**
     * Handles every reply. It always stops the pull indicator, ends the loading indicator and
     * shows the content view before branching, so every outcome, including failures, leaves the UI
     * out of its busy state.
     */
    @Override
    public void onDateResult(int action, int status, String msg, ResultHolder resultHolder) {
        if (refreshListView != null) refreshListView.onRefreshComplete();
        if (iLoadingListener != null) iLoadingListener.finish();
        loadStatusContainer.showView();
        switch (action) {
            // For action -1, status is compared with the list request code. On a match the list is
            // cleared and the no-orders text shown; any other status returns with no further
            // change.
            case -1:
                switch (status) {
                    case REQUEST_CODE_GET_ORDER_LIST:
                        listAdapter.clear();
                        if (innerLoadingView != null)
                            innerLoadingView.onLoading("没有相关订单！");
                        return;
                    default:
                        return;
                }
            case REQUEST_CODE_GET_ORDER_LIST://按订单状态获取订单列表
                // On page 1, rows replace the list; on later pages they are appended. PAGE_NO
                // grows only when rows came back, so an empty later page leaves it unchanged and
                // the next pull-up asks for the same page again. For example, page 1 returns 30
                // rows, so PAGE_NO becomes 2; page 2 then returns none, and PAGE_NO stays 2.
                if (BaseModel.isAvailable(status)) {
                    if (innerLoadingView != null) innerLoadingView.onSuccess();
                    List<OrderInfo> list = (List<OrderInfo>) resultHolder.getValue();
                    if (list == null || list.isEmpty()) {
                        // An empty later page keeps the rows already shown; only page 1 clears
                        // them and shows the empty text.
                        if (PAGE_NO == 1) {
                            listAdapter.clear();
                            if (innerLoadingView != null)
                                innerLoadingView.onLoading("没有相关订单！");
                        }
                    } else {
                        if (PAGE_NO == 1) {
                            listAdapter.clear();
                            listAdapter.setList(mOrderStatus, list);
                        } else {
                            listAdapter.addMoreData(mOrderStatus, list);
                        }
                        PAGE_NO++;
                    }
                }
                break;
            // The server message is shown whether or not the call succeeded. Success also reloads
            // page one with the current filter.
            case REQUEST_CODE_CONFIRM_RECEIVE://确认收货
                if (BaseModel.isAvailable(status)) {
                    loadData(1, mOrderStatus);
                }
                ToastUtils.show(msg);
                break;
            case REQUEST_CODE_DEL_ORDER://删除订单
                // Only failures show the server message; success reloads page one without a toast.
                if (BaseModel.isAvailable(status)) {//成功
                    loadData(1, mOrderStatus);
                } else {
                    ToastUtils.show(msg);
                }
                break;
        }
    }

    /**
     * Resets PAGE_NO to 1 so the reply replaces the list rather than appending to it.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> swipeMenuListViewPullToRefreshBase) {
        if (refreshListView != null) {
            refreshListView.setRefreshing();
            PAGE_NO = 1;
            requestOrderList(mOrderStatus, false);
        }
    }

    /**
     * Keeps PAGE_NO, which onDateResult already advanced past the last page that returned rows, so
     * this fetches the next page.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> swipeMenuListViewPullToRefreshBase) {
        if (refreshListView != null) {
            refreshListView.setRefreshing();
            requestOrderList(mOrderStatus, false);
        }
    }

    public void setLoadingListener(ILoadingListener iLoadingListener) {
        this.iLoadingListener = iLoadingListener;
    }

    /**
     * Passing null leaves any earlier item-click handler in place.
     */
    public void setOnItemClickListener(final OnOrderItemClickListener l) {
        if (l != null) {
            refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    List<OrderInfo> orderInfoList = null;
                    if (listAdapter != null)
                        orderInfoList = listAdapter.getList();
                    if (orderInfoList == null || orderInfoList.isEmpty()) return;
                    // The click position is reduced by one before indexing the adapter's list.
                    OrderInfo orderInfo = orderInfoList.get(position - 1);
                    if (orderInfo != null) {
                        l.onItemClick(orderInfo, parent, view, position, id);
                    }
                }
            });
        }
    }

    /**
     * Receives the tapped OrderInfo along with the raw AdapterView click arguments.
     */
    public interface OnOrderItemClickListener {
        void onItemClick(OrderInfo orderInfo, AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * getCount reports the count field rather than the list size, so clear, setList and
     * addMoreData must each keep count in step with the list.
     */
    private class OrderListAdapter extends BaseListAdapter<OrderInfo> {
        private Context context;
        private List<OrderInfo> list;
        private int count = 0;
        private LayoutInflater inflater;
        /**
         * Status filter of the loaded data, set by each setList or addMoreData call. getView
         * chooses buttons and status text from it, not from each order's own status.
         */
        private String mOrderStatus;

        public OrderListAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Empties the held list in place. Since setList keeps the caller's list object, that list
         * is emptied too.
         */
        @Override
        public void clear() {
            if (list != null) list.clear();
            count = 0;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return list == null || list.isEmpty() ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public List<OrderInfo> getList() {
            return list;
        }

        /**
         * Appends into the list held from setList. If no list was set yet, the new rows are
         * dropped and count stays 0.
         */
        public void addMoreData(String orderStatus, List<OrderInfo> list) {
            this.mOrderStatus = orderStatus;
            if (this.list != null) this.list.addAll(list);
            count = this.list == null ? 0 : this.list.size();
            notifyDataSetChanged();
        }

        /**
         * Keeps the given list object itself as the backing list.
         */
        public void setList(String orderStatus, List<OrderInfo> list) {
            this.mOrderStatus = orderStatus;
            this.list = list;
            count = list == null ? 0 : list.size();
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (convertView == null) {
                v = inflater.inflate(R.layout.mine_order_brand_list_item, parent, false);
            }
            // With a null or empty list, the recycled or inflated row is returned without binding.
            final OrderInfo orderInfo = list == null || list.isEmpty() ? null : list.get(position);
            if (orderInfo != null) {
                final TextView orderNoIv = ViewHolder.findViewCached(v, R.id.orderNoIv);
                orderNoIv.setText("订单号：" + orderInfo.orderNo);
                final TextView orderStatusTv = ViewHolder.findViewCached(v, R.id.orderStatusTv);
                String desc = activity.getString(R.string.order_item_goods_money_info);
                final TextView orderMoneyInfoTv = ViewHolder.findViewCached(v, R.id.orderMoneyInfoTv);
                // The template receives the item count, the real price and the delivery money,
                // with both amounts formatted by StringUtils.formatMoney.
                orderMoneyInfoTv.setText(String.format(desc, orderInfo.itemCount + "", StringUtils.formatMoney(orderInfo.orderRealPrice), StringUtils.formatMoney(orderInfo.deliveryMoney)));

                // A new goods adapter is made on every bind. The goods list is a CtmFillListView,
                // which measures all of its rows, so every goods item of the order appears inside
                // this row.
                GoodsListAdapter adapter = new GoodsListAdapter(activity);
                CtmFillListView goodsLv = ViewHolder.findViewCached(v, R.id.goodsListFv);
                goodsLv.setAdapter(adapter);
                adapter.setList(orderInfo.goodsList);

                final View oprateBtnPanel = ViewHolder.findViewCached(v, R.id.oprateBtnPanel);
                // Reset to visible on every bind, because status "8" hides the panel and rows are
                // recycled.
                oprateBtnPanel.setVisibility(View.VISIBLE);
                final Button refundBtn = ViewHolder.findViewCached(v, R.id.refundBtn);
                // Listeners are set on every bind so they capture this row's orderInfo, not that
                // of the row the view was recycled from.
                refundBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("order_no", orderInfo.orderNo);
                        bundle.putString("KEY_ORDER_STATUS", mOrderStatus);
                        // Opens the refund screen for a result, passing the order number and the
                        // adapter's status filter in the bundle.
                        NavigatorCompat.startApplyRefundForResult(activity, 311, bundle);
                    }
                });
                final Button customerBtn = ViewHolder.findViewCached(v, R.id.customerBtn);
                customerBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dials a fixed number through PhoneInfo.
                        deviceManager.dial("4000000000");
                    }
                });

                final Button receiptBtn = ViewHolder.findViewCached(v, R.id.receiptBtn);
                receiptBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String hint = activity.getString(R.string.s_dialog_confirm_recive_order);
                        DialogUtils.showSimpleAlert(activity, 2, hint, true, new DialogUtils.ThreeButtonListener() {
                            @Override
                            public void onPositiveButtonClick(Dialog dialog) {
                                // On confirmation this sends confirmReceive; onDateResult then
                                // reloads page one if it succeeded.
                                confirmReceive(orderInfo.orderNo);
                            }

                            @Override
                            public void onNeutralButtonClick(Dialog dialog) {

                            }

                            @Override
                            public void onNegativeButtonClick(Dialog dialog) {

                            }
                        });
                    }
                });
                String orderStatus = orderInfo.orderStatus;
                // Status "3" shows refund and customer buttons, "4" shows only the receipt button,
                // "5" shows the customer button and the refund button only when isApplyAfterSale
                // is not "0", and "8" hides the whole panel.
                if ("3".equals(mOrderStatus)) {//待发货
                    refundBtn.setVisibility(View.VISIBLE);
                    customerBtn.setVisibility(View.VISIBLE);
                    receiptBtn.setVisibility(View.GONE);
                    orderStatusTv.setText("待发货");
                } else if ("4".equals(mOrderStatus)) {//待收货
                    refundBtn.setVisibility(View.GONE);
                    customerBtn.setVisibility(View.GONE);
                    receiptBtn.setVisibility(View.VISIBLE);
                    orderStatusTv.setText("待签收");
                } else if ("5".equals(mOrderStatus)) {
                    // When isApplyAfterSale is "0" the text follows examine. For "2", the money
                    // line is also rewritten to show orderRealPrice as both the trade and the
                    // refund amount. Any value other than "1", "2" or "3" falls back to the same
                    // text as "1".
                    if ("0".equals(orderInfo.isApplyAfterSale)) {//未申请售后
                        refundBtn.setVisibility(View.GONE);
                        String examine = orderInfo.examine;
                        if ("1".equals(examine)) {
                            orderStatusTv.setText("退款申请中");
                        } else if ("2".equals(examine)) {
                            orderStatusTv.setText("退款已完成");
                            orderMoneyInfoTv.setText("交易金额：¥" + StringUtils.formatMoney(orderInfo.orderRealPrice) + "   退款金额：¥" + StringUtils.formatMoney(orderInfo.orderRealPrice));
                        } else if ("3".equals(examine)) {
                            orderStatusTv.setText("退款失败");
                        } else {
                            orderStatusTv.setText("退款申请中");
                        }
                    } else {
                        refundBtn.setVisibility(View.VISIBLE);
                        orderStatusTv.setText("已签收");
                    }
                    customerBtn.setVisibility(View.VISIBLE);
                    receiptBtn.setVisibility(View.GONE);
                } else if ("8".equals(mOrderStatus)) {//已完成
                    oprateBtnPanel.setVisibility(View.GONE);
                    // When isApplyAfterSale is "0", only examine "2" or "3" changes the text away
                    // from the completed label; "2" also rewrites the money line as above.
                    if ("0".equals(orderInfo.isApplyAfterSale)) {//未申请售后
                        String examine = orderInfo.examine;
                        if ("2".equals(examine)) {
                            orderStatusTv.setText("退款已完成");
                            orderMoneyInfoTv.setText("交易金额：¥" + StringUtils.formatMoney(orderInfo.orderRealPrice) + "   退款金额：¥" + StringUtils.formatMoney(orderInfo.orderRealPrice));
                        } else if ("3".equals(examine)) {
                            orderStatusTv.setText("退款失败");
                        } else {
                            orderStatusTv.setText("已完成");
                        }
                    } else {
                        orderStatusTv.setText("已完成");
                    }
                }

            }
            return v;
        }
    }


    /**
     * Binds one order's goods rows. count mirrors the size of the list passed to setList, and a
     * null list gives zero rows.
     */
    public class GoodsListAdapter extends BaseListAdapter<GoodsInfo> implements ICtmBaseAdapter {
        private Context context;
        private List<GoodsInfo> list;
        private List<GoodsInfo> buyGoodsList = new ArrayList<GoodsInfo>();
        private int count = 0;
        private LayoutInflater inflater;
        private ShopCartMainFgt.GoodsSelectionListener callback;
        /**
         * Shared by all rows of this adapter. It caches images in memory and on disk and shows the
         * default goods drawable while loading and on error.
         */
        private ImageOptions goodPaperDisplayOption = new ImageOptions.Builder()
                .setCacheInMemory(true)
                .setCacheOnDisc(true)
                .setErrorResId(R.drawable.ic_good_default)
                .setLoadingResId(R.drawable.ic_good_default).build();

        public GoodsListAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return list == null || list.isEmpty() ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setList(List<GoodsInfo> goodsInfoList) {
            this.list = goodsInfoList;
            count = list == null ? 0 : list.size();
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (convertView == null) {
                v = inflater.inflate(R.layout.mine_order_goods_list_item, parent, false);
            }
            final GoodsInfo goodsInfo = list == null || list.isEmpty() ? null : list.get(position);
            if (goodsInfo != null) {
                String path = goodsInfo.imgUrl;
                // An empty URL sets the default drawable directly, so a recycled row does not keep
                // the previous product's image.
                if (!StringUtils.isEmpty(path))
                    ImageManager2.displayImage(path, ViewHolder.findViewCached(v, R.id.gimgIv), goodPaperDisplayOption);
                else
                    ((ImageView) ViewHolder.findViewCached(v, R.id.gimgIv)).setImageResource(R.drawable.ic_good_default);

                TextView brandTv = ViewHolder.findViewCached(v, R.id.brandTv);
                brandTv.setText(goodsInfo.goodsTypeName);
                TextView titleTv = ViewHolder.findViewCached(v, R.id.titleTv);
                titleTv.setText(goodsInfo.goodsName);
                // Colour and size are filled into a string-resource template.
                String colorAndSizeInfo = String.format(activity.getString(R.string.goods_item_color_and_size), goodsInfo.goodsColor, goodsInfo.goodsSize);
                TextView goodsModelTv = ViewHolder.findViewCached(v, R.id.goodsModelTv);
                goodsModelTv.setText(colorAndSizeInfo);
                TextView moneyTv = ViewHolder.findViewCached(v, R.id.moneyTv);
                moneyTv.setText("¥" + StringUtils.formatMoney(goodsInfo.price));
                TextView goodsNumTv = ViewHolder.findViewCached(v, R.id.goodsNumTv);
                goodsNumTv.setText("x" + goodsInfo.goodsNum);

            }
            return v;
        }
    }
}
