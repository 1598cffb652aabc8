/*
 * Lists the logged-in account's transactions page by page in a pull-to-refresh list. onStart and
 * pull-down reset to page 1 and call fetchRecords; pull-up requests the current pageIndex. When
 * logged out, onStart opens login for result instead. fetchRecords sends queryOrderList tagged 101
 * with this activity as callback. onDateResult clears the adapter on page 1, appends returned rows
 * and advances pageIndex only when rows arrived. Each row opens a detail screen carrying its
 * parsed TransactionMap.
 */
package com.garsaren.client.modules.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.api.model.BaseResponeInfo;
import com.garsaren.client.api.model.MyListInfo;
import com.garsaren.client.api.model.TransactionMap;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.base.BaseListAdapter;
import com.garsaren.client.common.IntentKeys;
import com.garsaren.client.custom.loadstatus.InnerLoadingView;
import com.garsaren.client.custom.pulltorefresh.PullToRefreshBase;
import com.garsaren.client.custom.pulltorefresh.PullToRefreshListView;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.util.Logger;
import com.garsaren.client.util.ToastUtils;
import com.garsaren.lib.image.ImageOptions;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.StringUtils;

public class TransactionActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private InnerLoadingView loadingView;
    private PullToRefreshListView transactionList;
    /**
     * Next page to request, starting at 1. It advances only after a non-empty page is appended, so
     * an empty or failed pull-up asks for the same page again; after pages 1 and 2 load, it is 3.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per request, sent together with pageIndex.
     */
    private int pageSize = 15;
    private RecordAdapter adapter;
    /**
     * Tags order-list requests; onDateResult handles only this request type.
     */
    private final int requestCode = 101;

    public void initFields() {
    }

    @Override
    public void onReload() {
        initLoadingDialog(this);
        initTopBar();
        setClickListener(this);
        setTitleText("交易记录");
        setLeftButtonImage(R.mipmap.btn_ic_back_white);
        loadingView = (InnerLoadingView) findActivityView(this, R.id.inner_loadding);
        adapter = new RecordAdapter(this);
        transactionList = (PullToRefreshListView) findActivityView(this, R.id.transListView);
        transactionList.setAdapter(adapter);
        // BOTH enables pulling down and pulling up, which drive onPullDownToRefresh and
        // onPullUpToRefresh.
        transactionList.setMode(PullToRefreshBase.Mode.BOTH);
        transactionList.setOnRefreshListener(this);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.leftBtnIb:
                finish();
                playBackwardTransition();
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_transaction_list);
        initFields();
        onReload();
    }

    @Override
    public void onDateResult(final int reqType, final int resultCode, final String tip, final ResultHolder result) {
        super.onDateResult(reqType, resultCode, tip, result);
        // The dialog and the refresh indicator are stopped before the request type is checked, so
        // every response ends the spinner whatever its outcome.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (transactionList != null) {
            transactionList.onRefreshComplete();
        }
        switch (reqType) {
            case requestCode:
                if (BaseModel.isAvailable(resultCode)) {
                    String data = (String) result.getValue();
                    if (StringUtils.isEmpty(data)) {
                        // An empty body on page 1 shows the empty-state text; on later pages the
                        // rows already shown stay as they are.
                        if (pageIndex == 1) {
                            if (loadingView != null) {
                                loadingView.onLoading("暂时没有交易记录信息！");
                            }
                        }
                        return;
                    }
                    BaseResponeInfo responeInfo = JSONObject.parseObject(data, BaseResponeInfo.class);
                    // Parses the reply's list into a MyListInfo and logs the decoded mapList.
                    MyListInfo trans = responeInfo.getListObj(MyListInfo.class);
                    Logger.info("garsaren", "trans_data: " + responeInfo.paramDecode(responeInfo.mapList));
                    if (loadingView != null) {
                        loadingView.onSuccess();
                    }
                    if (trans != null && !trans.isEmpty()) {
                        // Page 1 first swaps in an empty list so a pull-down replaces rows instead
                        // of duplicating them. For example, with 30 rows shown and 15 returned,
                        // the list ends with 15 rows and pageIndex becomes 2.
                        if (pageIndex == 1) {
                            adapter.setItems(new MyListInfo<JSONObject>());
                        }
                        adapter.appendItems(trans);
                        pageIndex++;
                    } else {
                        if (pageIndex == 1) {
                            if (loadingView != null) {
                                loadingView.onLoading("暂时没有交易记录信息！");
                            }
                        }
                    }
                } else {
                    // A failed result code shows the empty-state text only on page 1; later pages
                    // keep their rows.
                    if (pageIndex == 1) {
                        if (loadingView != null) {
                            loadingView.onLoading("暂时没有交易记录信息！");
                        }
                    }
                }
                break;
        }
    }

    /**
     * Holds rows as JSONObject in a MyListInfo. Like the menu adapter, it caches the item count,
     * recomputed by setItems and appendItems.
     */
    public class RecordAdapter extends BaseListAdapter<JSONObject> {
        private MyListInfo<JSONObject> items = new MyListInfo<>();
        private Context context;
        private ImageOptions imageOptions = new ImageOptions.Builder()
                .setCacheInMemory(true)
                .setCacheOnDisc(true)
                .setErrorResId(R.drawable.ic_good_default)
                .setLoadingResId(R.drawable.ic_good_default)
                .build();
        private LayoutInflater inflater;
        private int count = 0;

        public MyListInfo<JSONObject> getItems() {
            return items;
        }

        /**
         * A null list gives a count of 0.
         */
        public void setItems(final MyListInfo<JSONObject> items) {
            this.items = items;
            this.count = items != null ? items.size() : 0;
            notifyDataSetChanged();
        }

        public RecordAdapter(final Context context) {
            super();
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Adds the new rows to the current list and recomputes count; if the current list is null,
         * nothing is added and count becomes 0.
         */
        public void appendItems(MyListInfo<JSONObject> newitem) {
            if (this.items != null) {
                this.items.addAll(newitem);
            }
            this.count = items != null ? items.size() : 0;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(final int position) {
            return items != null && !items.isEmpty() ? items.get(position) : null;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            if (view == null) {
                view = inflater.inflate(R.layout.home_trans_list_item,
                        parent, false);
            }
            // Each bind re-serializes the row's JSONObject and parses it into a TransactionMap.
            JSONObject transObj = items != null && !items.isEmpty() ? items.get(position) : null;
            final TransactionMap transactionMap = JSONObject.parseObject(transObj.toJSONString(), TransactionMap.class);
            if (transactionMap != null) {
                TextView transDateTv = ViewHolder.findViewCached(view, R.id.transDateTv);
                transDateTv.setText(transactionMap.getTransDay());
                TextView transTimeTv = ViewHolder.findViewCached(view, R.id.transTimeTv);
                transTimeTv.setText(transactionMap.getTransTime());
                String transType = transactionMap.getType();
                ImageView imgIv = ViewHolder.findViewCached(view, R.id.imgIv);
                // getType() must be non-null because indexOf is called on it. A type containing
                // "微信" gets the WeChat icon; otherwise one containing "支付宝" gets the Alipay icon;
                // any other type gets the mpos icon.
                int wxIndex = transType.indexOf("微信");
                if (wxIndex != -1) {
                    imgIv.setImageResource(R.mipmap.pay_type_wx);
                } else {
                    int alipayIndex = transType.indexOf("支付宝");
                    if (alipayIndex != -1) {
                        imgIv.setImageResource(R.mipmap.pay_type_alipay);
                    } else {
                        imgIv.setImageResource(R.mipmap.pay_type_mpos);
                    }
                }
                TextView amountTv = ViewHolder.findViewCached(view, R.id.amountTv);
                // The amount is always shown with a leading "+" after StringUtils.formatAmount.
                amountTv.setText("+" + StringUtils.formatAmount(transactionMap.getAmount()));
                TextView transTypeTv = ViewHolder.findViewCached(view, R.id.transTypeTv);
                transTypeTv.setText("交易类型：" + transType);
                TextView transOrderNoTv = ViewHolder.findViewCached(view, R.id.transOrderNoTv);
                transOrderNoTv.setText("交易订单号：" + transactionMap.getOrderId());
                TextView transStatusTv = ViewHolder.findViewCached(view, R.id.transStatusTv);
                transStatusTv.setText(transactionMap.getRetMsg());
                // Only a status exactly equal to "成功" turns green; any other value, including
                // null, turns red. Both branches set a color so recycled rows never keep a stale
                // one.
                if ("成功".equals(transactionMap.getStatus())) {
                    transStatusTv.setTextColor(Color.parseColor("#0dba07"));
                } else {
                    transStatusTv.setTextColor(Color.RED);
                }
            }
            // The listener is replaced on every bind and captures this row's transactionMap, so a
            // recycled view opens the row it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(IntentKeys.KEY_TRANSACTION, transactionMap);
                    NavigatorCompat.startTransaDetail(TransactionActivity.this, bundle);
                }
            });
            return view;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down resets to page 1, so the next successful reply replaces the whole list.
        if (transactionList != null) {
            transactionList.setRefreshing();
        }
        pageIndex = 1;
        fetchRecords();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (transactionList != null) {
            transactionList.setRefreshing();
        }
        fetchRecords();
    }

    private void fetchRecords() {
        // Without network, no request is sent: the refresh indicator stops, an error message is
        // shown, and pageIndex is unchanged.
        if (NetworkUtils.isNetworkAvailable()) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            ApiClient.getInstance().queryOrderList(requestCode, UserManager.getInstance().getAccountId(), pageIndex, pageSize, this);
        } else {
            if (transactionList != null) {
                transactionList.onRefreshComplete();
            }
            ToastUtils.showMessageDialog(this, getString(R.string.error_net_unavailable));
        }
    }

    @Override
    protected void onStart() {
        // onStart runs every time the activity becomes visible again, so returning from a detail
        // screen reloads from page 1.
        super.onStart();
        if (UserManager.getInstance().isLoggedIn()) {
            pageIndex = 1;
            fetchRecords();
        } else {
            // Logged-out users are sent to login for result with request code 301 and the
            // KEY_IS_LOGIN_RESULT flag; no records are fetched.
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_IS_LOGIN_RESULT", true);
            NavigatorCompat.startLoginForResult(this, 301, bundle);
        }
    }
}
