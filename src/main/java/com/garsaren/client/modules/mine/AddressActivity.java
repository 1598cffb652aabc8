/*
 * Lists the signed-in user's shipping addresses and shows the default one in a header. From here
 * the user can add, edit or delete an address, or mark one as default; when opened with the select
 * flag, it also returns a picked address to its caller. onCreate reads the flag and binds views
 * through onReload, then either shows the cached default and requests the list, or asks for login
 * first. Each server reply arrives in onDateResult, keyed by request id: delete and set-default
 * replies start a fresh list request, and the list reply refreshes the adapter, header, cache and
 * remaining-slot text. The add/edit screen is started for result with request codes 302 and 309,
 * and a return with either code reloads the list.
 */
package com.garsaren.client.modules.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.SqMainReceiver;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.api.model.ShippingAddrInfo;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.base.BaseListAdapter;
import com.garsaren.client.base.ResultListener;
import com.garsaren.client.cache.UserInfoCache;
import com.garsaren.client.common.ActivityTracker;
import com.garsaren.client.custom.loadstatus.InnerLoadingView;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.util.ActivityTransitions;
import com.garsaren.client.util.DialogUtils;
import com.garsaren.lib.custom.IListViewListener;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.IdUtil;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.SharedPrefs;
import com.garsaren.lib.util.ToastUtils;

import java.util.ArrayList;

/**
 * 收货地址管理
 */
public class AddressActivity extends BaseActivity implements ResultListener, IListViewListener {
    private boolean isRefreshing = false;// 是否正在刷新
    private boolean mCanAddAddress = true;// 是否还能添加收货地址
    private int mpage = 1;// 分页页数
    /**
     * Also serves as the address limit: updateAddressList counts the remaining slots against it.
     */
    private int mpageSize = 10;// 每页数据量
    private TextView nameAndPhoneTv, addressDetailTv, addressCountTv;
    private ShippingAddrInfo defaultAddress;
    private SharedPrefs settings;
    private ListView listView;
    private AddressAdapter adapter;
    private InnerLoadingView loadingView;
    /**
     * Read from the is_address_select extra. When true, tapping a row or the default header
     * finishes with result code 304 and the chosen address.
     */
    private boolean isSelectMode = false;
    private static final int REQUEST_SELECT = 23;
    private static final int REQUEST_MANAGE = 24;

    /**
     * 显示默认地址. It is called with the cached default address and with the default entry of a
     * loaded list, or null when there is none; in select mode the header click returns it.
     */
    private void showDefaultAddress(ShippingAddrInfo shippingAddrInfo) {
        defaultAddress = shippingAddrInfo;
        nameAndPhoneTv.setText(shippingAddrInfo == null ? "" : shippingAddrInfo.name + " " + shippingAddrInfo.mobile);
        addressDetailTv.setText(shippingAddrInfo == null ? "" : shippingAddrInfo.provinceName + " " + shippingAddrInfo.cityName + " " + shippingAddrInfo.areaName + " " + shippingAddrInfo.addr);
    }

    /**
     * Sends request 203 with the token, the user name, the address id and a freshly generated id,
     * and the reply comes back through onDateResult. When offline, only a toast is shown and
     * nothing is sent.
     */
    private void deleteAddress(String addrId) {
        if (NetworkUtils.isNetworkAvailable()) {
            ApiClient.getInstance().deleteShippingAddress(203, UserManager.getInstance().getToken(), UserManager.getInstance()
                    .getUserName(), addrId, IdUtil.generateId(), this);
        } else {
            ToastUtils.show(R.string.error_net_unavailable);
        }
    }

    /**
     * Request 204 also carries the account id. The row toggle always passes "1", and a successful
     * reply reloads the list so the header and toggles follow the server's state.
     */
    private void setAddressDefault(String addrId, String defaultFlag) {
        if (NetworkUtils.isNetworkAvailable()) {
            ApiClient.getInstance().setDefaultAddress(204, UserManager.getInstance().getToken(), UserManager.getInstance()
                    .getAccountId(), UserManager.getInstance().getUserName(), addrId, defaultFlag, IdUtil.generateId(), this);
        } else {
            ToastUtils.show(R.string.error_net_unavailable);
        }
    }

