/*
 * Gives the app's screens shared behavior: a top bar whose views are looked up by resource name,
 * two progress dialogs driven by handlers, fragment transactions, pop-up windows, slide animations
 * and an app version check. onCreate registers the activity, sets screen parameters and fills the
 * context and preference fields, so every method that reads preferences depends on it having run.
 * A version check goes from checkVersion to ApiClient, which reports back through onDateResult.
 * There the payload is posted to dialogHandler, parsed, and passed to handleVersionInfo, which
 * writes the offer to appPrefs and reads it back through restoreUpdateState to show the update
 * dialog. Progress dialogs are shown and hidden by posting messages to their handlers, so callers
 * on any thread are served in order on the handler's thread.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garsaren.client.R;
import com.garsaren.client.SqMainReceiver;
import com.garsaren.client.UpdateService;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.api.model.BaseResponeInfo;
import com.garsaren.client.api.model.VersionInfo;
import com.garsaren.client.common.AppConstants;
import com.garsaren.client.logic.a.MessageInfo;
import com.garsaren.client.logic.push.MyReceiver;
import com.garsaren.client.util.ActivityTransitions;
import com.garsaren.client.util.DialogUtils;
import com.garsaren.client.util.Logger;
import com.garsaren.client.custom.CtmLoadingDialog;
import com.garsaren.client.custom.CustomDialog;
import com.garsaren.lib.base.IBase;
import com.garsaren.lib.base.SqWindowManager;
import com.garsaren.lib.custom.CtmPopWindow;
import com.garsaren.lib.custom.CtmSpinerPopWindow;
import com.garsaren.lib.crash.CrashHandler;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.PhoneInfo;
import com.garsaren.lib.util.ResourceUtils;
import com.garsaren.lib.util.SharedPrefs;
import com.garsaren.lib.util.StringUtils;
import com.garsaren.lib.util.ToastUtils;

import java.util.ArrayList;

/**************************************************
 * Activity的基类
 */
