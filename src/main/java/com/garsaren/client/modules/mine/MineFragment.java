/*
 * Builds the "mine" tab: it inflates a layout, binds every menu row and button to this fragment as
 * click listener, and routes each tap by view id to a screen via Navigator, a message dialog or a
 * phone dial. Most entries first ask UserManager whether the user is logged in; when not, they
 * start the login screen for a result with request code 301, mostly through NavigatorCompat with a
 * KEY_IS_LOGIN_RESULT flag. onCreateView must run before initView or onResume, because both write
 * to phoneNoText, which onReload looks up in the inflated rootView. The host activity is kept as a
 * UriCallback that forwardUri hands URIs to.
 */
package com.garsaren.client.modules.mine;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsaren.client.Navigator;
import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.SqMainReceiver;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.base.BaseFragment;
import com.garsaren.client.common.ActivityTracker;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.logic.push.MyReceiver;
import com.garsaren.client.util.ToastUtils;
import com.garsaren.client.view.RoundedImageView;
import com.garsaren.lib.util.PhoneInfo;

/**
 * 我的
 * <p/>
 * Activities that contain this fragment must implement the
 * {@link BaseActivity.UriCallback} interface to handle
 * interaction events. Use the {@link MineFragment#newInstance} factory method
 * to create an instance of this fragment.
 */
public class MineFragment extends BaseFragment {
    /** the fragment initialization parameters */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back into
     * param1 and param2.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Layout inflated in onCreateView; onReload finds every child view inside it, so it must be
     * set before onReload runs.
     */
    private View rootView;
    private View topView;
    private LinearLayout orderListLayout;
    private TextView notPayOrderBtn;
    private TextView deliveryOrderBtn;
    private TextView refundOrderBtn;
    private TextView completeOrderBtn;
    private String param1;
    private String param2;
    private LinearLayout addressLayout;
    private LinearLayout memberLayout;

    /**
     * Host activity, cast in onAttach and set to null in onDetach, so forwardUri does nothing
     * while the fragment is detached.
     */
    private BaseActivity.UriCallback listener;
    private Handler handler;
    /**
     * Created in onCreateView and used only by the customer row to place a call.
     */
    private PhoneInfo phoneCaller;

    private RelativeLayout messageLayout;
    private LinearLayout qualifyLayout;
    private LinearLayout deviceLayout;
    private LinearLayout cardCertLayout;
    private LinearLayout settingLayout;
    private LinearLayout customerLayout;
    private LinearLayout versionLayout;
    private LinearLayout clearCacheLayout;
    private LinearLayout moreLayout;
    private LinearLayout exitLoginLayout;
    private Button loginButton;
    private Button registerButton;
    private View loginBeforeView;
    private View loginAfterView;
    private RoundedImageView avatarImage;
    private TextView phoneNoText;
    private TextView balanceText;
    private TextView withdrawText;