    /**
     * Derives the header, the cached default and the remaining-slot text from one loaded list. If
     * several entries are marked default, each is cached and shown in turn, so the last one wins.
     */
    private void updateAddressList(ArrayList<ShippingAddrInfo> list) {
        int addrCount = 0;
        // a list with no default entry shows, caches and returns no default
        showDefaultAddress(null);
        if (list != null && !list.isEmpty()) {
            addrCount = list.size();
            for (ShippingAddrInfo shippingAddrInfo : list) {
                if (shippingAddrInfo != null) {
                    // 缓存默认地址
                    if (shippingAddrInfo.isDefault()) {
                        UserInfoCache.getInstance().saveShippingAddress(shippingAddrInfo);
                        showDefaultAddress(shippingAddrInfo);
                    }
                }
            }
        }
        if (defaultAddress == null) {
            UserInfoCache.getInstance().saveShippingAddress(null);
        }
        // Example: 7 addresses give 10 - 7 = 3 slots left, and 10 or more give 0. The first format
        // argument is the fixed limit 10.
        if (addrCount >= mpageSize) {
            mCanAddAddress = false;
            addressCountTv.setText(String.format(getString(R.string.address_add_available_text), 10, 0));
        } else {
            mCanAddAddress = true;
            addressCountTv.setText(String.format(getString(R.string.address_add_available_text), 10, mpageSize - addrCount));
        }
    }