public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener, BaseView, ResultListener, ModelResultListener,
		IBase {

	protected String appTag = "garsaren";

	/**
	 * 回调
	 **/
	private ResultListener callback;

	/**
	 * Set to the activity itself in initFields. attachContext can replace it, and progressDialog
	 * and both loading dialogs are built from whatever it holds when they are created.
	 */
	protected Context context;

	/**
	 * 属性
	 **/
	private ProgressDialog progressDialog;
	/**
	 * A second spinner dialog, created once by initLoadingProgressDialog and driven by
	 * loadingHandler. Unlike progressDialog, it is never set back to null, so the same instance is
	 * reused for the activity's life.
	 */
	private ProgressDialog loadingProgressDialog;
	protected Activity activity;
	protected CtmLoadingDialog loadingDialog;
	protected ResultListener listener;

	/**
	 * Request codes are passed to API calls and come back as requestCode in onDateResult. Only
	 * versionRequestCode is handled in this class.
	 */
	protected final int firstRequestCode = 1000;
	private final int secondRequestCode = 1001;
	private final int thirdRequestCode = 1002;
	protected final int versionRequestCode = 999;// 版本更新

	protected static final String commentKey = "comment2content";

	/**
	 * Filled by initTopBar from the current layout. Each may stay null when the layout lacks that
	 * id, which is why every setter below checks for null first.
	 */
	protected View topView;
	protected TextView centerTitle;
	protected ImageButton leftButton;
	protected Button rightButton;
	protected ImageButton rightImageButton;
	protected TextView leftTextView;

	/**
	 * Static, so it is shared by every BaseActivity instance. Each showPopWindow variant
	 * overwrites it, and dismissPopWindow acts on the most recently built window.
	 */
	protected static CtmPopWindow popWindow;
	/**
	 * Rebuilt on each showUpdateDialog call.
	 */
	private CustomDialog.Builder dialogBuilder;

	/**
	 * 回调监听
	 **/
	public interface FlagCallback {
		void onFlagChanged(boolean flag);
	}

	/**
	 * addCallback checks contains first, so the same callback is held at most once. Adding it
	 * twice therefore still needs only one removeCallback.
	 */
	protected ArrayList<FlagCallback> listeners = new ArrayList<FlagCallback>();

	public void addCallback(BaseActivity.FlagCallback flagCallback) {
		if (null == listeners) {
			return;
		}
		if (!listeners.contains(flagCallback)) {
			listeners.add(flagCallback);
		}
	}

	public void removeCallback(BaseActivity.FlagCallback callback) {
		if (null == listeners) {
			return;
		}
		if (listeners.contains(callback)) {
			listeners.remove(callback);
		}
	}

	/**
	 * The intent carries the SqMainReceiver action, the code under receiver_key_refreshcode and
	 * every extra from the bundle. putExtras runs after putExtra, so a bundle key named
	 * receiver_key_refreshcode would overwrite the code.
	 */
	public void sendRefreshBroadcast(int refreshCode, Bundle bundle) {
		Intent intent = new Intent();
		intent.setAction("com.garsaren.client.SqMainReceiver");
		intent.putExtra("receiver_key_refreshcode", refreshCode);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.registerActivity(BaseActivity.this);
		SqWindowManager.getInstance(getBaseContext()).initScreenParams();
		// Subclasses that call hasCityCode, checkVersion or handleVersionInfo in their own
		// onCreate must call super.onCreate first, because the preference fields are set here.
		initFields();
	}

	@Override
	protected void onDestroy() {
		DialogUtils.dismissAll();
		// A screen that listens for refresh or push broadcasts stops listening when it is destroyed.
		SqMainReceiver.removeListener(this);
		MyReceiver.removeListener(this);
		super.onDestroy();
	}

	/**
	 * context and activity both point at this instance. appPrefs opens the PREFS_UPDATE file that
	 * handleVersionInfo, restoreUpdateState and the update dialog all read and write.
	 */
	private void initFields() {
		context = this;
		activity = this;
		settingPrefs = new SharedPrefs(this, "setting");
		appPrefs = new SharedPrefs(context, AppConstants.PREFS_UPDATE);
	}

	/**
	 * Installs the handler as the process-wide default for uncaught exceptions, so it covers every
	 * thread, not only this activity.
	 */
	private void installCrashHandler() {
		CrashHandler handler = CrashHandler.getInstance();
		handler.init(this);
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	/**
	 * Built from the context field at the moment of the first show, so an earlier attachContext
	 * call decides which context owns the dialog.
	 */
	private void initProgressDialog() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(getString(R.string.s_loading));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	/**
	 * Created with the no-argument Handler constructor while the activity is being built, so its
	 * messages run on that thread's looper. This holds whichever thread posts them. MSG_SHOW
	 * builds the dialog lazily and shows it only if it is not already showing, so repeated shows
	 * never stack a second spinner.
	 */
	private final Handler dialogHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SHOW:
				if (null == progressDialog) {
					initProgressDialog();
				}
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
				break;
			case MSG_DISMISS:
				if (null != progressDialog) {
					progressDialog.dismiss();
				}
				break;
			// Unlike MSG_DISMISS, this also drops the dialog reference. Later MSG_SHOW messages on
			// this handler then build a new dialog.
			case MSG_HIDE:
				if (null != progressDialog && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			// Reached only through onDateResult, and only when the request succeeded. An empty
			// payload just hides the progress. The update dialog appears only for status "success"
			// with a non-empty updateUrl; any other answer means the version is current.
			case versionRequestCode:
				dismissProgress();
				String dataJson = (String) msg.obj;
				if (!StringUtils.isEmpty(dataJson)) {
					BaseResponeInfo info = JSONObject.parseObject(dataJson,
							BaseResponeInfo.class);
					// getObj maps the response data into a VersionInfo. When it returns null,
					// neither branch runs, so the user sees no dialog and no toast.
					VersionInfo result = info.getObj(VersionInfo.class);

					Logger.log("garsaren",
							"login_data: " + info.paramDecode(info.data));
					if (null != result) {
						if ("success".equals(result.status)
								&& !StringUtils.isEmpty(result.updateUrl)) {
							// 版本更新
							handleVersionInfo(result);
						} else {
							handleVersionInfo(null);
						}
					}

				}
				break;
			}
		}
	};

	/**
	 * Unlike dialogHandler, this handler never creates its dialog. MSG_SHOW does nothing until
	 * initLoadingProgressDialog has run, which showProgressDialog does before posting.
	 */
	private final Handler loadingHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SHOW:
				if (null != loadingProgressDialog
						&& !loadingProgressDialog.isShowing()) {
					loadingProgressDialog.show();
				}
				break;
			case MSG_DISMISS:
				if (null != loadingProgressDialog) {
					loadingProgressDialog.dismiss();
				}
				break;
			case MSG_HIDE:
				if (null != loadingProgressDialog
						&& loadingProgressDialog.isShowing()) {
					loadingProgressDialog.dismiss();
				}
				break;
			}
		}
	};

	/**
	 * 初始化加载对话框2
	 * 
	 * @param context
	 */
	private void initLoadingProgressDialog(Context context) {
		// Builds the dialog once, with the first context given. Later calls with another context
		// keep that first dialog.
		if (null == loadingProgressDialog) {
			loadingProgressDialog = new ProgressDialog(context);
			loadingProgressDialog.setMessage(getString(R.string.s_loading));
			loadingProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
	}

	/**
	 * back键处理
	 * */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On the down event of a back press, the screen finishes and plays the backward slide.
		// That event is not passed to super, so onKeyDown in subclasses never sees it.
		int keyCode = event.getKeyCode();
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
			ActivityTransitions.slideBackward(this);
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * 点击事件
	 * */
	@Override
	public void onClick(View view) {
		// The id is resolved by name on each click, so this works with any layout that defines
		// leftBtnIb. Other clicks do nothing here and are left to subclass overrides.
		if (view.getId() == ResourceUtils.getResId(context, "id",
				"leftBtnIb")) {
			finish();

		}

	}

	/**
	 * 查询系统可见视图
	 * 
	 * @param activity
	 * @param id
	 * @param <T>
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findActivityView(Activity activity, int id) {
		// Searches only under android.R.id.content, the views set through setContentView, not the
		// rest of the window decor. It returns null when the id is absent. Because the cast is
		// unchecked, a wrong T fails with ClassCastException only where the caller uses the
		// result.
		return (T) activity.getWindow().getDecorView()
				.findViewById(android.R.id.content).findViewById(id);
	}

	/**
	 * Same unchecked cast: the caller's T decides the type, which is checked only when the result
	 * is assigned or used.
	 */
	public <T extends View> T findChildView(View view, int id) {
		return (T) view.findViewById(id);
	}

	/**
	 * 注册Activity 切换动画
	 */
	public void playForwardTransition() {
		// Exceptions from the animation are printed and swallowed, so they do not reach the
		// caller.
		try {

			ActivityTransitions.slideForward(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 撤销Activity 切换动画
	 * */
	public void playBackwardTransition() {
		try {

			ActivityTransitions.slideBackward(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏软键盘
	 * */
	public void hideKeyboard() {
		// Uses the decor view's window token, so the keyboard is hidden whichever view holds
		// focus. HIDE_NOT_ALWAYS leaves a keyboard open when it was shown with SHOW_FORCED.
		InputMethodManager im = (InputMethodManager) context
				.getSystemService(INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(activity.getWindow().getDecorView()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Flag 0 hides the keyboard for the window that holds view. A view not attached to a window
	 * has a null token, and then nothing is hidden.
	 */
	public void hideSoftInput(View view) {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Replacing context changes which context later dialogs are built from, and posting MSG_SHOW
	 * shows the spinner straight away. A progressDialog that already exists stays tied to the old
	 * context.
	 */
	protected void attachContext(Context context) {
		this.context = context;
		this.dialogHandler.sendEmptyMessage(MSG_SHOW);
	}

	/**
	 * 是否已保存城市码
	 */
	public boolean hasCityCode() {
		// A missing or empty city_code counts as not saved.
		String city_code = settingPrefs.get("city_code", "");
		if (city_code == null || "".equals(city_code)) {
			return false;
		}
		return true;
	}

	@Override
	public void setTitleText(String title) {
		if (null != centerTitle) {
			centerTitle.setText(title);
		}
	}

	/**
	 * The arguments are drawable resource ids, with 0 meaning no drawable on that side.
	 */
	public void setTitleDrawables(int left, int top, int right, int bottom) {
		if (null != centerTitle) {
			centerTitle.setCompoundDrawablesWithIntrinsicBounds(left, top,
					right, bottom);
		}
	}

	public void setDrawablePadding(int padding) {
		if (null != centerTitle) {
			centerTitle.setCompoundDrawablePadding(padding);
		}
	}

	@Override
	public void setLeftTextDrawables(int left, int top, int right, int bottom) {
		if (null != leftTextView) {
			leftTextView.setVisibility(View.VISIBLE);
		}
		if (null != leftTextView) {
			leftTextView.setCompoundDrawablesWithIntrinsicBounds(left, top,
					right, bottom);
		}
		if (null != leftTextView) {
			leftTextView.setCompoundDrawablePadding(10);
		}
	}

	@Override
	public void setLeftText(String s) {
		if (null != leftTextView) {
			leftTextView.setText(s);
		}
		if (null != leftTextView) {
			leftTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setLeftTextRes(int resid) {
		if (null != leftTextView) {
			leftTextView.setText(resid);
		}
		if (null != leftTextView) {
			leftTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setLeftTextBackground(int resid) {
		if (null != leftTextView) {
			leftTextView.setVisibility(View.VISIBLE);
		}
		if (null != leftTextView) {
			leftTextView.setBackgroundResource(resid);
		}
	}

	@Override
	public void setRightButtonVisibility(int visibility) {
		if (null != rightButton) {
			rightButton.setVisibility(visibility);
		}
	}

	public void setLeftTextVisibility(int visibility) {
		if (null != leftTextView) {
			leftTextView.setVisibility(visibility);
		}
	}

	@Override
	public void setLeftButtonVisibility(int visibility) {
		if (null != leftButton) {
			leftButton.setVisibility(visibility);
		}
	}

	/**
	 * An empty string hides the button with GONE, which also frees its layout space. Any other
	 * text shows the button with that text.
	 */
	public void setRightButtonText(String s) {
		if (!StringUtils.isEmpty(s)) {
			if (null != rightButton) {
				rightButton.setVisibility(View.VISIBLE);
			}
			if (null != rightButton) {
				rightButton.setText(s);
			}

		} else {
			if (null != rightButton) {
				rightButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void setRightButtonImage(int resid) {
		if (null != rightImageButton) {
			rightImageButton.setVisibility(View.VISIBLE);
		}
		if (null != rightImageButton) {
			rightImageButton.setImageResource(resid);
		}
	}

	public void setRightButtonVisible(int visibility) {
		if (null != rightButton) {
			rightButton.setVisibility(visibility);
		}
	}

	@Override
	public void setLeftButtonImage(int resid) {
		if (null != leftButton) {
			leftButton.setVisibility(View.VISIBLE);
		}
		if (null != leftButton) {
			leftButton.setImageResource(resid);
		}
	}

	@Override
	public void setRightButtonBackground(int resid) {
		if (null != rightButton) {
			rightButton.setVisibility(View.VISIBLE);
		}
		if (null != rightButton) {
			rightButton.setBackgroundResource(resid);
		}
	}

	@Override
	public void setViewVisibility(int viewId, int visibility) {
		// Looks the id up in the whole activity layout. An id that is not found is ignored.
		View v = findViewById(viewId);
		if (null != v) {
			v.setVisibility(visibility);
		}
	}

	@Override
	public void setChildVisibility(View view, int viewId, int visibility) {
		View v = view.findViewById(viewId);
		if (null != v) {
			v.setVisibility(visibility);
		}
	}

	@Override
	public void onDateResult(int requestCode, int state, String message,
			ResultHolder holder) {
		// Only the version check is handled here. On a failed state the progress shown by a manual
		// check is hidden.
		switch (requestCode) {
		case versionRequestCode:
			if (BaseModel.isAvailable(state)) {
				// Posting to dialogHandler moves parsing and any update dialog onto the handler's
				// thread, whatever thread ApiClient reports on.
				Message msg = new Message();
				msg.what = versionRequestCode;
				msg.obj = holder.getValue();
				dialogHandler.sendMessage(msg);
			} else {
				dismissProgress();
			}
			break;
		}
	}

	@Override
	 public void onAttachedToWindow(){
		 super.onAttachedToWindow();
	 }


	protected void addFragment(int rootId, Fragment fragment) {
		// A fragment that is already added is skipped, so two calls with the same instance add it
		// once. The back stack entry is named after the fragment class.
		if (fragment != null && !fragment.isAdded()) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.add(rootId, fragment);
			transaction.addToBackStack(fragment.getClass().getName());
			transaction.commit();
		}
	}

	/**
	 * There is no null or isAdded check here, and the back stack entry has no name.
	 * dispatchKeyEvent finishes the activity on back, so unless a subclass overrides it, these
	 * entries are popped only by explicit popBackStack calls. commit throws IllegalStateException
	 * when called after the activity state is saved.
	 */
	protected void replaceFragment(int rootId, Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(rootId, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	protected void removeFragment(Fragment fragment) {
		// Recording the removal on the back stack lets popBackStack put the fragment back.
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.remove(fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Empty implementations of the listener interfaces; subclasses override the ones they use.
	 */
	@Override
	public void onReload() {

	}

	@Override
	public void onSetup() {

	}

	@Override
	public void onResult(int requestCode, Intent data) {

	}

	@Override
	public void onDataResult(int requestCode, MessageInfo info, Intent data) {

	}

	/**
	 * The window matches the anchor's current width and wraps its content height. The item
	 * listener is set after the window is already shown.
	 */
	public <T> void showSpinnerDropDown(Activity activity, int width,
			int height, View anchor, BaseListAdapter<T> baseListAdapter,
			AdapterView.OnItemClickListener listener) {
		CtmSpinerPopWindow mSpinerPopWindow = new CtmSpinerPopWindow(activity);
		mSpinerPopWindow.setWidth(anchor.getWidth());
		mSpinerPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
		mSpinerPopWindow.setAdapter(baseListAdapter);
		mSpinerPopWindow.showAsDropDown(anchor);
		mSpinerPopWindow.setOnItemClickListener(listener);
	}

	/**
	 * Works like showSpinnerDropDown, and applies a fixed white background after the window is
	 * shown.
	 */
	public <T> void showStyledSpinnerDropDown(Activity activity,
			int drawable, View anchor, BaseListAdapter<T> baseListAdapter,
			AdapterView.OnItemClickListener listener) {
		CtmSpinerPopWindow mSpinerPopWindow = new CtmSpinerPopWindow(activity);
		mSpinerPopWindow.setWidth(anchor.getWidth());
		mSpinerPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
		mSpinerPopWindow.setAdapter(baseListAdapter);
		mSpinerPopWindow.showAsDropDown(anchor);
		mSpinerPopWindow.setBackgroundResource(R.drawable.comn_layout_white_bg_noframe);
		mSpinerPopWindow.setOnItemClickListener(listener);
	}

	protected void slideInView(Activity activity, final View v) {
		if (null != v) {
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.push_bottom_in);
			v.setVisibility(View.VISIBLE);
			v.startAnimation(anim);
			// setFillAfter keeps the final frame of the animation. The view is made visible before
			// the animation starts, since a hidden view is not drawn.
			anim.setFillAfter(true);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					v.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationStart(Animation animation) {

				}
			});

		}
	}

	/**
	 * The view stays visible while push_bottom_out plays and becomes GONE only when the animation
	 * ends. Fill-after holds the last frame until then.
	 */
	protected void slideOutView(Activity activity, final View v) {
		if (null != v) {
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.push_bottom_out);

			v.startAnimation(anim);
			anim.setFillAfter(true);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					v.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationStart(Animation animation) {

				}
			});

		}
	}

	@Override
	public void bindClickListeners() {
		// Routes every top bar view to this activity's onClick, where only leftBtnIb has a default
		// action. Call it after initTopBar; before that every field is null and nothing is bound.
		if (null != leftTextView) {
			leftTextView.setOnClickListener(this);
		}
		if (null != leftButton) {
			leftButton.setOnClickListener(this);
		}
		if (null != rightButton) {
			rightButton.setOnClickListener(this);
		}
		if (null != rightImageButton) {
			rightImageButton.setOnClickListener(this);
		}
		if (null != centerTitle) {
			centerTitle.setOnClickListener(this);
		}
	}

	@Override
	public void setClickListener(View.OnClickListener listener) {
		// Binds the same views as bindClickListeners, but to an outside listener that replaces any
		// earlier one. This activity's onClick then no longer runs for them.
		if (null != leftTextView) {
			leftTextView.setOnClickListener(listener);
		}
		if (null != leftButton) {
			leftButton.setOnClickListener(listener);
		}
		if (null != rightButton) {
			rightButton.setOnClickListener(listener);
		}
		if (null != rightImageButton) {
			rightImageButton.setOnClickListener(listener);
		}
		if (null != centerTitle) {
			centerTitle.setOnClickListener(listener);
		}
	}

	@Override
	public void initTopBar() {
		// Ids are resolved by name through ResourceUtils, so this must run after setContentView. A
		// view that exists under one of these ids but has another type makes its cast throw
		// ClassCastException.
		topView = findViewById(ResourceUtils.getResId(context, "id",
				"top"));
		centerTitle = (TextView) findViewById(ResourceUtils.getResId(context,
				"id", "centerTitle"));
		leftTextView = (TextView) findViewById(ResourceUtils.getResId(context,
				"id", "leftTextTv"));
		leftButton = (ImageButton) findViewById(ResourceUtils.getResId(context,
				"id", "leftBtnIb"));
		rightButton = (Button) findViewById(ResourceUtils.getResId(context,
				"id", "rightBtn"));
		rightImageButton = (ImageButton) findViewById(ResourceUtils.getResId(context,
				"id", "rightBtnIb"));

		SqWindowManager.getInstance(getBaseContext()).matchTitle(topView);
	}

	@Override
	public void initLoadingDialog(Context context) {
		// Uses the activity's context field. showLoadingDialog builds a fresh dialog on every call
		// and overwrites loadingDialog, so only the latest one stays reachable.
		loadingDialog = new CtmLoadingDialog(this.context,
				getString(R.string.loading_text), R.drawable.loading);
	}

	@Override
	public void showLoadingDialog(Context context) {
		loadingDialog = new CtmLoadingDialog(this.context,
				getString(R.string.loading_text), R.drawable.loading);
		loadingDialog.show();
	}

	public void showPopWindow(Context mContext, int width, int height,
			View view, View anchorView) {
		// Each call builds a new window and stores it in the shared static field, so
		// dismissPopWindow reaches only the latest one.
		popWindow = new CtmPopWindow(mContext);
		popWindow.setWidth(width);
		popWindow.setHeight(height);
		popWindow.addPopBodyView(view);
		popWindow.showAsDropDown(anchorView);
	}

	public void showPopWindowCenter(Context mContext, int width, int height,
			View view, View anchorView) {
		// Centered in the window that holds anchorView; the anchor supplies only the window, not a
		// position. This variant builds the window on the activity rather than on mContext.
		popWindow = new CtmPopWindow(BaseActivity.this);
		popWindow.setWidth(width);
		popWindow.setHeight(height);
		popWindow.addPopBodyView(view);
		popWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
	}

	public void showPopWindowBottom(Context mContext, int width, int height,
			View view, View anchorView) {
		// Same as the centered variant, with Gravity.BOTTOM placing the window at the bottom of
		// the anchor's window.
		popWindow = new CtmPopWindow(BaseActivity.this);
		popWindow.setWidth(width);
		popWindow.setHeight(height);
		popWindow.addPopBodyView(view);
		popWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
	}

	@SuppressLint("NewApi")
	public void showPopWindowRight(Context mContext, int width, int height,
			View view, View anchorView) {
		popWindow = new CtmPopWindow(mContext);
		popWindow.setWidth(width);
		popWindow.setHeight(height);
		popWindow.addPopBodyView(view);
		popWindow.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
	}

	public void dismissPopWindow() {
		if (popWindow != null) {
			// Delegates to CtmPopWindow.onDismiss. The static field still holds the window
			// afterwards.
			popWindow.onDismiss();
		}

	}

	/**
	 * Goes through dialogHandler, so calls from any thread are handled in order. dismissProgress
	 * sends MSG_HIDE, which also drops the dialog so the next show builds a new one.
	 */
	protected void showLoadingMessage() {
		this.dialogHandler.sendEmptyMessage(MSG_SHOW);
	}

	protected void dismissProgress() {
		this.dialogHandler.sendEmptyMessage(MSG_HIDE);
	}

	/**
	 * The dialog is built first because loadingHandler never creates it.
	 */
	protected void showProgressDialog(Context context) {
		initLoadingProgressDialog(context);
		this.loadingHandler.sendEmptyMessage(MSG_SHOW);
	}

	/**
	 * For this handler, MSG_HIDE only dismisses; the instance is kept for reuse.
	 */
	protected void dismissLoading() {
		this.loadingHandler.sendEmptyMessage(MSG_HIDE);
	}

	public void dismissDialog(Dialog dialog) {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * True only for read-write mounted storage; MEDIA_MOUNTED_READ_ONLY counts as not mounted.
	 */
	protected boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(
				Environment.getExternalStorageState());
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	/**
	 * These are the message codes for both handlers. They must differ from versionRequestCode
	 * (999), because dialogHandler switches on that value too.
	 */
	private static final int MSG_SHOW = 0;
	private static final int MSG_DISMISS = -1;
	private static final int MSG_HIDE = 1;

	/**
	 * Set by checkVersion. It decides whether a check shows progress and whether the up-to-date
	 * toast appears.
	 */
	private boolean manualCheck = false;

	private void showUpdateDialog(final SharedPrefs prefs, final String url,
			String message, final String appName, final int notify_id) {

		// The server remark replaces the {updateRemark} placeholder in the string resource. A null
		// message would make replace throw NullPointerException.
		message = getString(R.string.dialog_update_message).replace(
				"{updateRemark}", message);

		dialogBuilder = new CustomDialog.Builder(BaseActivity.this);
		dialogBuilder.setMessage(message);
		dialogBuilder.setTitle(getString(R.string.dialog_title));
		dialogBuilder.setPositiveButton(
				getString(R.string.dialog_btn_positive),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Confirming clears UPDATE_FLAG before UpdateService starts, so
						// restoreUpdateState will not offer this update again. An empty url only
						// shows an error toast and leaves the flag set.
						if (url != null && !"".equals(url)) {
							prefs.put(AppConstants.UPDATE_FLAG, false);
							Intent intent = new Intent(context,
									UpdateService.class);
							intent.putExtra("notifyId", notify_id);
							intent.putExtra("notifyTitle", appName + ".apk");
							intent.putExtra("notifyUrl", url);
							startService(intent);
						} else {
							ToastUtils.show(R.string.s_url_err);
						}
					}
				});
		dialogBuilder.setNegativeButton(
				getString(R.string.dialog_btn_negative),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining leaves UPDATE_FLAG true, so the stored offer remains in
						// appPrefs.
						dialog.dismiss();
					}
				});
		dialogBuilder.create().show();
		// Hides any progress left from a manual check once the dialog is up.
		dismissProgress();
	}

	/**
	 * 恢复现场
	 */
	private void restoreUpdateState() {
		// Reads back the offer that handleVersionInfo stored, and does nothing unless UPDATE_FLAG
		// is true. The default state -1, used when none is stored, only hides progress. Every
		// other state shows the dialog with notification id 1111111. For example, after
		// handleVersionInfo stores state 1, case 1 shows the dialog with the stored url and
		// remark.
		boolean flag = appPrefs.get(AppConstants.UPDATE_FLAG, false);
		String update_url = appPrefs.get(AppConstants.UPDATE_URL, "");
		String update_msg = appPrefs.get(AppConstants.UPDATE_MSG, "");
		String appName = appPrefs.get(AppConstants.UPDATE_APP_NAME, "garsaren");
		int state = appPrefs.get(AppConstants.UPDATE_STATE, -1);
		if (flag) {
			switch (state) {
			case -1:
				dismissProgress();
				break;
			case 1:
				showUpdateDialog(appPrefs, update_url, update_msg, appName,
						1111111);
				break;
			case 2:
				showUpdateDialog(appPrefs, update_url, update_msg, appName,
						1111111);
				break;
			default:
				showUpdateDialog(appPrefs, update_url, update_msg, appName,
						1111111);
				break;
			}
		}
	}

	private SharedPrefs settingPrefs;
	private SharedPrefs appPrefs;

	/**
	 * 版本更新
	 * 
	 * @param info
	 */
	public void handleVersionInfo(VersionInfo info) {
		// msg stays empty when an update is offered, so no toast follows. A non-null info is
		// written to appPrefs with state 1 and the current time, then shown through
		// restoreUpdateState, which reads those values back.
		String msg = "";
		if (null != info) {
			appPrefs.put(AppConstants.UPDATE_FLAG, true);
			appPrefs.put(AppConstants.UPDATE_URL, info.updateUrl);
			appPrefs.put(AppConstants.UPDATE_VERSION, info.version);
			appPrefs.put(AppConstants.UPDATE_MSG, info.msg);
			appPrefs.put(AppConstants.UPDATE_APP_NAME, "garsaren");
			appPrefs.put(AppConstants.UPDATE_STATE, 1);
			appPrefs.put(AppConstants.UPDATE_TIME, System.currentTimeMillis());

			restoreUpdateState();

		} else {
			// dialogHandler passes null when no update is offered. The toast appears only on a
			// manual check.
			appPrefs.put(AppConstants.UPDATE_FLAG, false);
			msg = getString(R.string.currentNewVersion);
		}

		if (manualCheck && !"".equals(msg)) {
			ToastUtils.show(msg);
		}
	}

	/**
	 * 启动服务
	 * */
	public void startUpdateService(String notifyId, String appName,
			String webPath) {
		// Unlike showUpdateDialog's confirm button, this sends notifyId as a String extra and
		// leaves UPDATE_FLAG unchanged. An empty or null path only shows the error toast.
		if (webPath != null && !"".equals(webPath)) {
			Intent intent = new Intent(context, UpdateService.class);
			intent.putExtra("notifyId", notifyId);
			intent.putExtra("notifyTitle", appName + ".apk");
			intent.putExtra("notifyUrl", webPath);
			startService(intent);
		} else {
			ToastUtils.show(R.string.s_url_err);
		}
	}

	/**
	 * 检测更新
	 * 
	 * @param flag
	 *            true:手动 false:自动
	 */
	public void checkVersion(boolean flag) {
		// The flag is recorded before the network check, so it is set even when offline. Without a
		// network nothing is requested and no result arrives. A manual check shows progress, which
		// dialogHandler or a failed onDateResult hides later. The version code is sent as a
		// decimal string, and the answer returns through onDateResult with versionRequestCode.
		this.manualCheck = flag;
		if (NetworkUtils.isAvailable(this)) {
			if (manualCheck) {
				showLoadingMessage();
			}
			ApiClient.getInstance().checkAppVersion(versionRequestCode,
					PhoneInfo.getAppVersionCode(context) + "", BaseActivity.this);
		}
	}

	public interface UriCallback {
		void onUriResult(Uri uri);
	}

}
