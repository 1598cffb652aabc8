/*
 * Tab fragment that builds its screen from two inflated layouts and puts the content layout inside
 * a load-status container under a titled top bar. The inner loading view then shows a fixed "not
 * yet open" text. On view creation it adds itself to both receivers' static listener lists.
 * onCreateView must run before showLoginState or the container's button can work, because both use
 * the container it looks up. The login prompt starts the login screen with request code 301, and
 * onResult reloads only for 101.
 */
package com.garsaren.client.modules.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsaren.client.R;
import com.garsaren.client.Navigator;
import com.garsaren.client.SqMainActivity;
import com.garsaren.client.SqMainReceiver;
import com.garsaren.client.base.BaseFragment;
import com.garsaren.client.base.ResultListener;
import com.garsaren.client.common.ActivityTracker;
import com.garsaren.client.custom.loadstatus.BaseErrorView;
import com.garsaren.client.custom.loadstatus.InnerLoadingView;
import com.garsaren.client.custom.loadstatus.LoadStatusContainer;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.logic.push.MyReceiver;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.SharedPrefs;

public class FindFragment extends BaseFragment implements ResultListener {
	private static final String tabTag = "TAB_A";
	private InnerLoadingView loadingView;
	private LoadStatusContainer statusContainer;
	private SqMainActivity mainActivity;
	private Context appContext;
	private SharedPrefs settingsStore;
	private View topBarView;
	private View rootView;
	private View contentView;

	/**
	 * With no logged-in user, shows an error view whose button opens the login screen using
	 * request code 301.
	 */
	private void showLoginState() {
		if (UserManager.getInstance().isLoggedIn() == false) {
			statusContainer.showDataErrorView("你还未登录！", "点击登录",
					new BaseErrorView.OnErrorBtnClickListener() {
						@Override
						public void click(View v, String alertMsg) {
							Navigator.startLoginForResult(getActivity(),
									301, null);
						}
					});
		} else {
			statusContainer.showView();
		}
		statusContainer.showView();
		return;
	}

	private void prepareResultBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt("key_for_result_code", 214);
		return;
	}

	@Override
	public void onResult(int requestCode, Intent data) {
		// Only 101 triggers a reload; any other code, 301 included, falls through with no action.
		switch (requestCode) {
		case 101:
			loadData();
			break;

		}
	}

	@Override
	public void initView() {
		showLoginState();
	}

	@Override
	protected void loadData() {
		Message h = new Message();
		h.what = 1;
	}

	@Override
	public void onReload() {
		// Runs from onCreateView after rootView and contentView are inflated; if either is null,
		// the lookups below throw.
		topBarView = findChildView(rootView, R.id.top);
		setTopBar(topBarView);
		setClickListener(this);
		setTitleText("信用卡申请");
		setLeftButtonImage(R.color.transparent);

		statusContainer = (LoadStatusContainer) findChildView(rootView,
				R.id.loadStatusContainer);
		statusContainer.addView(contentView);
		statusContainer.showView();
		// The container's own button re-runs the login check instead of loading data.
		statusContainer
				.setBtnClickListener(new BaseErrorView.OnErrorBtnClickListener() {
					@Override
					public void click(View v, String alertMsg) {

						showLoginState();
					}
				});
		// The inner loading view sits in contentView, not rootView, so the lookup searches there.
		loadingView = (InnerLoadingView) findChildView(contentView,
				R.id.inner_loadding);
		loadingView.onLoading("暂未开通");

	}

	/**
	 * Needs an attached activity; the cast requires the host to be SqMainActivity, and settings
	 * come from the preferences store named "setting".
	 */
	public void initHostFields() {
		appContext = getActivity().getApplicationContext();
		mainActivity = (SqMainActivity) getActivity();
		settingsStore = new SharedPrefs(getActivity(), "setting");
	}

	public FindFragment() {
		// Required empty public constructor
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int imgId = v.getId();
		switch (imgId) {

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Runs on every view creation, so a recreated view adds this fragment to MyReceiver's list
		// again.
		SqMainReceiver.addListener(this);
		MyReceiver.addListener(this);
		// Both layouts are inflated with no parent; onReload later attaches the content layout to
		// the container.
		rootView = inflater.inflate(R.layout.container_load_view, null);
		contentView = inflater.inflate(R.layout.tab_find_main, null);

		initHostFields();
		onReload();

		return rootView;
	}

	@Override
	public void onDateResult(int requestCode, int resultCode, String jsonString,
			ResultHolder resultHolder) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Together with onResume, this brackets the time the fragment is visible for
		// ActivityTracker.
		ActivityTracker.trackFragmentEnd(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		ActivityTracker.trackFragmentStart(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

}
