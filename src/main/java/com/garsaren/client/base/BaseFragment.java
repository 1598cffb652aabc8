/*
 * Serves as the common base for the app's fragments. It wires a shared top bar, runs fragment
 * transactions, shows loading dialogs and pop-up windows, and decides when subclasses load their
 * data. The lifecycle order matters: onAttach stores the activity, onCreate stores the context
 * that the top bar, dialog and keyboard helpers use, and setTopBar must run before the title
 * setters have any effect. Data loading starts from onCreateAnimation, which calls the subclass's
 * loadData only while viewCreated is true, either after an enter animation ends or 100 ms after an
 * enter that has none. The fragment manager, the last transaction and the loading dialog are
 * static, so all instances share and overwrite them.
 */
package com.garsaren.client.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.SqMainReceiver;
import com.garsaren.client.UpdateService;
import com.garsaren.client.logic.a.MessageInfo;
import com.garsaren.client.logic.push.MyReceiver;
import com.garsaren.client.util.Logger;
import com.garsaren.client.util.SystemUtils;
import com.garsaren.client.custom.CommonTopView;
import com.garsaren.client.custom.CtmLoadingDialog;
import com.garsaren.lib.base.IBase;
import com.garsaren.lib.base.SqWindowManager;
import com.garsaren.lib.custom.CtmPopWindow;
import com.garsaren.lib.custom.CtmSpinerPopWindow;
import com.garsaren.lib.crash.CrashHandler;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.ResourceUtils;
import com.garsaren.lib.util.ToastUtils;

import java.util.HashMap;

