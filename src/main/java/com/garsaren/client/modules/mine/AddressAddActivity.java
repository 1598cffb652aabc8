/*
 * Shows a form that adds a shipping address or, when launched with the edit flag and an address,
 * changes an existing one. onCreate reads the extras, binds views and prefills the form, then
 * takes the city from saved settings and prefills again in edit mode. Tapping the area field opens
 * a picker that reports province, city and area. The submit button validates the fields, then
 * sends an update (205) or an add (202). A successful reply finishes with result 309 or 302, which
 * the address list uses to reload.
 */
package com.garsaren.client.modules.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.api.model.ShippingAddrInfo;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.base.ResultListener;
import com.garsaren.client.common.ActivityTracker;
import com.garsaren.client.custom.CtmAddressPopWindow;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.util.ActivityTransitions;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.IdUtil;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.ScreenUtil;
import com.garsaren.lib.util.SharedPrefs;
import com.garsaren.lib.util.StringUtils;
import com.garsaren.lib.util.ToastUtils;

/**
 * 添加收货地址页
 */
public class AddressAddActivity extends BaseActivity implements ResultListener {
    private View rootView;
    /**
     * Both come from the launching extras; edit mode without an address behaves as add mode on
     * submit.
     */
    private boolean isEditMode = false;
    private ShippingAddrInfo editingAddress;
    private TextView defaultCheckView;// 默认地址
    private RelativeLayout personalInfoLayout;// 个人信息
    private EditText nameEt, phoneEt, addrDetailEt;
    private RelativeLayout setDefaultLayout;

    private TextView submitButton, areaTv;
    private CtmAddressPopWindow areaPopup;
    private ListView popupListView;
    private SharedPrefs settings;
    /**
     * Form state sent to the server. defaultFlag is "1" or "0" and starts as not default, and
     * fullRegion is only checked for emptiness during validation.
     */
    private String receiverName = "", receiverPhone = "", province = "", city = "", area = "", defaultFlag = "0", detailAddr = "", fullRegion = "";
    private ListView listView;

    /**
     * Copies each field of the address into both the form state and the views, turning the default
     * flag into "1" or "0".
     */
    private void fillForm(ShippingAddrInfo address) {
        receiverName = address.name;
        receiverPhone = address.mobile;
        province = address.provinceName;
        city = address.cityName;
        area = address.areaName;
        detailAddr = address.addr;
        defaultFlag = address.isDefault() ? "1" : "0";
        nameEt.setText(address.name);
        phoneEt.setText(address.mobile);
        areaTv.setText(address.provinceName + " " + address.cityName + " " + address.areaName);
        addrDetailEt.setText(address.addr);
        if (address != null) {
            defaultCheckView.setSelected(address.isDefault());
        }
    }

    /**
     * Request 202 carries a freshly generated id; when offline, only a toast appears and nothing
     * is sent.
     */
    private void saveAddress(String name, String mobile, String provinceName, String cityName, String areaName, String addr, String flag) {
        if (NetworkUtils.isNetworkAvailable()) {
            ApiClient.getInstance().addShippingAddress(202, UserManager.getInstance().getToken(), UserManager.getInstance()
                    .getUserName(), name, mobile, provinceName, cityName, areaName, addr, flag, IdUtil.generateId(), this);
        } else {
            ToastUtils.show(R.string.error_net_unavailable);
        }
    }

    /**
     * Request 205 names the address by addrId and carries all the form values along with it.
     */
    private void updateAddress(String addrId, String name, String mobile, String provinceName, String cityName, String areaName, String addr, String defaultFlag) {
        if (NetworkUtils.isNetworkAvailable()) {
            ApiClient.getInstance().updateShippingAddress(205, UserManager.getInstance().getToken(), UserManager.getInstance()
                    .getUserName(), addrId, name, mobile, provinceName, cityName, areaName, addr, defaultFlag, IdUtil.generateId(), this);
        } else {
            ToastUtils.show(R.string.error_net_unavailable);
        }
    }

