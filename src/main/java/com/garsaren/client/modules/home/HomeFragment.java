/*
 * Shows the home tab: a grid of six fixed menu entries whose taps are gated first by login state
 * and then by the trader status string held by UserManager. onCreateView registers the fragment
 * with two receivers, inflates the layout, builds the Handler and then calls onReload, which wires
 * the top bar and the grid. initView calls refreshUserInfo, which asks the server for the
 * account's info when the network is up, the user is logged in and the status is not "1". On a
 * "success" reply it replaces the cached and current user. Statuses "2" to "4" open a dialog whose
 * positive button starts the qualification screen.
 */
package com.garsaren.client.modules.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garsaren.client.Navigator;
import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.SqMainReceiver;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.api.model.BaseResponeInfo;
import com.garsaren.client.api.model.MenuItemInfo;
import com.garsaren.client.api.model.UserInfo;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.base.BaseFragment;
import com.garsaren.client.base.BaseListAdapter;
import com.garsaren.client.cache.UserInfoCache;
import com.garsaren.client.common.ActivityTracker;
import com.garsaren.client.custom.CtmFillGridView;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.logic.a.MessageInfo;
import com.garsaren.client.logic.push.MyReceiver;
import com.garsaren.client.util.DialogUtils;
import com.garsaren.client.util.Logger;
import com.garsaren.client.util.ToastUtils;
import com.garsaren.lib.base.IBase;
import com.garsaren.lib.image.ImageOptions;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragment extends BaseFragment implements IBase {
    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them back
     * into firstArg and secondArg.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private View rootView;
    private String firstArg;
    private String secondArg;
    /**
     * Set in onAttach by casting the host activity and cleared in onDetach, so it is non-null only
     * while the fragment is attached.
     */
    private BaseActivity.UriCallback listener;
    /**
     * Created in initHandler during onCreateView; loadData posts to it, so loadData depends on
     * onCreateView having run first.
     */
    private Handler handler;
    /**
     * Built in onReload; the grid's click listener reads its list back to map a tapped position to
     * a menu entry.
     */
    private MenuAdapter menuAdapter;
    private CtmFillGridView menuGrid;
    private final int requestCode = 101;
    private View topView;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param firstArg  Parameter 1.
     * @param secondArg Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(final String firstArg, final String secondArg) {
        // Values travel in the arguments bundle rather than fields because Android restores
        // arguments when it re-creates a fragment through the empty constructor.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, firstArg);
        args.putString(ARG_PARAM2, secondArg);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the positive button acts, opening the qualification flow through
     * Navigator.startQualify; the neutral and negative callbacks are empty. The content and button
     * label vary with the trader status chosen in onItemClick.
     */
    private void showConfirmDialog(String content,String positive){
        DialogUtils.showAlert(getActivity(), 2, positive, content, true, false, new DialogUtils.ThreeButtonListener() {
            @Override
            public void onPositiveButtonClick(final Dialog dialog) {
                Navigator.startQualify(getActivity(), null);
            }

            @Override
            public void onNeutralButtonClick(final Dialog dialog) {

            }

            @Override
            public void onNegativeButtonClick(final Dialog dialog) {

            }
        });
    }

    private void initCrashHandler() {

    }

    private void initHandler() {
        // A Handler built with no Looper argument binds to the Looper of the calling thread, which
        // here is the main thread because onCreateView calls initHandler.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;

            }
        };
    }

    @Override
    public void onDataResult(final int reqType, final MessageInfo msg, Intent intent) {
    }

    @Override
    public void initView() {
        // Refreshes the user each time the base class calls initView, so a changed server-side
        // status can reach the menu gate.
        refreshUserInfo();
    }

    /**
     * All three checks must pass before a request is sent: network available, logged in, and
     * status not "1". If any check fails, the current user stays as it is.
     */
    private void refreshUserInfo() {
        if (NetworkUtils.isNetworkAvailable()) {
            if (UserManager.getInstance().isLoggedIn()) {
                String traderStatus = UserManager.getInstance().getTraderStatus();
                if (!"1".equals(traderStatus)) {// 后台状态 1正常交易
                    // Request type 0 is passed through. The anonymous IBase receives the reply, so
                    // this response never reaches the fragment's own onDataResult.
                    ApiClient.getInstance().queryPhoneInfo(0, UserManager.getInstance().getAccountId(), new IBase() {
                        @Override
                        public void onDateResult(final int reqType, final int resultCode, final String tip, final ResultHolder result) {
                            if (BaseModel.isAvailable(resultCode)) {
                                // The result value is cast to String; an empty body returns
                                // silently, leaving the current user unchanged.
                                String data = (String) result.getValue();
                                if (StringUtils.isEmpty(data)) {
                                    return;
                                }
                                BaseResponeInfo responeInfo = JSONObject.parseObject(data, BaseResponeInfo.class);
                                UserInfo userInfo = responeInfo.getObj(UserInfo.class);
                                Logger.info("garsaren", "refresh_audit_data: " + responeInfo.paramDecode(responeInfo.data));
                                if (userInfo != null && "success".equals(userInfo.status)) {
                                    // Copies the locally held password hash onto the new object so
                                    // replacing the current user does not lose it. The user is
                                    // then cached, set as current and finally announced to
                                    // listeners, so listeners read the updated user.
                                    userInfo.locPwdMd5 = UserManager.getInstance().getCurrentUser().locPwdMd5;
                                    UserInfoCache.getInstance().saveUserInfoAsync(userInfo);
                                    UserManager.getInstance().setCurrentUser(userInfo);
                                    UserManager.getInstance().notifyUserChanged(userInfo);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void loadData() {
        // Posts message 401 to the handler; this throws if the handler is still null.
        Message msg = new Message();
        msg.what = 401;
        handler.sendMessage(msg);
    }

    @Override
    public void onReload() {
        // Builds the top bar, title and grid. Each call creates a new adapter over a fresh list
        // from createMenuItems.
        initLoadingDialog(getActivity());
        topView = findChildView(rootView, R.id.top);
        setTopBar(topView);
        setTitleText("首页");
        setClickListener(this);
        menuAdapter = new MenuAdapter(getContext(), createMenuItems());
        menuGrid = (CtmFillGridView) findChildView(rootView, R.id.gridView);
        menuGrid.setAdapter(menuAdapter);
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A logged-out tap only starts login for result with code 301 and the
                // KEY_IS_LOGIN_RESULT flag; the tapped entry is not opened.
                if (!UserManager.getInstance().isLoggedIn()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("KEY_IS_LOGIN_RESULT", true);
                    NavigatorCompat.startLoginForResult(getActivity(), 301, bundle);
                } else {
                    String traderStatus = UserManager.getInstance().getTraderStatus();
                    if ("1".equals(traderStatus)) {// 后台状态 1正常交易 2资质未完善 3审核中 4审核未通过
                        // The position indexes the adapter list directly, but the action comes
                        // from menuIndex. For example, tapping the fourth cell (position 3) yields
                        // menuIndex 104 and opens the transaction list, so reordering
                        // createMenuItems keeps each entry's action.
                        List<MenuItemInfo> models = menuAdapter.getMenuItems();
                        if (models != null && !models.isEmpty()) {
                            MenuItemInfo menuItemInfo = models.get(position);
                            if (menuItemInfo != null) {
                                switch (menuItemInfo.menuIndex) {
                                    case 101: // 商家收款
                                        Navigator.startInputMoney(getActivity(), null);
                                        break;
                                    case 102: // 结算记录
                                        Navigator.startSettlement(getActivity(), null);
                                        break;
                                    case 103: // 用户提现
                                        Navigator.startWithdraw(getActivity(), null);
                                        break;
                                    case 104: // 交易记录
                                        Navigator.startTransaction(getActivity(), null);
                                        break;
                                    case 105: // 商城
                                        // Entries 105 and 106 only show a message dialog instead
                                        // of navigating; getView also greys them out.
                                        ToastUtils.showMessageDialog(getActivity(), "暂未开通！");
                                        break;
                                    case 106: // 信用卡还款
                                        ToastUtils.showMessageDialog(getActivity(), "暂未开通！");
                                        break;
                                }
                            }
                        }
                    } else if ("2".equals(traderStatus)) {
                        showConfirmDialog("你的资质信息还未完善，赶快去提交吧！", "立即提交");
                    } else if ("3".equals(traderStatus)) {
                        showConfirmDialog("你的资质信息还在审核中，不能访问哦！", "去看看");
                    } else if ("4".equals(traderStatus)) {
                        showConfirmDialog("你的资质信息未通过审核，重新提交吧！", "重新提交");
                    }
                }
            }
        });
    }

    /**
     * Grid adapter. The item count is cached in count and recomputed only by setMenuItems or the
     * constructors, so outside edits to the list are not reflected until setMenuItems is called.
     * Icons come from resource ids in getView; imageOptions is built but never passed to a loader
     * here.
     */
    public class MenuAdapter extends BaseListAdapter<MenuItemInfo> {
        private Context context;
        private List<MenuItemInfo> menuItems;
        private ImageOptions imageOptions = new ImageOptions.Builder()
                .setCacheInMemory(true)
                .setCacheOnDisc(true)
                .setErrorResId(R.drawable.ic_good_default)
                .setLoadingResId(R.drawable.ic_good_default)
                .build();
        private LayoutInflater inflater;
        private int count = 0;

        public List<MenuItemInfo> getMenuItems() {
            return menuItems;
        }

        /**
         * Leaves the list null and count at 0, so the grid stays empty until setMenuItems supplies
         * items.
         */
        public MenuAdapter(final Context context) {
            super();
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }


        /**
         * Replacing the list recomputes count (a null list gives 0) and notifies the grid to
         * redraw.
         */
        public void setMenuItems(final List<MenuItemInfo> menuItems) {
            this.menuItems = menuItems;
            this.count = menuItems != null ? menuItems.size() : 0;
            notifyDataSetChanged();
        }

        public MenuAdapter(final Context context, final List<MenuItemInfo> menuItems) {
            super();
            this.context = context;
            this.menuItems = menuItems;
            this.count = menuItems != null ? menuItems.size() : 0;
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(final int position) {
            // Returns null for a null or empty list; otherwise List.get throws for a position
            // outside the list.
            return menuItems != null && !menuItems.isEmpty() ? menuItems.get(position) : null;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            MenuItemInfo menuItemInfo;
            // Reuses a recycled row when the grid passes one and inflates a new row only
            // otherwise.
            if (view == null) {
                view = inflater.inflate(R.layout.home_menu_gridview_item,
                        parent, false);
            }
            if (menuItems != null && !menuItems.isEmpty()) {
                menuItemInfo = menuItems.get(position);
            } else {
                menuItemInfo = null;
            }
            if (menuItemInfo != null) {
                TextView menuGridViewItem = ViewHolder.findViewCached(view, R.id.menuGridViewItem);
                menuGridViewItem.setText(menuItemInfo.title);
                // The relative variant takes start, top, end and bottom drawables, so the icon
                // sits above the title; the other three slots get the transparent color resource.
                menuGridViewItem.setCompoundDrawablesRelativeWithIntrinsicBounds(R.color.transparent, menuItemInfo.imgResId,
                        R.color.transparent, R.color.transparent);
                // Both branches set a color because a recycled row would otherwise keep a grey
                // color from a disabled entry.
                switch (menuItemInfo.menuIndex) {
                    case 105:// 商城
                    case 106:// 信用卡还款
                        menuGridViewItem.setTextColor(Color.GRAY);
                        break;
                    default:
                        menuGridViewItem.setTextColor(Color.parseColor("#333333"));
                        break;
                }
            }
            return view;
        }
    }

    /**
     * Returns a new list on every call. Its menuIndex values 101 to 106 are what onItemClick
     * switches on, and 105 and 106 also use the "_unable" icons.
     */
    public List<MenuItemInfo> createMenuItems() {
        List<MenuItemInfo> menuItemInfos = new ArrayList<>();
        menuItemInfos.add(new MenuItemInfo(101, "商家收款", R.mipmap.home_menu_ic_sk));
        menuItemInfos.add(new MenuItemInfo(102, "结算记录", R.mipmap.home_menu_ic_jz));
        menuItemInfos.add(new MenuItemInfo(103, "用户提现", R.mipmap.home_menu_ic_tx));
        menuItemInfos.add(new MenuItemInfo(104, "交易记录", R.mipmap.home_menu_ic_jy));
        menuItemInfos.add(new MenuItemInfo(105, "商城", R.mipmap.home_menu_ic_sc_unable));
        menuItemInfos.add(new MenuItemInfo(106, "信用卡还款", R.mipmap.home_menu_ic_xyk_unable));
        return menuItemInfos;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The host must implement BaseActivity.UriCallback; otherwise the cast failure is rethrown
        // with the activity's text prepended.
        try {
            listener = (BaseActivity.UriCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built with the empty constructor instead of
        // newInstance; both fields then stay null.
        if (getArguments() != null) {
            firstArg = getArguments().getString(ARG_PARAM1);
            secondArg = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Registers this fragment with both receivers on every onCreateView call.
        SqMainReceiver.addListener(this);
        MyReceiver.addListener(this);
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.tab_home_main_fgt, null);
        // initHandler must run before anything can call loadData; onReload then needs rootView,
        // which is set on the line above.
        initCrashHandler();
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
        // Paired with trackFragmentStart in onResume, so each visible period is reported as a
        // start and an end.
        ActivityTracker.trackFragmentEnd(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityTracker.trackFragmentStart(this);
    }
}
