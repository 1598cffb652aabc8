/*
 * Shows the user's withdrawal records as a paged pull-to-refresh list. onStart resets to page 1
 * with today's date and requests a page through ApiClient under request code 101. The reply
 * arrives in onDateResult, which parses a JSON envelope, DES-decrypts its payload with
 * ApiUrls.DES_KEY and parses a WithdrawInfo whose list feeds the adapter. pageIndex is shared
 * state: pull-down and onStart reset it to 1, pull-up keeps it, page 1 clears old rows, and each
 * non-empty page advances it. Errors on page 1 clear the list and show a message in the inner
 * loading view; on later pages existing rows stay.
 */
package com.garsaren.client.modules.mine;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garsaren.client.R;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.ApiUrls;
import com.garsaren.client.api.crypto.DesUtil;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.api.model.BaseResponeInfo;
import com.garsaren.client.api.model.WithdrawInfo;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.base.BaseListAdapter;
import com.garsaren.client.common.StatusCodes;
import com.garsaren.client.custom.loadstatus.InnerLoadingView;
import com.garsaren.client.custom.pulltorefresh.PullToRefreshBase;
import com.garsaren.client.custom.pulltorefresh.PullToRefreshListView;
import com.garsaren.client.util.Logger;
import com.garsaren.client.util.ToastUtils;
import com.garsaren.lib.image.ImageOptions;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.DateUtil;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.StringUtils;

import java.util.List;