    private void initFields() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isEditMode = bundle.getBoolean("addr_is_edit", false);
            editingAddress = (ShippingAddrInfo) bundle.getSerializable("obj_shipping_Addr");
        }
        settings = new SharedPrefs(this, "setting");
    }

    /**
     * Overwrites city with the saved city_name setting, or with an empty string when it is unset.
     */
    private void loadSavedCity() {
        city = settings.getString("city_name", "");
    }

    /**
     * Reads the views into the form fields, then checks name, phone, region and detail in that
     * order; only the first empty one is reported, and false is returned.
     */
    private boolean validateInput() {
        boolean result = false;
        receiverName = nameEt.getText().toString();
        receiverPhone = phoneEt.getText().toString();
        String fullArea = areaTv.getText().toString();
        // Example: with city "C" and area text "P C A", fullRegion becomes "C/P C A"; an empty
        // city matches any text, so the text is used as is. Empty area text leaves fullRegion at
        // its previous value, which stays empty until first set.
        if (!StringUtils.isEmpty(fullArea)) {
            if (fullArea.startsWith(city)) {
                fullRegion = areaTv.getText().toString();
            } else {
                fullRegion = city + "/" + areaTv.getText().toString();
            }
        }
        detailAddr = addrDetailEt.getText().toString();
        if (StringUtils.isEmpty(receiverName)) {
            ToastUtils.show("请输入收件人姓名");
        } else if (StringUtils.isEmpty(receiverPhone)) {
            ToastUtils.show("请输入收件人联系电话");
        } else if (StringUtils.isEmpty(fullRegion)) {
            ToastUtils.show("请输入收件地区");
        } else if (StringUtils.isEmpty(detailAddr)) {
            ToastUtils.show("请输入收件人详细地址");
        } else {
            result = true;
        }
        return result;
    }

    private void showAreaPicker() {
        // Builds a new popup on each tap, half the screen tall and pinned to the bottom, and hands
        // it the area view; the three values it reports land in province, city and area.
        areaPopup = new CtmAddressPopWindow(this, 3);
        areaPopup.setAddressTextView(areaTv);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(this) / 2);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        areaPopup.setContentViewLayoutParams(layoutParams);
        areaPopup.setAnimationStyle(R.style.AnimationDialogIphone);
        areaPopup.showAsPullUp(rootView, 0, 0);
        areaPopup.setOnResultListener(new CtmAddressPopWindow.OnResultListener() {
            @Override
            public void onResult(int requestLevel, String prvcCode, String cityCode, String regionCode) {
                province = prvcCode;
                city = cityCode;
                area = regionCode;
            }
        });
    }

    @Override
    public void onReload() {
        initTopBar();
        setTitleText("添加送货地址");
        bindClickListeners();
        setLeftButtonImage(R.mipmap.btn_ic_back);
        rootView = findActivityView(this, R.id.rootRl);
        personalInfoLayout = (RelativeLayout) findActivityView(this, R.id.personalInfoRl);
        personalInfoLayout.setOnClickListener(this);
        nameEt = (EditText) findActivityView(this, R.id.receivedNameTv);
        phoneEt = (EditText) findActivityView(this, R.id.phoneNoEtt);
        areaTv = (TextView) findActivityView(this, R.id.areaTv);
        areaTv.setOnClickListener(this);
        addrDetailEt = (EditText) findActivityView(this, R.id.addrDetailEtt);
        findActivityView(this, R.id.personalAddress).setOnClickListener(this);
        setDefaultLayout = (RelativeLayout) findActivityView(this, R.id.doSetDefaultRl);
        setDefaultLayout.setOnClickListener(this);
        defaultCheckView = (TextView) findActivityView(this, R.id.defaultAddressSet);
        defaultCheckView.setOnClickListener(this);
        submitButton = (TextView) findActivityView(this, R.id.addAddrBtnTv);
        submitButton.setOnClickListener(this);
        // In edit mode the form is prefilled here, before onCreate loads the saved city.
        if (isEditMode && editingAddress != null) {
            fillForm(editingAddress);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
                hideSoftInput(submitButton);
                // In edit mode with an address, the update is sent and the break skips the add
                // path; edit mode without an address falls through to an add.
                if (isEditMode) {
                    if (editingAddress != null) {
                        if (validateInput()) {
                            updateAddress(editingAddress.addrId, receiverName, receiverPhone, province, city, area, detailAddr, defaultFlag);
                        }
                        break;
                    }
                }
                if (validateInput()) {
                    saveAddress(receiverName, receiverPhone, province, city, area, detailAddr, defaultFlag);
                }
                break;
            case R.id.areaTv:
                hideSoftInput(areaTv);
                showAreaPicker();
                break;
            case R.id.doSetDefaultRl:
            case R.id.defaultAddressSet:
                // The row and the check view toggle the same state, keeping defaultFlag in step
                // with the selected state.
                boolean selected = !defaultCheckView.isSelected();
                if (selected) {
                    defaultFlag = "1";
                } else {
                    defaultFlag = "0";
                }
                defaultCheckView.setSelected(selected);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_address_add);
        initFields();
        onReload();
        loadSavedCity();
        // This second fillForm must stay after loadSavedCity, otherwise the saved city
        // setting replaces the edited address's city.
        if (isEditMode) {
            if (editingAddress != null) {
                fillForm(editingAddress);
            }
        }
    }

    @Override
    public void onDateResult(int requestId, int rspCode, String rspMsg, ResultHolder resultHolder) {
        // Only successes act; a failed reply leaves the form open with no message. The result
        // codes 302 and 309 match the request codes the list screen launched with.
        switch (requestId) {
            case 202:// 添加收货地址
                if (BaseModel.isAvailable(rspCode)) {
                    NavigatorCompat.finishWithResult(this, 302, null);
                }
                break;
            case 205:// 更新收货地址
                if (BaseModel.isAvailable(rspCode)) {
                    NavigatorCompat.finishWithResult(this, 309, null);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name is the package name joined directly to the class name.
        ActivityTracker.trackActivityPage(this, getClass().getPackage().getName()+"AddressAddActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.trackActivityEvent(this, getClass().getPackage().getName()+"AddressAddActivity");
    }
}