    /**
     * Use this factory method to create a new instance of this fragment using
     * the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MineFragment.
     */
    public static MineFragment newInstance(String param1, String param2) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void initPhoneCaller() {
        // getContext() is the attached host, which is available here because this runs from
        // onCreateView; initTelephony is called once before any dial.
        phoneCaller = new PhoneInfo(getContext());
        phoneCaller.initTelephony();
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int type = msg.what;
            }
        };
    }

    /**
     * 打开订单列表
     *
     * @param menuIndex
     */
    private void openOrderList(int menuIndex) {
        // menuIndex picks the starting tab of the order list: onClick passes 0 for the whole order
        // row and the unpaid button, 1 for delivery, 2 for refund and 3 for completed. When logged
        // out the index is not passed on; login is started instead.
        Bundle params = new Bundle();
        if (UserManager.getInstance().isLoggedIn()) {
            params.putInt("ORDER_TITLE_MENU_INDEX", menuIndex);
            Navigator.startOrderList(getActivity(), params);
        } else {
            params.putBoolean("KEY_IS_LOGIN_RESULT", true);
            NavigatorCompat.startLoginForResult(getActivity(), 301, params);
        }
    }

    /**
     * Hands a URI to the host's UriCallback; with no host attached the URI is dropped.
     */
    public void forwardUri(Uri uri) {
        if (listener != null) {
            listener.onUriResult(uri);
        }
    }

    @Override
    public void initView() {
        // Reads phoneNoText, so it needs onCreateView to have run; the header shows the account id
        // when logged in and the login prompt otherwise, the same rule onResume applies.
        ActivityTracker.trackFragmentStart(this);
        if (UserManager.getInstance().isLoggedIn()) {
            phoneNoText.setText(UserManager.getInstance().getAccountId());
        } else {
            phoneNoText.setText("立即登录");
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onReload() {
        // Looks up each child view in rootView and registers this fragment as its click listener,
        // so onClick receives every tap and tells them apart by view id.
        initLoadingDialog(getActivity());
        topView = findChildView(rootView, R.id.top);
        setTopBar(topView);
        setTitleText("我的");
        setClickListener(this);
        loginButton = (Button) findChildView(rootView, R.id.loginBtn);
        loginButton.setOnClickListener(this);
        registerButton = (Button) findChildView(rootView, R.id.registeBtn);
        registerButton.setOnClickListener(this);
        loginBeforeView = findChildView(rootView, R.id.loginBefore);
        loginAfterView = findChildView(rootView, R.id.loginAfter);
        loginAfterView.setOnClickListener(this);
        avatarImage = (RoundedImageView) findChildView(rootView, R.id.avatarIv);
        phoneNoText = (TextView) findChildView(rootView, R.id.phoneNoTv);
        orderListLayout = (LinearLayout) findChildView(rootView, R.id.itemOrderListLl);
        orderListLayout.setOnClickListener(this);
        notPayOrderBtn = (TextView) findChildView(rootView, R.id.notPayOrderListBtn);
        notPayOrderBtn.setOnClickListener(this);
        deliveryOrderBtn = (TextView) findChildView(rootView, R.id.deliveryOrderListBtn);
        deliveryOrderBtn.setOnClickListener(this);
        refundOrderBtn = (TextView) findChildView(rootView, R.id.refundOraftermarketBtn);
        refundOrderBtn.setOnClickListener(this);
        completeOrderBtn = (TextView) findChildView(rootView, R.id.complateOrderListBtn);
        completeOrderBtn.setOnClickListener(this);
        addressLayout = (LinearLayout) findChildView(rootView, R.id.itemAddrListLl);
        addressLayout.setOnClickListener(this);
        memberLayout = (LinearLayout) findChildView(rootView, R.id.itemMyMemberLl);
        memberLayout.setOnClickListener(this);
        messageLayout = (RelativeLayout) findChildView(rootView, R.id.itemMyMsgLl);
        messageLayout.setOnClickListener(this);
        qualifyLayout = (LinearLayout) findChildView(rootView, R.id.itemQualifyLl);
        qualifyLayout.setOnClickListener(this);
        deviceLayout = (LinearLayout) findChildView(rootView, R.id.itemDeviceLl);
        deviceLayout.setOnClickListener(this);
        cardCertLayout = (LinearLayout) findChildView(rootView, R.id.itemCardCertyLl);
        cardCertLayout.setOnClickListener(this);
        settingLayout = (LinearLayout) findChildView(rootView, R.id.itemSettingLl);
        settingLayout.setOnClickListener(this);
        customerLayout = (LinearLayout) findChildView(rootView, R.id.itemCustomerLl);
        customerLayout.setOnClickListener(this);
        versionLayout = (LinearLayout) findChildView(rootView, R.id.itemVersionLl);
        versionLayout.setOnClickListener(this);
        clearCacheLayout = (LinearLayout) findChildView(rootView, R.id.itemClearCacheLl);
        clearCacheLayout.setOnClickListener(this);
        moreLayout = (LinearLayout) findChildView(rootView, R.id.itemMoreLl);
        moreLayout.setOnClickListener(this);
        exitLoginLayout = (LinearLayout) findChildView(rootView, R.id.itemExitLoginLl);
        exitLoginLayout.setOnClickListener(this);

        // The balance and withdraw texts are clickable entries too, gated on login in onClick.
        balanceText = (TextView) findChildView(rootView, R.id.blanceMoneyTv);
        balanceText.setOnClickListener(this);
        withdrawText = (TextView) findChildView(rootView, R.id.withdrawTv);
        withdrawText.setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement UriCallback makes attaching fail with a
            // ClassCastException that names the activity.
            listener = (BaseActivity.UriCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View view) {
        // Each case matches a view id bound in onReload; ids without a case do nothing.
        int i = view.getId();
        switch (i) {
            case R.id.loginBtn:
                // Unlike the gated entries, this button opens login unconditionally and with no
                // extras bundle.
                Navigator.startLoginForResult(getActivity(), 301, null);
                break;
            case R.id.loginAfter:
                // The header area opens login only when logged out; a logged-in tap does nothing.
                if (!UserManager.getInstance().isLoggedIn()) {
                    Navigator.startLoginForResult(getActivity(), 301, null);
                }
                break;
            case R.id.blanceMoneyTv:{
                if (UserManager.getInstance().isLoggedIn()) {
                    // Logged in, balance only shows a dialog saying the feature is not yet
                    // enabled.
                    ToastUtils.showDialog(getActivity(), "暂未开通该功能！");
                } else {
                    Bundle params = new Bundle();
                    params.putBoolean("KEY_IS_LOGIN_RESULT", true);
                    NavigatorCompat.startLoginForResult(getActivity(), 301, params);
                }
            }
                break;
            case R.id.withdrawTv:{
                if (UserManager.getInstance().isLoggedIn()) {
                 Navigator.startWithdraw(getActivity(), null);
                } else {
                    Bundle params = new Bundle();
                    params.putBoolean("KEY_IS_LOGIN_RESULT", true);
                    NavigatorCompat.startLoginForResult(getActivity(), 301, params);
                }
            }
                break;
            case R.id.itemOrderListLl:
                // The whole order row and the unpaid button both open tab 0.
                openOrderList(0);
                break;
            case R.id.notPayOrderListBtn:
                openOrderList(0);
                break;
            case R.id.deliveryOrderListBtn:
                openOrderList(1);
                break;
            case R.id.refundOraftermarketBtn:
                openOrderList(2);
                break;
            case R.id.complateOrderListBtn:
                openOrderList(3);
                break;
            case R.id.itemQualifyLl: {
                if (UserManager.getInstance().isLoggedIn()) {
                    Navigator.startQualify(getActivity(), null);
                } else {
                    Bundle params = new Bundle();
                    params.putBoolean("KEY_IS_LOGIN_RESULT", true);
                    NavigatorCompat.startLoginForResult(getActivity(), 301, params);
                }
            }
            break;
            case R.id.itemDeviceLl: {
                if (UserManager.getInstance().isLoggedIn()) {
                    // Logged in, the device row only shows a dialog saying the account cannot bind
                    // devices for now.
                    ToastUtils.showDialog(getActivity(), "你的帐户暂时不能绑定设备！");
                } else {
                    Bundle params = new Bundle();
                    params.putBoolean("KEY_IS_LOGIN_RESULT", true);
                    NavigatorCompat.startLoginForResult(getActivity(), 301, params);
                }
            }
            break;
            case R.id.itemCardCertyLl: {
                if (UserManager.getInstance().isLoggedIn()) {
                    Navigator.startCardCerty(getActivity(), null);
                } else {
                    Bundle params = new Bundle();
                    params.putBoolean("KEY_IS_LOGIN_RESULT", true);
                    NavigatorCompat.startLoginForResult(getActivity(), 301, params);
                }
            }
            break;
            case R.id.itemSettingLl: {
                // The settings row and the more row (below) open the same screen and need no
                // login.
                Navigator.startMore(getActivity(),null);
            }
            break;
            case R.id.itemCustomerLl: {
                // Dials a fixed number through PhoneInfo, with no login check.
                phoneCaller.dial("10010");
            }
            break;
            case R.id.itemAddrListLl: {
                if (UserManager.getInstance().isLoggedIn()) {
                    Navigator.startAddress(getActivity(), null);
                } else {
                    Bundle params = new Bundle();
                    params.putBoolean("KEY_IS_LOGIN_RESULT", true);
                    NavigatorCompat.startLoginForResult(getActivity(), 301, params);
                }
            }
            break;
            case R.id.itemMyMsgLl: {
                if (UserManager.getInstance().isLoggedIn()) {
                    Navigator.startMessageGroupList(getActivity(), null);
                } else {
                    Bundle params = new Bundle();
                    params.putBoolean("KEY_IS_LOGIN_RESULT", true);
                    NavigatorCompat.startLoginForResult(getActivity(), 301, params);
                }
            }
            break;
            case R.id.itemMyMemberLl: {
                if (UserManager.getInstance().isLoggedIn()) {
                    Navigator.startMember(getActivity(), null);
                } else {
                    Bundle params = new Bundle();
                    params.putBoolean("KEY_IS_LOGIN_RESULT", true);
                    NavigatorCompat.startLoginForResult(getActivity(), 301, params);
                }
            }
            break;
            case R.id.itemMoreLl: {
                Navigator.startMore(getActivity(), null);
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when created through newInstance; otherwise param1 and param2 stay
        // null.
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        SqMainReceiver.addListener(this);
        MyReceiver.addListener(this);
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.tab_mine_main_fgt, null);
        // The phone caller and handler are set up before onReload, and the layout is inflated
        // before both, since onReload searches rootView.
        initPhoneCaller();
        initHandler();
        onReload();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the tracking started in onResume or initView, so start and end calls stay paired
        // across pause and resume.
        ActivityTracker.trackFragmentEnd(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityTracker.trackFragmentStart(this);
        // Refreshed on every resume, so a login finished on another screen shows the account id
        // when the user comes back.
        if (UserManager.getInstance().isLoggedIn()) {
            phoneNoText.setText(UserManager.getInstance().getAccountId());
        } else {
            phoneNoText.setText("立即登录");
        }
    }
}