/**
* Module:提现记录界面<br>
*/
public class WithdrawRecodeListActivity
    extends BaseActivity
    implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /** 响应数据解密密钥 */
    private static final String KEY = ApiUrls.DES_KEY;
    /**
     * Passed to queryWithdrawList and matched by the case 101 in onDateResult; the two must agree,
     * or replies are ignored.
     */
    private final int requestCode = 101;
    private PullToRefreshListView refreshListView;
    private InnerLoadingView loadingView;
    private WithdrawRecordAdapter adapter;
    /**
     * Next page to request, starting at 1; only a non-empty reply advances it.
     */
    private int pageIndex = 1;
    /**
     * Set to today's date as yyyy-MM-dd in onStart and sent with every request.
     */
    private String orderDate = "";

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.mine_withdraw_recode_list);
        initFields();
        // Views and the adapter are created here, before onStart fetches, because loadWithdrawList
        // and onDateResult use refreshListView and adapter.
        onReload();
    }

    public void initFields() {}

    @Override
    public void onReload() {
        initLoadingDialog(this);
        initTopBar();
        setClickListener(this);
        setTitleText("提现记录");
        setLeftButtonImage(R.mipmap.btn_ic_back_white);
        loadingView = (InnerLoadingView)findActivityView(this, R.id.inner_loadding);
        adapter = new WithdrawRecordAdapter(this);
        refreshListView = (PullToRefreshListView)findActivityView(this, R.id.listView);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);// 设置拉动上、拉下的刷新模式都有
        refreshListView.setAdapter(adapter);
        // This activity handles both pull directions through onPullDownToRefresh and
        // onPullUpToRefresh.
        refreshListView.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        switch (i) {
            case R.id.leftBtnIb:
                finish();
                playBackwardTransition();
                break;
        }
    }

    @Override
    public void onDateResult(int requestCode, int statusCode, String errMsg, ResultHolder holder) {
        // The dialog is dismissed and the pull indicator stopped before the request code is
        // checked, so both end for every reply, success or not.
        super.onDateResult(requestCode, statusCode, errMsg, holder);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }

        switch (requestCode) {
            case 101: {
                WithdrawInfo data = null;
                // isAvailable(statusCode) gates transport-level success; the body is then read
                // from the holder as a String.
                if (BaseModel.isAvailable(statusCode)) {
                    String response_data = (String)holder.getValue();
                    if (!StringUtils.isEmpty(response_data)) {
                        BaseResponeInfo responeInfo =
                            JSONObject.parseObject(response_data, BaseResponeInfo.class);
                        // responseData is DES-encrypted; it is decrypted only when non-empty,
                        // otherwise the empty value goes straight to parsing.
                        String baseResponeData = responeInfo.responseData;
                        Logger.info("garsaren", "errCode: " + responeInfo.errCode);
                        Logger.info("garsaren", "response_data_des: " + baseResponeData);
                        if (!StringUtils.isEmpty(baseResponeData)) {
                            baseResponeData = DesUtil.decrypt(baseResponeData, KEY);
                            Logger.info("garsaren", "response_data_redes: " + baseResponeData);
                        }

                        // "00" is the success code; any other code carries errMsg for display.
                        if ("00".equals(responeInfo.errCode)) {
                            data = JSONObject.parseObject(baseResponeData, WithdrawInfo.class);
                            if (data != null) {
                                if (loadingView != null) {
                                    loadingView.onSuccess();
                                }
                                List<WithdrawInfo> list = data.list;
                                // For a non-empty page, page 1 first drops old rows; the whole
                                // WithdrawInfo becomes the header, whose transDate prefixes each
                                // row's time. Only here does pageIndex grow: after pages 1 and 2
                                // it is 3, and an empty page 3 leaves it at 3, so the next pull-up
                                // asks for page 3 again.
                                if (list != null && !list.isEmpty()) {
                                    if (pageIndex == 1) {
                                        adapter.clear();
                                    }
                                    adapter.setHeaderInfo(data);
                                    adapter.appendList(list);
                                    pageIndex++;
                                }
                                else {
                                    // An empty first page shows the no-records message in the
                                    // loading view; an empty later page leaves the rows as they
                                    // are.
                                    if (pageIndex == 1) {
                                        if (loadingView != null) {
                                            adapter.clear();
                                            loadingView.onLoading("暂时没有提现信息！");
                                        }
                                    }
                                }
                            }
                            else {
                                if (pageIndex == 1) {
                                    if (loadingView != null) {
                                        adapter.clear();
                                        loadingView.onLoading("暂时没有提现信息！");
                                    }
                                }
                            }
                        }
                        else {
                            // A server error on page 1 replaces the list with errMsg in the
                            // loading view; on a later page it shows a dialog and keeps the loaded
                            // rows.
                            if (pageIndex == 1) {
                                if (loadingView != null) {
                                    adapter.clear();
                                    loadingView.onLoading(responeInfo.errMsg);
                                }
                            }
                            else {
                                ToastUtils.showMessageDialog(this, responeInfo.errMsg);
                            }
                        }
                    }
                    else {
                        if (pageIndex == 1) {
                            adapter.clear();
                            if (loadingView != null) {
                                loadingView.onLoading("请求提现信息异常！");
                            }
                        }
                    }
                }
                else {
                    // A transport failure on page 1 clears the list and shows the request-error
                    // message; on later pages it is silent.
                    if (pageIndex == 1) {
                        adapter.clear();
                        if (loadingView != null) {
                            loadingView.onLoading("请求提现信息异常！");
                        }
                    }
                }
            }
                break;
        }
    }

    /* 抓取数据 */
    private void loadWithdrawList() {
        // Without a network the request is not sent, the pull indicator is stopped and pageIndex
        // stays unchanged.
        if (NetworkUtils.isNetworkAvailable()) {
            /* 加载提现列表信息 */
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            // Sends the query type, the date, the all-status filter and the current page; the
            // reply comes back to onDateResult through this activity.
            ApiClient.getInstance().queryWithdrawList(requestCode, "ORDER_QUERY",
                orderDate, StatusCodes.STATUS_ALL, pageIndex, this);
        }
        else {
            if (refreshListView != null) {
                refreshListView.onRefreshComplete();
            }
            ToastUtils.showMessageDialog(this, getString(R.string.error_net_unavailable));
        }
    }

    /**
    * 提现记录列表Item
    */
    public class WithdrawRecordAdapter
        extends BaseListAdapter<WithdrawInfo> {
        private LayoutInflater inflater;
        /**
         * The first appendList adopts the list it is given as records; later pages are added into
         * that same list with addAll.
         */
        private List<WithdrawInfo> records;
        /**
         * Mirrors records.size() after each setRecords, appendList or clear and is what getCount
         * reports.
         */
        private int count = 0;
        /**
         * WithdrawInfo of the last non-empty page; its transDate prefixes every row's time.
         */
        private WithdrawInfo headerInfo;
        private ImageOptions imageOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOnDisc(
            true).setErrorResId(R.drawable.ic_good_default).setLoadingResId(
            R.drawable.ic_good_default).build();
        private Context context;

        public WithdrawRecordAdapter(Context ctx) {
            context = ctx;
            inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * @return the records
         */
        public List<WithdrawInfo> getList() {
            return records;
        }

        public void setHeaderInfo(WithdrawInfo headerInfo) {
            this.headerInfo = headerInfo;
        }

        public void setRecords(List<WithdrawInfo> newRecords) {
            records = newRecords;
            count = this.records != null ? records.size() : 0;
            notifyDataSetChanged();
        }

        public void appendList(List<WithdrawInfo> list) {
            // With records set, the new page is appended in place; otherwise the given list
            // becomes records.
            if (records != null) {
                records.addAll(list);
            }
            else {
                records = list;
            }
            count = records != null ? records.size() : 0;
            notifyDataSetChanged();
        }

        @Override
        public void clear() {
            // Empties the list in place rather than dropping it, and resets count to 0 so the list
            // view shows no rows.
            if (records != null) {
                records.clear();
            }
            count = 0;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Returns null when there are no records; position must stay below count.
            return records != null && !records.isEmpty() ? records.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            View convertView = view;
            if (convertView == null) {
                convertView =
                    inflater.inflate(R.layout.mine_withdraw_recode_list_item, arg2, false);
            }

            // Rows are filled only when a record exists at this position; otherwise the recycled
            // view is returned as it is.
            WithdrawInfo data =
                records != null && !records.isEmpty() ? records.get(position) : null;

            if (data != null) {
                ((TextView)ViewHolder.findViewCached(convertView, R.id.recodeIdTv)).setText("编号："
                    + data.externalId);
                ((TextView)ViewHolder.findViewCached(convertView, R.id.timeTv))
                    .setText((headerInfo != null ? headerInfo.transDate : "") + " "
                        + data.transTime);
                ((TextView)ViewHolder.findViewCached(convertView, R.id.moneyTv))
                    .setText("提现金额：¥" + StringUtils.formatAmount(data.amount));

                // Label and color come from setStateText; the time text is the header date, a
                // space and transTime, so with no header it starts with a space.
                TextView stateMsgTv =
                    (TextView)ViewHolder.findViewCached(convertView, R.id.stateMsgTv);
                setStateText(stateMsgTv, data.state, data.status);
            }
            return convertView;
        }
    }

    /**
     * 设置状态文字
     */
    private void setStateText(TextView textView, String state, String status) {
        // Starts green; a known state replaces status with a fixed label, and REJECT and FAIL turn
        // it red. An unknown state keeps the server's status text in green: state "FAIL" gives the
        // failed label in red, while state "XYZ" with status "done" shows "done" in green.
        int color = Color.parseColor("#0dba07");
        if ("NON".equals(state)) {// 未加急
            status = "未加急";
        }
        else if ("INIT".equals(state)) {// 初始化
            status = "初始化";
        }
        else if ("AUDITING".equals(state)) {// 审核中
            status = "审核中...";
        }
        else if ("REJECT".equals(state)) {// 拒绝
            status = "拒绝";
            color = Color.RED;
        }
        else if ("WAIT_SETTLE".equals(state)) {// 待结算
            status = "待结算";
        }
        else if ("SETTLEING".equals(state)) {// 结算中
            status = "结算中...";
        }
        else if ("WAIT_REMIT".equals(state)) {// 待付款
            status = "待付款";
        }
        else if ("REMITING".equals(state)) {// 付款中
            status = "付款中...";
        }
        else if ("FAIL".equals(state)) {// 付款失败
            status = "付款失败";
            color = Color.RED;
        }
        else if ("SUCCESS".equals(state)) {// 付款成功
            status = "付款成功";
        }
        textView.setText(status);
        textView.setTextColor(color);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, so returning from another screen reloads
        // from page 1 with the current date.
        orderDate = DateUtil.formatCurrent("yyyy-MM-dd");
        pageIndex = 1;
        loadWithdrawList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts at page 1, so the reply clears the adapter before adding rows.
        if (refreshListView != null) {
            refreshListView.setRefreshing();
        }
        pageIndex = 1;
        loadWithdrawList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (refreshListView != null) {
            refreshListView.setRefreshing();
        }
        // Pull-up keeps pageIndex, which onDateResult advanced after the last non-empty page.
        loadWithdrawList();
    }
}