/**
 * Fragment基类.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, BaseView, ResultListener, ModelResultListener, IBase {
    
    
    protected View topLayout;
    
    protected CommonTopView topBar;
    
    protected TextView leftTextView;
    
    protected ImageButton leftButton;
    
    protected TextView centerTitleView;
    
    protected Button rightButton;
    
    protected ImageButton rightImageButton;
    
    /**
     * Static, so it holds the manager of whichever fragment ran onCreate last, which need not be
     * this one.
     */
    protected static FragmentManager fragmentManager;
    
    /**
     * Static and overwritten by every add, remove or replace made through this class, from any
     * instance.
     */
    protected static FragmentTransaction fragmentTransaction;
    
    protected ResultListener resultListener;
    
    /**
     * One dialog shared by all fragments; onDestroy dismisses it only when it belongs to this
     * fragment's finishing activity.
     */
    protected static CtmLoadingDialog loadingDialog;
    
    /**
     * Holds only the window from the latest showPopWindowAsDropDown or showPopWindowAt call, so
     * dismissPopWindow can close just that one.
     */
    protected CtmPopWindow popWindow;
    
    
    protected final int requestCodeOne = 1001;
    protected final int requestCodeTwo = 1002; 
    protected Activity activity;
    
    /**
     * Set true in onViewCreated and false in onDestroyView. The delayed and post-animation
     * loadData calls check it, so they skip a fragment whose view is gone.
     */
    protected boolean viewCreated;
    private boolean enterAnimating = false;
    private int animResId = 0;
    
    /**
     * Captured from getActivity in onCreate. initTopBar, hideKeyboard, the loading dialog methods
     * and onCreateAnimation read it, so they need onCreate to have run first.
     */
    private Context context;
    
    private ResultListener targetResultListener;
    
    
    /**
     * Per-fragment values of any type; putExtra with an existing name replaces that name's value.
     */
    private HashMap<String, Object> intentExtras = new HashMap<String, Object>();
    
    public void putExtra(String name, Object value) {
        intentExtras.put(name, value);
    }
    
    /**
     * The cast is unchecked, so asking for the wrong type fails with ClassCastException where the
     * caller assigns the result, not here; a missing name gives null.
     */
    @SuppressWarnings("unchecked")
    public <T> T getExtra(String name) {
        return (T)intentExtras.get(name);
    }
    
    /**
     * Returns the value the way getExtra does and also drops it, so a second call for the same
     * name gives null.
     */
    @SuppressWarnings("unchecked")
    public <T> T removeExtra(String name) {
        return (T)intentExtras.remove(name);
    }
    
    /**
     * Searches only below the activity's content view, not the whole decor, and returns null when
     * no view has the id; the cast is unchecked.
     */
    public <T extends View> T findActivityView(Activity activity, int i) {
        View v = activity.getWindow().getDecorView()
                .findViewById(android.R.id.content).findViewById(i);
        return (T) v;
    }
    
    public <T extends View> T findChildView(View container, int i) {
        View v = container.findViewById(i);
        return (T) v;
    }
    
    /**
     * The view with this id must exist under container and must be a FrameLayout, or the cast or
     * the call fails.
     */
    protected void clearContainer(View container, int id) {
        FrameLayout v = findChildView(container, id);
        v.removeAllViews();
    }
    
    private void addFragment(int containerId, Fragment fragment) {
        // Does nothing for a null fragment, an already-added fragment or a dead activity; the
        // back-stack entry is named after the fragment's class. commitAllowingStateLoss lets the
        // commit go through after state is saved, but the change is lost if that saved state is
        // restored.
        if (fragment != null && !fragment.isAdded() && isActivityAlive()) {
            fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(containerId, fragment);
            fragmentTransaction.addToBackStack(fragment.getClass().getName());
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
    
    protected void addChildFragment(int containerId, Fragment fragment) {
        // Uses the child manager, so containerId belongs to this fragment's own view. Enter and
        // pop-exit use locate_time_anim, so a child BaseFragment sees an enter with nextAnim above
        // 0 and loads its data when that animation ends.
        if (fragment != null && !fragment.isAdded() && isActivityAlive()) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.locate_time_anim, 0, 0, R.anim.locate_time_anim);
            ft.add(containerId, fragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }
    }
    
    protected void removeFragment(Fragment fragment) {
        // The removal goes on the back stack, so pressing back adds the fragment again.
        if (fragment != null && fragment.isAdded()) {
            fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
    
    /**
     * Goes through this fragment's own FragmentManager, so containerId is resolved in that
     * manager's host, not among this fragment's children.
     */
    protected void replaceFragment(int containerId, Fragment fragment) {
        // Only the activity check guards this call; the back-stack entry lets back restore what
        // the container held before.
        if (isActivityAlive()) {
            fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(containerId, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
    
    /**
     * The fragment is attached to an activity that is not finishing and, from API 17 on, not
     * destroyed.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean isActivityAlive() {
        Activity activity = getActivity();
        // Below API 17 the first clause passes without calling isDestroyed, which exists only from
        // that level. On such a device a finishing activity fails the first clause and then fails
        // !isFinishing in the second, so isDestroyed is still never reached.
        if (activity != null
                && ((SystemUtils.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity
                        .isFinishing()) || (!activity.isFinishing() && !activity.isDestroyed()))) {
            return true;
        }
        return false;
    }
    
    /**
     * Like the other top-bar setters, this does nothing while the view is null, for example before
     * setTopBar has looked it up.
     */
    @Override
    public void setTitleText(String text) {
        if (centerTitleView != null) {
            centerTitleView.setText(text);
        }
    }
    
    /**
     * Makes the right button visible before setting its text, so a hidden button shows up.
     */
    public void setRightButtonText(String text) {
        if (rightButton != null) {
            rightButton.setVisibility(View.VISIBLE);
        }
        if (rightButton != null) {
            rightButton.setText(text);
        }
    }
    
    public void setTitleDrawables(int left, int top, int right, int bottom) {
        if (centerTitleView != null) {
            centerTitleView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }
    
    public void setTitleDrawablePadding(int pixel) {
        if (centerTitleView != null) {
            centerTitleView.setCompoundDrawablePadding(pixel);
        }
    }
    
    public void setTitleBackground(int resid) {
        if (centerTitleView != null) {
            centerTitleView.setBackgroundResource(resid);
        }
    }
    
    @Override
    public void setLeftText(String text) {
        if (leftTextView != null) {
            leftTextView.setText(text);
        }
        if (leftTextView != null) {
            leftTextView.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void setLeftTextRes(int resId) {
        if (leftTextView != null) {
            leftTextView.setText(resId);
        }
        if (leftTextView != null) {
            leftTextView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * The gap between drawable and text is fixed at 10 pixels.
     */
    @Override
    public void setLeftTextDrawables(int left, int top, int right, int bottom) {
        if (leftTextView != null) {
            leftTextView.setVisibility(View.VISIBLE);
        }
        if (leftTextView != null) {
            leftTextView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
        if (leftTextView != null) {
            leftTextView.setCompoundDrawablePadding(10);
        }
    }
    
    @Override
    public void setLeftTextBackground(int resid) {
        if (leftTextView != null) {
            leftTextView.setVisibility(View.VISIBLE);
        }
        if (leftTextView != null) {
            leftTextView.setBackgroundResource(resid);
        }
    }
    
    public void setLeftTextVisibility(int visibility) {
        if (leftTextView != null) {
            leftTextView.setVisibility(visibility);
        }
    }
    
    @Override
    public void setLeftButtonVisibility(int visibility) {
        if (leftButton != null) {
            leftButton.setVisibility(visibility);
        }
    }
    
    @Override
    public void setLeftButtonImage(int resid) {
        if (leftButton != null) {
            leftButton.setVisibility(View.VISIBLE);
        }
        if (leftButton != null) {
            leftButton.setImageResource(resid);
        }
    }
    
    @Override
    public void setRightButtonVisibility(int visibility) {
        if (rightButton != null) {
            rightButton.setVisibility(visibility);
        }
    }
    
    @Override
    public void setRightButtonImage(int resid) {
        if (rightImageButton != null) {
            rightImageButton.setVisibility(View.VISIBLE);
        }
        if (rightImageButton != null) {
            rightImageButton.setImageResource(resid);
        }
    }
    
    /**
     * Has the same effect as setRightButtonVisibility.
     */
    public void setRightButtonVisible(int visibility) {
        if (rightButton != null) {
            rightButton.setVisibility(visibility);
        }
    }
    
    @Override
    public void setRightButtonBackground(int resid) {
        if (rightButton != null) {
            rightButton.setVisibility(View.VISIBLE);
        }
        if (rightButton != null) {
            rightButton.setBackgroundResource(resid);
        }
    }
    
    /**
     * Replaces the listener on all five top-bar views at once, overriding what bindClickListeners
     * set.
     */
    @Override
    public void setClickListener(View.OnClickListener onClickListener) {
        if (leftTextView != null) {
            leftTextView.setOnClickListener(onClickListener);
        }
        if (leftButton != null) {
            leftButton.setOnClickListener(onClickListener);
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(onClickListener);
        }
        if (rightImageButton != null) {
            rightImageButton.setOnClickListener(onClickListener);
        }
        if (centerTitleView != null) {
            centerTitleView.setOnClickListener(onClickListener);
        }
    }
    
    @Override
    public void setViewVisibility(int id, int vi) {
        // Looks the id up in the whole activity content, so it can reach views outside this
        // fragment.
        View v = findActivityView(getActivity(), id);
        if (v != null) {
            v.setVisibility(vi);
        }
    }
    
    @Override
    public void setChildVisibility(View container, int id, int vi) {
        View v = findChildView(container, id);
        if (v != null) {
            v.setVisibility(vi);
        }
    }
    
    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }
    
    /**
     * Empty defaults; subclasses override the result callbacks they need.
     */
    @Override
    public void onDataResult(int requestCode, MessageInfo messageInfo, Intent data) {
    }
    
    @Override
    public void onResult(int requestCode, Intent data) {
    }
    
    @Override
    public void onDateResult(int requestCode, int statusCode, String errorMsg, ResultHolder holder) {
        
    }
    
    /**
     * The list is as wide as the anchor view and wraps its content in height. The offsets are
     * relative to the anchor's bottom-left corner, and the item listener is set after showing.
     */
    public <T> void showSpinnerPopWindow(Activity act, int offsetX, int offsetY, View view, BaseListAdapter<T> adapter, AdapterView.OnItemClickListener listener) {
        CtmSpinerPopWindow sp = new CtmSpinerPopWindow(act);
        sp.setWidth(view.getWidth());
        sp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sp.setAdapter(adapter);
        sp.showAsDropDown(view, offsetX, offsetY);
        sp.setOnItemClickListener(listener);
    }
    
    /**
     * Stores the new window in popWindow so dismissPopWindow can close it, and returns it for
     * callers that keep their own reference.
     */
    public CtmPopWindow showPopWindowAsDropDown(Context context, int widthPixel, int heightPixel, View view, View anchor) {
        popWindow = new CtmPopWindow(context);
        popWindow.setWidth(widthPixel);
        popWindow.setHeight(heightPixel);
        popWindow.addPopBodyView(view);
        popWindow.showAsDropDown(anchor);
        return popWindow;
    }
    
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public CtmPopWindow showPopWindowAt(Context context, int widthPixel, int heightPixel, int offsetX, int offsetY, View view, View anchor) {
        popWindow = new CtmPopWindow(context);
        popWindow.setWidth(widthPixel);
        popWindow.setHeight(heightPixel);
        popWindow.addPopBodyView(view);
        // With RIGHT | TOP gravity the offsets count from the top-right corner of the anchor's
        // window, not from the anchor itself.
        popWindow.showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, offsetX, offsetY);
        return popWindow;
    }
    

    
    /**
     * 开始下载
     */
    public void startUpdateDownload(Activity context, String notid, String name,
            String url) {
        // A null or empty url shows an error toast and starts nothing.
        if (url != null && !"".equals(url)) {
            Intent in = new Intent(this.context, UpdateService.class);
            in.putExtra("notifyId", notid);
            // Appends ".apk" to the name, so a name of "shop" becomes "shop.apk".
            in.putExtra("notifyTitle", name + ".apk");
            in.putExtra("notifyUrl", url);
            context.startService(in);
        } else {
            ToastUtils.show(R.string.s_url_err);
        }
    }
    
    /**
     * 设置顶部栏
     */
    public void setTopBar(View topBar) {
        // The view must be a CommonTopView or the cast fails; initTopBar then fills the title-bar
        // fields from it.
        this.topBar = (CommonTopView) topBar;
        initTopBar();
    }
    
    public abstract void initView();
    
    @Override
    public void onSetup() {
        
    }
    
    @Override
    public void initTopBar() {
        // Looks children up by resource name at runtime, so the top-bar layout must use these id
        // names.
        topLayout = topBar.findViewById(ResourceUtils.getResId(context, "id", "top"));
        centerTitleView = (TextView) topBar.findViewById(ResourceUtils.getResId(context, "id", "centerTitle"));
        leftTextView = (TextView) topBar.findViewById(ResourceUtils.getResId(context, "id", "leftTextTv"));
        leftButton = (ImageButton) topBar.findViewById(ResourceUtils.getResId(context, "id", "leftBtnIb"));
        rightButton = (Button) topBar.findViewById(ResourceUtils.getResId(context, "id", "rightBtn"));
        rightImageButton = (ImageButton) topBar.findViewById(ResourceUtils.getResId(context, "id", "rightBtnIb"));
        
        //适配
        SqWindowManager window = SqWindowManager.getInstance(this.getActivity());
        // Runs after the lookups because it needs topLayout.
        window.matchTitle(topLayout);
    }
    
    /**
     * Routes every top-bar click to this fragment's onClick, which is empty here until a subclass
     * overrides it.
     */
    @Override
    public void bindClickListeners() {
        if (leftTextView != null) {
            leftTextView.setOnClickListener(this);
        }
        if (leftButton != null) {
            leftButton.setOnClickListener(this);
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(this);
        }
        if (rightImageButton != null) {
            rightImageButton.setOnClickListener(this);
        }
        if (centerTitleView != null) {
            centerTitleView.setOnClickListener(this);
        }
    }
    
    public void hideKeyboard() {
        // Uses the decor view's window token, so it hides the keyboard for whichever view in the
        // activity has focus. It needs activity from onAttach and context from onCreate.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    /**
     * 往mainActivity中发送刷新广播
     * 
     * @param refreshcode
     *            刷新码
     * @param data
     *            需要传的数据
     */
    public void sendRefreshBroadcast(int refreshcode, Bundle data) {
        Intent intent = new Intent();
        // The action is the fully qualified name of SqMainReceiver, written as a string.
        intent.setAction("com.garsaren.client.SqMainReceiver");
        intent.putExtra("receiver_key_refreshcode", refreshcode);
        // The extras from data are merged after the code, so a receiver_key_refreshcode key inside
        // data would replace refreshcode.
        intent.putExtras(data);
        getActivity().sendBroadcast(intent);
    }
    
    /**
     * 跳转到其他页面
     * 
     * @param type
     *            跳转类型
     * @param object
     *            对应字段值
     * @param imageUrl
     *            图片地址
     */
    public void jumpToPage(String type, String object, String imageUrl) {
        // Only types "7" to "10" build a bundle; any other type is dispatched with a null bundle.
        // For type "8" and object "123", both goods_id and seller_goodsid become "123" and
        // goods_imgurl is imageUrl; type "9" ignores object.
        Bundle bundle = null;
        if ("7".equals(type)) {//跳转条件商品列表
            bundle = new Bundle();
            bundle.putString("goods_request_condition", object);
        } else if ("8".equals(type)) {//跳转商品详情
            bundle = new Bundle();
            bundle.putString("goods_id", object);
            bundle.putString("seller_goodsid", object);
            bundle.putString("goods_imgurl", imageUrl);
        } else if ("9".equals(type)) {//跳转品牌介绍
            bundle = new Bundle();
            bundle.putString("brands_seller_img", imageUrl);
        } else if ("10".equals(type)) {//跳转webView
            bundle = new Bundle();
            bundle.putString("goods_activity_url", object);
        }
        // activity is set in onAttach, so a fragment that was never attached dispatches nothing.
        if (activity != null) {
            NavigatorCompat.dispatchByType(activity, type, bundle);
        }
    }
    
    /**
     * Subclasses load their data here; this class calls it only from onCreateAnimation, and only
     * while the view exists.
     */
    protected abstract void loadData();
    
    private void initCrashHandler() {
        CrashHandler handler = CrashHandler.getInstance();
        handler.init(getActivity());
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for jumpToPage, hideKeyboard and onDestroy, which read this field rather than
        // getActivity.
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(getClass().getSimpleName(), "onCreate");
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Initialises the screen parameters before the view exists.
        SqWindowManager.getInstance(getActivity().getBaseContext()).initScreenParams();
        // Overwrites the static manager shared by every instance.
        fragmentManager = getFragmentManager();
    }
    
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        enterAnimating = enter && nextAnim > 0;
        animResId = nextAnim;
        final String tag = getClass().getSimpleName();
        Logger.debug(tag, "onCreateAnimation");
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
        //加载动画
        if (enter) {
            // With an enter animation, loadData waits for the animation to end. Without one,
            // loadData is posted 100 ms later. Exit transitions load nothing and return the
            // superclass result.
            if (nextAnim > 0) {
                anim = AnimationUtils.loadAnimation(context, nextAnim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // Clears itself so loadData runs once for this animation.
                        arg0.setAnimationListener(null);
                        Logger.debug(tag, "enter onAnimationEnd");
                        Logger.debug(tag, "load api data.");
                        // If the view was destroyed during the animation, loadData is skipped.
                        if (viewCreated) {
                            Logger.debug(tag, "onStartLoadData load data. - true");
                            loadData();
                        }
                    }
                    
                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }
                    
                    @Override
                    public void onAnimationStart(Animation arg0) {
                        Logger.debug(tag, "enter onAnimationStart");
                    }
                });
            } else {
                Logger.debug(tag, "direct load api data.");
                // new Handler() uses the current thread's looper, so the delayed load runs on the
                // thread that is running the transition.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (viewCreated) {
                            Logger.debug(tag, "onStartLoadData load data. - false");
                            loadData();
                        }
                    }
                }, 100);
            }
        }
        
        return anim;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Logger.debug(getClass().getSimpleName(), "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    public void onDestroy() {
        Logger.debug(getClass().getSimpleName(), "onDestroy");
        // A tab that listens for refresh or push broadcasts stops listening when it is destroyed.
        SqMainReceiver.removeListener(this);
        MyReceiver.removeListener(this);
        // Dismisses the shared dialog only when this activity is finishing and the dialog was
        // built on it. The dialog's context wraps the activity, hence the getBaseContext
        // comparison, and a dialog from another activity is left alone.
        if (loadingDialog != null && activity != null && activity.isFinishing()
                && ((ContextWrapper) loadingDialog.getContext()).getBaseContext() == activity) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }
    
    @Override
    public void onDestroyView() {
        Logger.debug(getClass().getSimpleName(), "onDestroyView");
        super.onDestroyView();
        // Reset after super so that pending loads see the view is gone.
        viewCreated = false;
    }
    
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        Logger.debug(getClass().getSimpleName(), "onViewCreated");
        super.onViewCreated(v, savedInstanceState);
        // Set after super; loads scheduled in onCreateAnimation check this flag.
        viewCreated = true;
    }
    
    @Override
    public void initLoadingDialog(Context context){
        // Replaces the shared dialog without showing it.
        loadingDialog = new CtmLoadingDialog(this.context, getString(R.string.loading_text),R.drawable.loading);
    }
    
    @Override
    public void showLoadingDialog(Context context){
        // A new dialog is created on every call; an earlier one that is still showing is
        // dismissed first.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new CtmLoadingDialog(this.context, getString(R.string.loading_text),R.drawable.loading);
        loadingDialog.show();
    }
    
    /**
     * 如果有弹出框撤销
     */
    public void dismissPopWindow() {
        // Closes only the window kept in popWindow.
        if(popWindow != null && popWindow.isShowing()){
            popWindow.dismiss();
        }
    }

    /**
     * 重新加载数据
     */
    @Override
    public void onReload() {

    }
}