    /**
     * Re-reads the select flag from the launching intent on every call; a missing extras bundle
     * leaves the current flag as it was.
     */
    private void initFields() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isSelectMode = bundle.getBoolean("is_address_select", false);
        }
        settings = new SharedPrefs(this, "setting");
    }

    /**
     * 返回结果
     */
    private void returnResult(int resultCode, Bundle data) {
        // Outside select mode this does nothing, so the screen stays open.
        if (isSelectMode) {
            NavigatorCompat.finishWithResult(this, resultCode, data);
        }
    }

    /**
     * The header first shows the cached default; the list reply later replaces it with the
     * server's default, or with nothing.
     */
    private void showCachedAddressAndLoad() {
        defaultAddress = UserInfoCache.getInstance().getShippingAddress();
        showDefaultAddress(defaultAddress);
        loadAddressList();
    }

    /**
     * Uses request id 206 and puts the loading view into its loading state before sending;
     * onDateResult clears it. When offline, a long toast is shown and the loading view is left
     * unchanged.
     */
    private void loadAddressList() {
        if (NetworkUtils.isNetworkAvailable()) {
            loadingView.onLoading("加载中...");
            ApiClient.getInstance().queryShippingAddress(206, UserManager.getInstance().getToken(),
                    UserManager.getInstance().getUserName(), "", this);
        } else {
            ToastUtils.showLong(R.string.error_net_unavailable);
        }
    }

    /**
     * Handles only request code 101. When logged in, it re-reads the select flag, rebinds all
     * views with a new adapter and reloads; otherwise it opens the login screen without waiting
     * for a result.
     */
    @Override
    public void onResult(int requestCode, Intent intent) {
        switch (requestCode) {
            case 101:
                if (UserManager.getInstance().isLoggedIn()) {
                    initFields();
                    onReload();
                    showCachedAddressAndLoad();
                } else {
                    NavigatorCompat.startLogin(this, null);
                }
                break;
        }
    }

    /**
     * This binds every view and creates a new adapter, so it must run before showCachedAddressAndLoad.
     * loadAddressList needs loadingView and updateAddressList needs addressCountTv.
     */
    @Override
    public void onReload() {
        initLoadingDialog(this);
        initTopBar();
        setTitleText("收货地址");
        bindClickListeners();
        setLeftButtonImage(R.mipmap.btn_ic_back);
        findViewById(R.id.defaultAddrLl).setOnClickListener(this);
        nameAndPhoneTv = (TextView) findActivityView(this, R.id.nameAndPhoneNoTv);
        addressDetailTv = (TextView) findActivityView(this, R.id.addrDetailTv);
        addressCountTv = (TextView) findActivityView(this, R.id.addrCountTv);
        addressCountTv.setText(String.format(getString(R.string.address_add_available_text), 10, 10));
        findActivityView(this, R.id.addAddrBtnTv).setOnClickListener(this);
        adapter = new AddressAdapter(this);
        listView = (ListView) findActivityView(this, R.id.listView);
        listView.setAdapter(adapter);
        loadingView = (InnerLoadingView) findActivityView(this, R.id.inner_loadding);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 301 is the login started by onCreate, and only a result code of 301 is acted on. If
            // the user is still not logged in, the screen closes with the back animation; any
            // other result code leaves the screen as it is.
            case 301:
                if (resultCode == 301) {
                    if (UserManager.getInstance().isLoggedIn()) {
                        showCachedAddressAndLoad();
                    } else {
                        this.finish();
                        ActivityTransitions.slideBackward(this);
                    }
                }
                break;
            // 302 and 309 are the add and edit launches, and the list reloads whatever their
            // result code is.
            case 302:
            case 309:
                loadAddressList();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.leftTextTv:
            case R.id.leftBtnIb:
                this.finish();
                ActivityTransitions.slideBackward(this);
                break;
            case R.id.addAddrBtnTv:
                Bundle bundle = new Bundle();
                // The empty bundle has no addr_is_edit flag, so the screen opens in add mode.
                NavigatorCompat.startAddressAddForResult(activity, 302, bundle);
                break;
            case R.id.defaultAddrLl:
                // Ignored outside select mode, and also when no default address is known yet.
                if (isSelectMode) {
                    if (defaultAddress != null) {
                        Bundle data = new Bundle();
                        data.putSerializable("obj_shipping_Addr", defaultAddress);
                        returnResult(304, data);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removed again in onDestroy.
        SqMainReceiver.addListener(this);
        setContentView(R.layout.mine_addr_list);
        initFields();
        onReload();
        if (UserManager.getInstance().isLoggedIn()) {
            showCachedAddressAndLoad();
        } else {
            Bundle bundle = new Bundle();
            // The flag goes into the bundle given to the login screen, which is started with
            // request code 301, the code onActivityResult handles.
            bundle.putBoolean("KEY_IS_LOGIN_RESULT", true);
            NavigatorCompat.startLoginForResult(this, 301, bundle);
        }
    }

    @Override
    public void onDateResult(int requestId, int rspCode, String rspMsg, ResultHolder resultHolder) {
        // Every reply, of any id and whether it succeeded or failed, first clears both the loading
        // dialog and the inner loading view; the 206 branch may put the loading view back into its
        // message state.
        loadingDialog.dismiss();
        loadingView.onSuccess();
        switch (requestId) {
            case 203:
                // 删除地址
                if (BaseModel.isAvailable(rspCode)) {
                    loadAddressList();
                    ToastUtils.show(rspMsg);
                } else {
                    ToastUtils.show(R.string.error_request);
                }
                break;
            case 206:
                // 加载地址
                if (BaseModel.isAvailable(rspCode)) {
                    // An empty list and a failed load both reuse the loading view to show the
                    // empty-address message. A failed load keeps whatever list the adapter had.
                    ArrayList<ShippingAddrInfo> list = (ArrayList<ShippingAddrInfo>) resultHolder.getValue();
                    adapter.setList(list);
                    updateAddressList(list);
                    if (list != null && !list.isEmpty()) {
                        loadingView.onSuccess();
                    } else {
                        loadingView.onLoading("你还没有收货地址，去添加一条吧！");
                    }
                } else {
                    loadingView.onLoading("你还没有收货地址，去添加一条吧！");
                    ToastUtils.show(rspMsg);
                }
                break;
            case 204:
                // 设置默认地址
                if (BaseModel.isAvailable(rspCode)) {
                    loadAddressList();
                }
                break;
            // Handled like a delete reply: on success, a reload and the server message; on
            // failure, the generic error.
            case 209:
                if (BaseModel.isAvailable(rspCode)) {
                    loadAddressList();
                    ToastUtils.show(rspMsg);
                } else {
                    ToastUtils.show(R.string.error_request);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SqMainReceiver.removeListener(this);
    }

    /**
     * Load-more and refresh are empty, and the list is fetched only through loadAddressList.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The package name and class name are joined without a separator, e.g.
        // "com.garsaren.client.modules.mineAddressActivity".
        ActivityTracker.trackActivityPage(this, getClass().getPackage().getName()+"AddressActivity");
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Builds the same name string as onPause.
        ActivityTracker.trackActivityEvent(this, getClass().getPackage().getName()+"AddressActivity");
    }

    /**
     * Keeps its own reference to the list and its size next to the base class's copy. getCount
     * reads that size, so rows appear only after setList or the two-argument constructor has set
     * it.
     */
    public class AddressAdapter extends BaseListAdapter<ShippingAddrInfo> {
        private ArrayList<ShippingAddrInfo> addressList;
        private Context context;
        private LayoutInflater inflater;
        private int count = 0;

        public AddressAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public AddressAdapter(Context context, ArrayList<ShippingAddrInfo> list) {
            this.context = context;
            this.addressList = list;
            // A null list gives a count of 0.
            this.count = list != null ? list.size() : 0;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an unset or empty list; otherwise position must be below the list
            // size.
            if (addressList != null && !addressList.isEmpty()) {
                return addressList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: convertView is inflated only once, and the listeners below are
            // set again on every bind, so each tap acts on the address currently at this position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mine_address_list_item, parent, false);
            }
            final ShippingAddrInfo address = addressList.get(position);
            if (address != null) {
                final TextView nameAndPhoneNoTv = (TextView) BaseListAdapter.ViewHolder.findViewCached(convertView, R.id.nameAndPhoneNoTv);
                nameAndPhoneNoTv.setText(address.name + " " + address.mobile);
                final TextView addrDetailTv = (TextView) BaseListAdapter.ViewHolder.findViewCached(convertView, R.id.addrDetailTv);
                addrDetailTv.setText(address.provinceName + " " + address.cityName + " " + address.areaName + " " + address.addr);
                final TextView defaultAddressSet = (TextView) BaseListAdapter.ViewHolder.findViewCached(convertView, R.id.defaultAddressSet);
                // The selected state marks the default row; tapping it sends set-default even when
                // the row is already the default.
                defaultAddressSet.setSelected(address.isDefault());
                defaultAddressSet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setAddressDefault(address.addrId, "1");
                    }
                });
                final TextView delAddrTv = (TextView) BaseListAdapter.ViewHolder.findViewCached(convertView, R.id.delAddrTv);
                delAddrTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The delete is sent only from the positive button of the confirmation;
                        // the neutral and negative buttons do nothing.
                        DialogUtils.showAlertDialog(AddressActivity.this, 2, "你确定要删除吗？", true, false, new DialogUtils.ThreeButtonListener() {

                            @Override
                            public void onPositiveButtonClick(Dialog dialog) {
                                String addrId = address.addrId;
                                deleteAddress(addrId);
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
                final TextView editAddrTv = (TextView) BaseListAdapter.ViewHolder.findViewCached(convertView, R.id.editAddrTv);
                editAddrTv.setOnClickListener(new View.OnClickListener() { // 编辑地址

                    @Override
                    public void onClick(View v) {
                        // Opens the add screen in edit mode with this address; on return, request
                        // code 309 makes onActivityResult reload the list.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("addr_is_edit", true);
                        bundle.putSerializable("obj_shipping_Addr", address);
                        NavigatorCompat.startAddressAddForResult(AddressActivity.this, 309,
                                bundle);
                    }
                });
                // Only in select mode does tapping the row return this address with result code
                // 304.
                if (isSelectMode) {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle data = new Bundle();
                            data.putSerializable("obj_shipping_Addr", address);
                            returnResult(304, data);
                        }
                    });
                }
            }
            return convertView;
        }

        @Override
        public void setList(ArrayList<ShippingAddrInfo> list) {
            super.setList(list);
            this.addressList = list;
            this.count = list != null ? list.size() : 0;
            notifyDataSetChanged();
        }
    }
}
