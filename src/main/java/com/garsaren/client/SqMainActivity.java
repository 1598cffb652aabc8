/*
 * Runs the main screen, where four tab fragments sit in stacked containers and a bottom radio
 * group picks which one is visible. onCreate must call initData before onReload: initData empties
 * the shared fragment list and loads the cached user, and onReload creates the fragments, fills
 * that list in tab order and builds a TabManager. The first selectTab call then shows the home
 * tab. A checked change goes from TabManager to tabSelectListener and on to selectTab, which
 * re-initialises the chosen fragment and hides the other containers. Resuming refreshes the user
 * from the server, and receiver code 104 reloads a logged-in user.
 */
package com.garsaren.client;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.api.model.BaseResponeInfo;
import com.garsaren.client.api.model.UserInfo;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.base.BaseFragment;
import com.garsaren.client.base.ResultListener;
import com.garsaren.client.cache.UserInfoCache;
import com.garsaren.client.common.ActivityTracker;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.modules.common.NavigationDrawerFgt;
import com.garsaren.client.modules.find.FindFragment;
import com.garsaren.client.modules.home.HomeFragment;
import com.garsaren.client.modules.mine.MineFragment;
import com.garsaren.client.modules.ticket.TicketFragment;
import com.garsaren.client.util.Logger;
import com.garsaren.lib.base.IBase;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.SharedPrefs;
import com.garsaren.lib.util.StringUtils;
import com.garsaren.lib.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SqMainActivity extends BaseActivity implements BaseActivity.UriCallback, ResultListener {

    /**
     * Constants
     */
    private static final String TAG = "SqMainActivity";

    /**
     * These indices must equal the positions of the fragments added in onReload and of the buttons
     * in the bottom group, because TabManager pairs list entry i with child view i and reports i
     * back.
     */
    private static final int TAB_HOME_INDEX = 0;
    private static final int TAB_TICKET_INDEX = 1;
    private static final int TAB_CARD_INDEX = 2;
    private static final int TAB_MINE_INDEX = 3;

    private TabManager tabManager;

    private HomeFragment homeFragment;
    private TicketFragment ticketFragment;
    private FindFragment cardFragment;
    private MineFragment mineFragment;

    private RadioGroup bottomTabs;
    private NavigationDrawerFgt drawerFragment;

    private SharedPrefs settings;

    /**
     * Static list shared with TabManager; initData replaces it with an empty list and onReload
     * appends the four fragments to it.
     */
    private static List<BaseFragment> fragments = new ArrayList<>();

    private FrameLayout tabHomeLayout, tabTicketLayout, tabCartLayout, tabCardLayout, tabMineLayout;

    private boolean exiting = false;

    /**
     * Starts at the home index; onCreate shows that tab, and onResume may replace it from the
     * tab_index extra.
     */
    private int currentTab = TAB_HOME_INDEX;

    private final int initialTab = 1;

    /**
     * Sets the visibility of every child whose view ID equals id; each child is cast to
     * RadioButton, so the group must hold only radio buttons.
     */
    private void setTabVisibility(int id, int visibility) {
        int n = bottomTabs.getChildCount();
        for (int i = 0; i < n; i++) {
            RadioButton toggleButton = (RadioButton) bottomTabs.getChildAt(i);
            if (toggleButton.getId() == id) {
                toggleButton.setVisibility(visibility);
            }
        }
    }

    /**
     * Receives TabManager's index, which is the position of the checked button, and copies it onto
     * the buttons' selected state before switching containers.
     */
    private TabManager.TabSelectListener tabSelectListener = new TabManager.TabSelectListener() {

        @Override
        public void onTabSelected(RadioGroup tabs, int tabId, int index, Object data) {
            int n = bottomTabs.getChildCount();
            for (int i = 0; i < n; ++i) {
                // A child whose lookup or update throws is logged and skipped, so the remaining
                // buttons still get their state.
                try {
                    if (i == index) {
                        bottomTabs.getChildAt(i).setSelected(true);
                    } else {
                        bottomTabs.getChildAt(i).setSelected(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }

            }
            selectTab(index);
        }
    };

    /**
     * Records the tab and shows its container. An index outside 0 to 3 only updates currentTab and
     * leaves the containers unchanged. For example, 2 calls showCardTab, which makes mainTabCard
     * the only visible container.
     */
    private void selectTab(int tab) {
        currentTab = tab;

        switch (tab) {
            case TAB_HOME_INDEX:
                showHomeTab();
                break;
            case TAB_TICKET_INDEX:
                showTicketTab();

                break;
            case TAB_CARD_INDEX:
                showCardTab();

                break;
            case TAB_MINE_INDEX:
                showMineTab();

                break;
        }
    }


    /**
     * Loads the cached user into UserManager before any fragment exists, registers this activity
     * for receiver refresh codes, and replaces the static fragment list so onReload starts from an
     * empty list.
     */
    private void initData() {

        //从Cache获取账户信息
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();

        //设置当前用户
        UserManager.getInstance().setCurrentUser(userInfo);

        SqMainReceiver.addListener(this);
        settings = new SharedPrefs(this, "setting");
        fragments = new ArrayList<>();
    }

    private void findDrawer() {
        drawerFragment = (NavigationDrawerFgt)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
    }

    /**
     * 显示主页 TAB
     */
    private void showHomeTab() {
        // Each show method calls its fragment's initView on every switch, then leaves exactly one
        // container visible. The cart container gets no fragment in onReload and stays hidden in
        // all four methods.
        homeFragment.initView();
        tabHomeLayout.setVisibility(View.VISIBLE);
        tabTicketLayout.setVisibility(View.GONE);
        tabCartLayout.setVisibility(View.GONE);
        tabCardLayout.setVisibility(View.GONE);
        tabMineLayout.setVisibility(View.GONE);
    }

    /**
     * 显示票券 TAB
     */
    private void showTicketTab() {
        ticketFragment.initView();
        tabHomeLayout.setVisibility(View.GONE);
        tabTicketLayout.setVisibility(View.VISIBLE);
        tabCartLayout.setVisibility(View.GONE);
        tabCardLayout.setVisibility(View.GONE);
        tabMineLayout.setVisibility(View.GONE);
    }

    /**
     * 显示卡片 TAB
     */
    private void showCardTab() {
        cardFragment.initView();
        tabHomeLayout.setVisibility(View.GONE);
        tabTicketLayout.setVisibility(View.GONE);
        tabCartLayout.setVisibility(View.GONE);
        tabCardLayout.setVisibility(View.VISIBLE);
        tabMineLayout.setVisibility(View.GONE);
    }

    /**
     * 显示我的 TAB
     */
    private void showMineTab() {
        mineFragment.initView();
        tabHomeLayout.setVisibility(View.GONE);
        tabTicketLayout.setVisibility(View.GONE);
        tabCartLayout.setVisibility(View.GONE);
        tabCardLayout.setVisibility(View.GONE);
        tabMineLayout.setVisibility(View.VISIBLE);
    }

    private void refreshUserInfo() {

        // Skips the request when offline, when no user is logged in, or when the trader status is
        // "1".
        if (!NetworkUtils.isNetworkAvailable() || !UserManager.getInstance().isLoggedIn() || "1".equals(UserManager.getInstance().getTraderStatus()))
            return;

        // Uses request type 0 for the current account id; the result is handled by the IBase
        // callback below.
        ApiClient.getInstance().queryPhoneInfo(0, UserManager.getInstance().getAccountId(),
                new IBase() {

                    @Override
                    public void onDateResult(int type, int err, String errmsg, ResultHolder holder) {
                        // Only a successful err with a non-empty JSON body is parsed; any other
                        // result leaves the cached user unchanged.
                        if (BaseModel.isAvailable(err)) {

                            String json = (String) holder.getValue();
                            if (!StringUtils.isEmpty(json)) {
                                BaseResponeInfo response = JSONObject.parseObject(json, BaseResponeInfo.class);
                                UserInfo result = response.getObj(UserInfo.class);
                                Logger.info("garsaren", "refresh_audit_data: " + response.paramDecode(response.data));
                                // The parsed user replaces the current one only when its status is
                                // "success". locPwdMd5 is first copied from the current user, so
                                // the saved record and the new current user keep the locally held
                                // value.
                                if (result != null && "success".equals(result.status)) {
                                    result.locPwdMd5 = UserManager.getInstance().getCurrentUser().locPwdMd5;
                                    // The user is saved, set as current and only then announced,
                                    // so anything reacting to the change reads the new user from
                                    // UserManager.
                                    UserInfoCache.getInstance().saveUserInfoAsync(result);
                                    UserManager.getInstance().setCurrentUser(result);
                                    UserManager.getInstance().notifyUserChanged(result);
                                }
                            }
                        }

                    }
                });

    }

    @Override
    public void onResult(int refresh, Intent data) {

        // Called by SqMainReceiver with the broadcast's refresh code. Only 104 is handled, and it
        // reloads the user when one is logged in.
        switch (refresh) {
            case 104:
                if (UserManager.getInstance().isLoggedIn()) {
                    UserManager.getInstance().refreshUser();
                }
                break;
        }

    }

    @Override
    public void onUriResult(Uri uri) {
    }

    /**
     * Switches to the card tab without going through TabManager. The source string reaches
     * FindFragment first, then the radio check is cleared and child 2 is marked selected before
     * its container is shown. TabManager's stored index is not updated.
     */
    public void selectFindTab(String requestFrom) {
        cardFragment.putExtra("tab_find_from", requestFrom);
        clearTabCheck();
        bottomTabs.getChildAt(TAB_CARD_INDEX).setSelected(true);
        selectTab(TAB_CARD_INDEX);
    }


    public TabManager getTabManager() {
        return tabManager;
    }

    public RadioGroup getBottomTabs() {
        return bottomTabs;
    }


    @Override
    public void onReload() {
        super.initLoadingDialog(this);

        tabHomeLayout = (FrameLayout) findActivityView(this, R.id.mainTabHome);
        tabHomeLayout.removeAllViews();

        tabTicketLayout = (FrameLayout) findActivityView(this, R.id.mainTabTicket);
        tabTicketLayout.removeAllViews();

        tabCartLayout = (FrameLayout) findActivityView(this, R.id.mainTabCart);
        tabCartLayout.removeAllViews();

        tabCardLayout = (FrameLayout) findActivityView(this, R.id.mainTabCard);
        tabCardLayout.removeAllViews();

        tabMineLayout = (FrameLayout) findActivityView(this, R.id.mainTabMine);
        tabMineLayout.removeAllViews();

        // Fragments are appended in the order home, ticket, card, mine; this order defines the
        // indices that TabManager reports and that selectTab switches on.
        homeFragment = new HomeFragment();
        fragments.add(homeFragment);
        addFragment(R.id.mainTabHome, homeFragment);

        ticketFragment = new TicketFragment();
        fragments.add(ticketFragment);
        addFragment(R.id.mainTabTicket, ticketFragment);

        cardFragment = new FindFragment();
        fragments.add(cardFragment);
        addFragment(R.id.mainTabCard, cardFragment);

        mineFragment = new MineFragment();
        fragments.add(mineFragment);
        addFragment(R.id.mainTabMine, mineFragment);



        //加载底部选项
        bottomTabs = (RadioGroup) findActivityView(this, R.id.tabsBottomRg);
        // The check is cleared before the new TabManager registers itself as the group's listener,
        // so that manager gets no callback from this clear.
        bottomTabs.clearCheck();

        //加载Fragment
        tabManager = new TabManager(this, fragments, bottomTabs);
        // TabManager registers for checked changes in its constructor; selection events reach this
        // activity only after this listener is set.
        tabManager.setListener(tabSelectListener);

    }

    /**
     * If a button was checked, RadioGroup reports id -1 to TabManager. No child has that id, so
     * TabManager only clears the selected flag at its stored index.
     */
    public void clearTabCheck() {
        bottomTabs.clearCheck();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A first back press shows the exit hint and opens a 1000 ms window. A second press within
        // that window sends the user to the home screen without finishing this activity. Both
        // key-downs are consumed and never reach super.dispatchKeyEvent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {      // back键
            if (!exiting) {
                exiting = true;
                String appName = getString(R.string.app_name);
                String hint = String.format(getString(R.string.s_exit_sure), appName);
                ToastUtils.showToast(hint);
                (new Handler()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        exiting = false;
                    }
                }, 1000);

            } else {

                Intent toDesktop = new Intent(Intent.ACTION_MAIN);
                toDesktop.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                toDesktop.addCategory(Intent.CATEGORY_HOME);
                startActivity(toDesktop);

            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }


    public boolean restoreUpdateState() {

        return false;
    }

    /**
     * Same direct path as selectFindTab, for index 0 and with no extra passed to the fragment.
     */
    public void selectHomeTab() {
        clearTabCheck();
        bottomTabs.getChildAt(TAB_HOME_INDEX).setSelected(true);
        selectTab(TAB_HOME_INDEX);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 103, any result code other than 103 finishes the activity when no city_code
        // is stored in the setting preferences.
        switch (requestCode) {
            case 103:
                if (resultCode == 103) {

                } else {
                    final String code = settings.get("city_code", "");
                    if ("".equals(code)) {
                        this.finish();
                    }
                }

                break;
            case 301:
                if (UserManager.getInstance().isLoggedIn()) {
                } else {

                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come first because onReload looks up the containers and tab group in
        // this layout. initData must come before onReload because it resets the list that onReload
        // fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initData();
        findDrawer();
        onReload();


        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {

            @Override
            public void run() {
                // The version check runs 3000 ms after creation on the main looper and is skipped
                // if the activity is already finishing.
                if (!isFinishing()) {
                    checkVersion(false);
                }
            }
        }, 3000);

        // currentTab still holds the home index here, so the home fragment is initialised and its
        // container shown.
        selectTab(currentTab);

    }


    @Override
    public void onDateResult(int type, int err, String errmsg, ResultHolder holder) {
        super.onDateResult(type, err, errmsg, holder);
        // The loading dialog created by initLoadingDialog is dismissed for every result, whatever
        // err is.
        if (null != loadingDialog)
            loadingDialog.dismiss();

        switch (type) {
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading indicator from the client ToastUtils before the activity is torn
        // down.
        com.garsaren.client.util.ToastUtils.dismissLoading();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "onNewIntent");
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Each start, including a return from another activity, reloads a logged-in user; onResume
        // then also queries phone info.
        if (UserManager.getInstance().isLoggedIn()) {
            UserManager.getInstance().refreshUser();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The package and class name are joined with no separator: "com.garsaren.client" +
        // "SqMainActivity" gives "com.garsaren.clientSqMainActivity". onResume builds the same
        // string.
        ActivityTracker.trackActivityPage(this, getClass().getPackage().getName() + "SqMainActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.trackActivityEvent(this, getClass().getPackage().getName() + "SqMainActivity");

        // Because onNewIntent does not call setIntent, getIntent keeps the intent that created
        // this activity, and its tab_index is applied again on every resume. Values of 0 and below
        // are ignored, so the extra can only select tabs 1 to 3; for example, tab_index 3 shows
        // the mine tab.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            int initialTab = extra.getInt("tab_index", -1);
            if (initialTab > 0) {//有数据传入的情况
                currentTab = initialTab;
                selectTab(currentTab);
            }
        }


        refreshUserInfo();

    }
}
