/*
 * Gives activities a shared top bar, progress dialogs, pop windows, fragment helpers and an app
 * update check. onCreate registers the activity with ActivityHelper and sets the context and
 * preference fields; a subclass must then set its layout and call initTopBar before any top-bar
 * setter, since those use the view fields without null checks. The update check runs from
 * checkVersion through ApiClient to onDateResult, which posts the reply to mainHandler; there it
 * is parsed, handleVersionInfo stores the result in the common preferences, and checkSavedUpdate
 * reads it back to show the update dialog. Both progress dialogs are shown and hidden through
 * messages to the two handlers.
 */
package com.garsaren.client.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garsaren.client.R;
import com.garsaren.client.UpdateService;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.api.model.BaseResponeInfo;
import com.garsaren.client.api.model.VersionInfo;
import com.garsaren.client.common.AppConstants;
import com.garsaren.client.custom.CtmLoadingDialog;
import com.garsaren.client.custom.CustomDialog;
import com.garsaren.client.util.ActivityTransitions;
import com.garsaren.client.util.Logger;
import com.garsaren.lib.base.IBase;
import com.garsaren.lib.base.SqWindowManager;
import com.garsaren.lib.crash.CrashHandler;
import com.garsaren.lib.custom.CtmPopWindow;
import com.garsaren.lib.custom.CtmSpinerPopWindow;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.PhoneInfo;
import com.garsaren.lib.util.ResourceUtils;
import com.garsaren.lib.util.SharedPrefs;
import com.garsaren.lib.util.StringUtils;
import com.garsaren.lib.util.ToastUtils;

import java.util.ArrayList;

/**
 * 具有导航栏的Activity基类
 */
public abstract class BaseBarActivity extends ActionBarActivity implements
		View.OnClickListener, BaseView, ResultListener, IBase {

	public static interface BooleanCallback {
		public void onBooleanResult(boolean yesOrNo);
	}

	// 通过uri获取一些东西，直接传uri过来
	public static interface UriCallback {
		public void onUriReceived(Uri uri);
	}

	/**
	 * 自定义确认消息框
	 */
	private CustomDialog.Builder dialogBuilder = null;

	/**
	 * Static, so one slot is shared by every instance of every subclass; each showPopWindow method
	 * overwrites it and dismissPopWindow acts only on the latest window.
	 */
	protected static CtmPopWindow popWindow;
	private static final int MSG_SHOW = 0;
	private static final int MSG_DISMISS = -1;
	private static final int MSG_HIDE = 1;
	protected static final String commentKey = "comment2content";
	private SharedPrefs settingPrefs;
	protected String logTag = "Activity_Log";
	protected Context context;
	protected Activity activity;
	protected final int requestCodeFirst = 1000;
	private final int requestCodeSecond = 1001;
	private final int requestCodeThird = 1002;
	/**
	 * requestCodeVersion is passed to ApiClient and also reused as a Message.what in mainHandler;
	 * 999 does not clash with MSG_SHOW 0, MSG_HIDE 1 or MSG_DISMISS -1.
	 */
	protected final int requestCodeVersion = 999;
	/**
	 * addListener and removeListener keep this list free of duplicates, compared with equals.
	 */
	protected ArrayList<BooleanCallback> listeners = new ArrayList<BooleanCallback>();
	protected ResultListener listener;
	private ProgressDialog mainProgressDialog;
	private ProgressDialog secondaryProgressDialog;
	protected TextView leftText;
	protected ImageButton leftButton;
	protected Button rightButton;
	protected TextView centerTitle;
	protected View topBar;
	private ResultListener callback;
	/**
	 * Set by checkVersion and read by handleVersionInfo: only when true does a no-update result
	 * raise a toast.
	 */
	private boolean showUpdateToast = false;
	private SharedPrefs commonPrefs;
	protected CtmLoadingDialog loadingDialog;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, so show
	 * and dismiss always run on that thread, even when posted from elsewhere. MSG_HIDE dismisses
	 * the dialog and also drops the instance, so a later MSG_SHOW builds a new one.
	 * MSG_DISMISS keeps the instance.
	 */
	private final Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SHOW:
				// The dialog is built lazily, and again after MSG_HIDE has dropped it, on whatever
				// the context field holds at that moment.
				if (mainProgressDialog == null)
					initProgressDialog();
				if (!mainProgressDialog.isShowing())
					mainProgressDialog.show();
				break;
			case MSG_DISMISS:
				if (mainProgressDialog != null)
					mainProgressDialog.dismiss();
				break;
			case MSG_HIDE:
				if (mainProgressDialog != null
						&& mainProgressDialog.isShowing()) {
					mainProgressDialog.dismiss();
					mainProgressDialog = null;
				}

				break;
			// msg.obj is the raw reply string posted by onDateResult. An empty reply hides the
			// loading dialog and changes nothing else, so the stored update state stays as it was.
			case requestCodeVersion:// 版本检查结果
				dismissMainLoading();
				String content = (String) msg.obj;
				if (!StringUtils.isEmpty(content)) {
					final BaseResponeInfo data = JSONObject.parseObject(
							content, BaseResponeInfo.class);
					VersionInfo versionInfo = data
							.getObj(VersionInfo.class);
					Logger.info("demoapp", "login_data: "
							+ data.paramDecode(data.data));
					// Only a success status with a non-empty updateUrl counts as an update; any
					// other reply goes to handleVersionInfo(null), which clears the stored update
					// flag.
					if (versionInfo != null
							&& "success".equals(versionInfo.status)
							&& !StringUtils.isEmpty(versionInfo.updateUrl)) {
						handleVersionInfo(versionInfo);
					} else {
						handleVersionInfo(null);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Unlike mainHandler, MSG_HIDE here keeps the instance, so initSecondaryProgressDialog reuses the same
	 * dialog on later calls.
	 */
	private final Handler loadingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SHOW:
				// Nothing is built here, so MSG_SHOW does nothing until
				// initSecondaryProgressDialog has run; startSecondaryLoading calls it first.
				if (secondaryProgressDialog != null
						&& !secondaryProgressDialog.isShowing())
					secondaryProgressDialog.show();
				break;
			case MSG_DISMISS:
				if (secondaryProgressDialog != null)
					secondaryProgressDialog.dismiss();
				break;
			case MSG_HIDE:
				if (secondaryProgressDialog != null
						&& secondaryProgressDialog.isShowing())
					secondaryProgressDialog.dismiss();

				break;
			default:
				break;
			}
		}
	};

	/** 初始化上下文数据 */
	private void initContexts() {
		// Both fields start as this activity; startMainLoading may later point context at another
		// Context, which the main dialog and hideSoftKeyboard then use.
		context = this;
		activity = this;
		// The setting file is read by hasCityCode; the common file holds the update state shared
		// by handleVersionInfo, checkSavedUpdate and the download button.
		settingPrefs = new SharedPrefs(this, "setting");
		commonPrefs = new SharedPrefs(context, AppConstants.PREFS_COMMON);
	}

	/**
	 * 拦截未处理的异常
	 */
	private void installCrashHandler() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}

	/** 加载对话框 */
	private void initProgressDialog() {
		mainProgressDialog = new ProgressDialog(context);
		mainProgressDialog.setMessage(getString(R.string.s_loading));
		mainProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	/**
	 * 检查是否有新版本可以更新
	 */
	private void checkSavedUpdate() {
		// Reads the update state back from preferences, so a flag saved earlier shows the dialog
		// again here. With the flag false nothing happens, not even hiding the loading dialog.
		boolean isUpdate = commonPrefs.getBoolean(
				AppConstants.KEY_IS_UPDATE, false);
		String updateUrl = commonPrefs.getString(
				AppConstants.KEY_UPDATE_URL, "");
		String updateRemark = commonPrefs.getString(
				AppConstants.KEY_UPDATE_REMARK, "");
		String updateTitle = commonPrefs.getString(
				AppConstants.KEY_UPDATE_TITLE, "demoapp");
		int releaseDegree = commonPrefs.getInt(
				AppConstants.KEY_RELEASE_DEGREE, -1);
		if (isUpdate) {
			// Degree -1 only hides the main loading dialog; 1, 2 and any other value show the same
			// dialog with 1111111 as the notification id for UpdateService.
			switch (releaseDegree) {
			case -1:
				dismissMainLoading();
				break;
			case 1:
				showUpdateDialog(commonPrefs, updateUrl, updateRemark,
						updateTitle, 1111111);
				break;
			case 2:
				showUpdateDialog(commonPrefs, updateUrl, updateRemark,
						updateTitle, 1111111);
				break;
			default:
				showUpdateDialog(commonPrefs, updateUrl, updateRemark,
						updateTitle, 1111111);
				break;
			}
		}
	}

	/**
	 * A non-null info saves url, remark, title, degree 1 and the check time, then checkSavedUpdate
	 * reads degree 1 back and shows the dialog. A null info clears the flag; for example
	 * checkVersion(true) with no update then toasts the current-version message, while
	 * checkVersion(false) stays silent.
	 */
	public void handleVersionInfo(VersionInfo appInfo) {
		String msg = "";
		if (appInfo != null) {
			String downloadUrl = appInfo.updateUrl;
			String updateRemark = appInfo.msg;
			commonPrefs.putBoolean(
					AppConstants.KEY_IS_UPDATE, true);
			commonPrefs.putString(
					AppConstants.KEY_UPDATE_URL, downloadUrl);
			commonPrefs.putString(
					AppConstants.KEY_UPDATE_REMARK, updateRemark);
			commonPrefs.putString(
					AppConstants.KEY_UPDATE_TITLE,
					"demoapp");
			commonPrefs.putInt(
					AppConstants.KEY_RELEASE_DEGREE, 1);
			commonPrefs.putLong(
					AppConstants.KEY_LAST_CHECK_TIME, System
							.currentTimeMillis());
			checkSavedUpdate();
		} else {
			commonPrefs.putBoolean(
					AppConstants.KEY_IS_UPDATE, false);
			msg = getString(R.string.currentNewVersion);
		}
		if (showUpdateToast && !"".equals(msg)) {
			ToastUtils.showText(msg);
		}
	}

	private void showUpdateDialog(final SharedPrefs commonPrefs,
								  final String url, String remark, final String appName,
								  final int notifyId) {
		String showMsg = getString(R.string.dialog_update_message);
		// Every {updateRemark} placeholder in the resource text is replaced by the remark.
		showMsg = showMsg.replace("{updateRemark}", remark);
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(showMsg);
		// The field holds only the most recently built dialog builder.
		dialogBuilder = builder;

		builder.setTitle(getString(R.string.dialog_title));
		builder.setPositiveButton(getString(R.string.dialog_btn_positive),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 启动下载服务，在通知栏中显示下载
						if (url != null && !"".equals(url)) {
							// The flag is cleared only when a download starts; the negative button
							// leaves it set, so the next checkSavedUpdate call shows the dialog
							// again.
							commonPrefs.putBoolean(
									AppConstants.KEY_IS_UPDATE, false);
							Intent updateIntent = new Intent(context,
									UpdateService.class);
							updateIntent.putExtra("notifyId", notifyId);
							// With the title stored by handleVersionInfo the service receives
							// demoapp.apk as notifyTitle.
							updateIntent.putExtra("notifyTitle", appName
									+ ".apk");
							updateIntent.putExtra("notifyUrl", url);
							startService(updateIntent);
						} else {
							ToastUtils.showRes(R.string.s_url_err);
						}
					}
				});
		builder.setNegativeButton(getString(R.string.dialog_btn_negative),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
		// The main loading dialog is hidden once the update dialog is up, because the check that
		// showed it has finished.
		dismissMainLoading();
	}

	protected boolean isSdCardMounted() {
		String status = Environment.getExternalStorageState();
		// Only a writable mount counts; states such as MEDIA_MOUNTED_READ_ONLY return false.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(getClass().getSimpleName(), "onCreate");
		// Registering here lets ActivityHelper.finishAll close this activity later; initContexts
		// runs before a subclass's own onCreate code continues, so context and preferences are
		// ready for it.
		ActivityHelper.registerActivity(this);
		SqWindowManager.getInstance(getBaseContext())
				.initScreenParams(); // 初始化屏幕参数
		initContexts();
	}

	@Override
	public void initTopBar() {
		// IDs are looked up by name through ResourceUtils, so the layout set by the subclass must
		// contain top, centerTitle, leftTextTv, leftBtnIb and rightBtn; a missing one leaves its
		// field null and the setters below throw NullPointerException.
		topBar = findViewById(ResourceUtils.getResId(context, "id", "top"));
		centerTitle = (TextView) findViewById(ResourceUtils.getResId(context, "id",
				"centerTitle"));
		leftText = (TextView) findViewById(ResourceUtils.getResId(context, "id",
				"leftTextTv"));
		leftButton = (ImageButton) findViewById(ResourceUtils.getResId(context, "id",
				"leftBtnIb"));
		rightButton = (Button) findViewById(ResourceUtils.getResId(context, "id",
				"rightBtn"));
		SqWindowManager winManager = SqWindowManager
				.getInstance(getBaseContext());
		winManager.matchTitle(topBar);

	}

	@Override
	public void bindClickListeners() {
		// All four views report to onClick below, which only acts on the left image button.
		leftText.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		centerTitle.setOnClickListener(this);
	}

	public void setTopBarClickListener(View.OnClickListener clickListener) {
		// Replaces the listeners set by bindClickListeners, so this activity's onClick no longer
		// receives these clicks.
		leftText.setOnClickListener(clickListener);
		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
		centerTitle.setOnClickListener(clickListener);
	}

	public void setLeftTextVisibility(int visibility) {
		leftText.setVisibility(visibility);
	}

	@Override
	public void setLeftButtonVisibility(int visibility) {
		leftButton.setVisibility(visibility);
	}

	/** 设置标题文本的图案 */
	public void setCenterTitleDrawables(int left, int top, int right, int bottom) {
		centerTitle.setCompoundDrawablesWithIntrinsicBounds(left, top, right,
				bottom);
	}

	public void setRightVisibility(int visibility) {
		rightButton.setVisibility(visibility);
	}

	public void setCenterTitlePadding(int padding) {
		centerTitle.setCompoundDrawablePadding(padding);
	}

	@Override
	public void setLeftText(String leftText) {
		this.leftText.setText(leftText);
		this.leftText.setVisibility(View.VISIBLE);
	}

	@Override
	public void setLeftTextRes(int resid) {
		leftText.setText(resid);
		this.leftText.setVisibility(View.VISIBLE);
	}

	@Override
	public void setLeftTextBackground(int resid) {
		leftText.setVisibility(View.VISIBLE);
		leftText.setBackgroundResource(resid);
	}

	@Override
	public void setLeftTextDrawables(int left, int top, int right, int bottom) {
		leftText.setVisibility(View.VISIBLE);
		leftText.setCompoundDrawablesWithIntrinsicBounds(left, top, right,
				bottom);
		// Padding is in pixels, so the gap between drawable and text varies with screen density.
		leftText.setCompoundDrawablePadding(10);
	}

	/**
	 * 設置rightbutton 动态修改文本属性
	 *
	 * @param rightButtonText
	 */
	public void setRightButtonText(String rightButtonText) {
		// An empty text hides the button with GONE, freeing its space, instead of showing a blank
		// label.
		if (!StringUtils.isEmpty(rightButtonText)) {
			this.rightButton.setVisibility(View.VISIBLE);
			this.rightButton.setText(rightButtonText);
		} else {
			this.rightButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void setTitleText(String text) {
		centerTitle.setText(text);
	}

	@Override
	public void onClick(View v) {
		// The id is resolved by name on each click; only the left image button is handled here,
		// and a subclass overriding onClick takes over the others.
		if (v.getId() == ResourceUtils.getResId(context, "id", "leftBtnIb")) {
			finish();
		}
	}

	/**
	 * 对返回键进行监听
	 *
	 * @param event
	 * @return
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back key-down finishes the activity and plays the backward slide without reaching
		// super; every other key and action goes to super as usual.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish(); // 销毁当前的Activity
			// 在此加入动画效果
			ActivityTransitions.slideBackward(this);
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 播放前进的切换动画
	 */
	public void playForwardTransition() {
		try {
			// Any exception from the transition is printed and swallowed, so the caller carries
			// on.
			ActivityTransitions.slideForward(this); // App级别的动画
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放后退的切换动画
	 */
	public void playBackwardTransition() {
		try {
			ActivityTransitions.slideBackward(this); // App级别的动画
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initSecondaryProgressDialog(Context context) {
		// The dialog is built once, on the first caller's context; later calls reuse it whatever
		// context they pass.
		if (secondaryProgressDialog == null) {
			secondaryProgressDialog = new ProgressDialog(context);
			secondaryProgressDialog.setMessage(getString(R.string.s_loading));
			secondaryProgressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
	}

	public void createLoadingDialog(Context context) {
		// Built on the context field, not the argument; showLoadingDialog below also makes a new
		// dialog on each call and replaces this field.
		loadingDialog = new CtmLoadingDialog(this.context,
				getString(R.string.loading_text), R.drawable.loading);
	}

	@Override
	public void showLoadingDialog(Context context) {
		loadingDialog = new CtmLoadingDialog(this.context,
				getString(R.string.loading_text), R.drawable.loading);
		loadingDialog.show();
	}

	protected void startMainLoading(Context context) {
		// Replacing context changes the Context used for the next build of the main dialog and by
		// hideSoftKeyboard.
		this.context = context;
		mainHandler.sendEmptyMessage(MSG_SHOW);
	}

	protected void showMainLoading() {
		mainHandler.sendEmptyMessage(MSG_SHOW);
	}

	protected void dismissMainLoading() {
		// MSG_HIDE drops the main dialog, so the next show builds it again.
		mainHandler.sendEmptyMessage(MSG_HIDE);
	}

	protected void startSecondaryLoading(Context context) {
		initSecondaryProgressDialog(context);
		loadingHandler.sendEmptyMessage(MSG_SHOW);
	}

	protected void dismissSecondaryLoading() {
		loadingHandler.sendEmptyMessage(MSG_HIDE);
	}

	protected void removeFragment(android.support.v4.app.Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.remove(fragment);
		// Adding to the back stack means a back press restores the removed fragment.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	protected void replaceFragment(int contentId,
								   android.support.v4.app.Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(contentId, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onReload() {

	}

	public void initData() {

	}

	protected void addFragment(int contentId,
							   android.support.v4.app.Fragment fragment) {
		// A null or already added fragment is ignored; the transaction is named in the back stack
		// by the fragment's class name.
		if (fragment != null && !fragment.isAdded()) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(contentId, fragment);
			transaction.addToBackStack(fragment.getClass().getName());
			transaction.commit();
		}
	}

	public void addListener(BooleanCallback listener) {
		if (listeners != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(BooleanCallback listener) {
		if (listeners != null && listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	@Override
	public void setViewVisibility(int resId, int visibility) {
		View v = findViewById(resId);
		if (v != null) {
			v.setVisibility(visibility);
		}
	}

	public void setViewVisibility(View parent, int resId, int visibility) {
		// Searches only below parent; a missing id is ignored.
		View v = parent.findViewById(resId);
		if (v != null) {
			v.setVisibility(visibility);
		}
	}

	/**
	 * Searches below android.R.id.content; the cast is unchecked, so a wrong T fails with
	 * ClassCastException where the result is assigned.
	 */
	public <T extends View> T findViewFromActivity(Activity activity, int resId) {
		return (T) activity.getWindow().getDecorView()
				.findViewById(android.R.id.content).findViewById(resId);
	}

	public <T extends View> T findViewFromView(View view, int resId) {
		return (T) view.findViewById(resId);
	}

	@Override
	public void onDateResult(int requestCode, int code, String msg,
							 ResultHolder resultHolder) {
		switch (requestCode) {
			case requestCodeVersion: // 检查版本 自动升级
				// Posting the reply to mainHandler moves parsing and dialogs onto the thread of
				// that handler's looper; replies whose code fails BaseModel.isAvailable go no
				// further.
				if (BaseModel.isAvailable(code)) {
					Message message = new Message();
					message.what = requestCodeVersion;
					message.obj = resultHolder.getValue();
					mainHandler.sendMessage(message);
				}
				break;
			default:
				break;
		}
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;

	}

	/**
	 * 查询所当前设置的城市
	 */
	public boolean hasCityCode() {
		// Reads city_code from the setting preferences; true only for a non-empty value.
		String cityCode = settingPrefs.getString(
				"city_code", "");
		return (cityCode != null && !"".equals(cityCode));
	}

	@Override
	public void onResult(int requestCode, Intent resultIntent) {
	}

	/** 设置左边的按钮的图片 */
	@Override
	public void setLeftButtonImage(int drawable) {
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(drawable);
	}

	/** 设置右边的按钮的图片 */
	@Override
	public void setRightButtonImage(int drawable) {
		rightButton.setVisibility(View.VISIBLE);
		// The image goes on the right side of the button's text; the other three sides are given
		// the transparent colour id.
		rightButton.setCompoundDrawablesWithIntrinsicBounds(
				R.color.transparent, R.color.transparent,
				drawable, R.color.transparent);
	}

	/** 右边的按钮背景图片设置 */
	@Override
	public void setRightButtonBackground(int drawable) {
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(drawable);
	}

	/** 从底部滑入显示view */
	protected void slideInAnimation(Activity mContext, final View view) {
		if (view != null) {
			Animation downInAnim = AnimationUtils.loadAnimation(this,
					R.anim.push_bottom_in);
			// Visibility changes only in onAnimationEnd, after the slide has played.
			view.startAnimation(downInAnim);
			// 此方法用于保留动画结束后的效果
			downInAnim.setFillAfter(true);
			downInAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/** 向底部滑出并隐藏view */
	protected void slideOutAnimation(Activity mContext, final View view) {
		// Mirror of slideInAnimation: the view becomes GONE only after the slide out ends, so it
		// keeps its layout space while it animates.
		if (view != null) {
			Animation downOutAnim = AnimationUtils.loadAnimation(this,
					R.anim.push_bottom_out);
			view.startAnimation(downOutAnim);
			downOutAnim.setFillAfter(true);
			downOutAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.GONE);
				}
			});

		}
	}

	/** 在底部显示popWindow */
	public void showPopWindowAtBottom(Context context, int popw, int poph,
									  View customView, View rotateView) {
		// Each call builds a new window and overwrites the static popWindow; the bottom and
		// centered variants use this activity, the right and drop-down ones the context argument.
		popWindow = new CtmPopWindow(this);
		popWindow.setWidth(popw); // 选中弹出框大小以后的宽度
		popWindow.setHeight(poph); // 选中弹出框大小以后的长度
		popWindow.addPopBodyView(customView); // 将视图加载进入PopWindow
		popWindow.showAtLocation(rotateView, Gravity.BOTTOM, 0, 0);
	}

	/** 在右侧显示popWindow */
	@SuppressLint("NewApi")
	public void showPopWindowAtRight(Context context, int popw, int poph,
									 View customView, View rotateView) {
		popWindow = new CtmPopWindow(context);
		popWindow.setWidth(popw); // 选中弹出框大小以后的宽度
		popWindow.setHeight(poph); // 选中弹出框大小以后的长度
		popWindow.addPopBodyView(customView); // 将视图加载进入PopWindow
		popWindow.showAtLocation(rotateView, Gravity.RIGHT, 0, 0);
	}

	/** 显示逐渐向下出现的拉取样式 PopWindow */
	public void showPopWindowDropDown(Context context, int popw, int poph,
									  View customView, View rotateView) {
		popWindow = new CtmPopWindow(context);
		popWindow.setWidth(popw); // 选中弹出框大小以后的宽度
		popWindow.setHeight(poph); // 选中弹出框大小以后的长度
		popWindow.addPopBodyView(customView); // 将视图加载进入PopWindow
		popWindow.showAsDropDown(rotateView);
	}

	/**
	 * 直接显示在屏幕中间的弹出框
	 *
	 * @param context
	 * @param customView
	 * @param rotateView
	 */
	public void showPopWindowCentered(Context context, int popw, int poph,
									  View customView, View rotateView) {
		popWindow = new CtmPopWindow(this);
		popWindow.setWidth(popw); // 选中弹出框大小以后的宽度
		popWindow.setHeight(poph); // 选中弹出框大小以后的长度
		popWindow.addPopBodyView(customView); // 将视图加载进入PopWindow
		popWindow.showAtLocation(rotateView, Gravity.CENTER, 0, 0);
	}

	/** 关闭popWindow */
	public void dismissPopWindow() {
		if (popWindow != null) {
			// Only the most recent window from the showPopWindow methods can be closed here.
			popWindow.onDismiss();
		}
	}


	public <T> void showSpinnerPopWindow(Activity context, int skipRequestCode,
										 int width, View customView, BaseListAdapter<T> adapter,
										 AdapterView.OnItemClickListener itemClickListener) {
		CtmSpinerPopWindow popWindow = new CtmSpinerPopWindow(context);
		// The width follows the anchor view's current width, which is 0 until the anchor has been
		// laid out.
		popWindow.setWidth(customView.getWidth());
		popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindow.setAdapter(adapter);
		popWindow.showAsDropDown(customView);
		popWindow.setOnItemClickListener(itemClickListener);
	}

	public <T> void showSpinnerPopWindowWithBg(Activity context,
			int skipRequestCode, View customView,
			BaseListAdapter<T> adapter,
			AdapterView.OnItemClickListener itemClickListener) {
		CtmSpinerPopWindow popWindow = new CtmSpinerPopWindow(context);
		popWindow.setWidth(customView.getWidth());
		popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindow.setAdapter(adapter);
		popWindow.showAsDropDown(customView);
		popWindow.setBackgroundResource(R.drawable.comn_layout_white_bg_noframe);
		popWindow.setOnItemClickListener(itemClickListener);
	}

	public void setRightButtonVisibility(int visibility) {
		rightButton.setVisibility(visibility);
	}

	public void dismissDialog(Dialog dialog) {
		if (dialog != null) {
			// Dismisses only a non-null dialog that is still showing, so repeated calls do
			// nothing.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * The refresh code goes under receiver_key_refreshcode, beside every extra copied from
	 * myBundle, to receivers of this action.
	 */
	public void sendRefreshBroadcast(int myAction, Bundle myBundle) {
		Intent intent = new Intent();
		intent.setAction("com.garsaren.client.SqMainReceiver");
		intent.putExtra("receiver_key_refreshcode", myAction);
		intent.putExtras(myBundle);
		sendBroadcast(intent);
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftKeyboard() {
		// Uses the context field and the activity's decor view token; HIDE_NOT_ALWAYS leaves a
		// keyboard the user opened explicitly.
		final InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(activity.getWindow()
				.getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void checkVersion(boolean showToast) {
		showUpdateToast = showToast;
		// Offline, nothing is sent and no toast appears. The loading dialog shows only when
		// showToast is true, and handleVersionInfo later reads the same flag; the version code is
		// sent as a string.
		if (NetworkUtils.isConnected(this)) {
			if (showToast)
				showMainLoading();
			ApiClient.getInstance().checkAppVersion(
					requestCodeVersion,
					""
							+ PhoneInfo.getAppVersionCode(context),
					this);
		}
	}

}
