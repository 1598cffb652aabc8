/*
 * Switches a screen between exclusive states: network error, data error or empty data, loading,
 * and the real content held in an inner FrameLayout. All four children come from one inflated
 * layout. Each show method that acts makes one child visible along with the container itself,
 * while onSuccess hides all of them and the container. Content placed through addView is swapped
 * into the FrameLayout. Data-error methods take a retry listener per call, while the network-error
 * view uses the listener stored by setBtnClickListener.
 */
package com.garsaren.client.custom.loadstatus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garsaren.client.R;
import com.garsaren.client.custom.loadstatus.BaseErrorView.OnErrorBtnClickListener;
import com.garsaren.lib.util.NetworkUtils;

/**
 *Description: 加载状态容器: 各种加载状态切换的控制视图容器，主要是加载中、加载成功的视图切换 <br>
 *
 */
public class LoadStatusContainer extends RelativeLayout {
	private LayoutInflater inflater;
	private View view;
	/**
	 *	网络错误 
	 */
	private NetErrorView netErrorView;
	/**
	 *	数据错误
	 */
	private DataErrorView dataErrorView;
	/**
	 *	加载中
	 */
	private LoadingView loadingView;
	
	private FrameLayout container;

	private OnErrorBtnClickListener listener;

	private boolean isRetryBtnShow = false;
	
	public LoadStatusContainer(Context context) {
		super(context);
		initView(context);
	}

	public LoadStatusContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LoadStatusContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.ctm_load_status_container, this, true);
		netErrorView = (NetErrorView) view.findViewById(R.id.netErrorView);
		dataErrorView = (DataErrorView) view.findViewById(R.id.dataErrorView);
		loadingView = (LoadingView) view.findViewById(R.id.loadingView);
		container = (FrameLayout) view.findViewById(R.id.container);
		// Runs at construction, before any listener can be stored, so the network button set up
		// here reports to a null listener. The panel appears only if there is no connection at
		// this moment.
		showNetErrorView();
	}

	/**
	 * Description: 显示默认的数据错误视图，带有重新加载按钮
	 *
	 * @param listener 数据错误按钮点击事件回调
	 */
	private void showDataErrorView(OnErrorBtnClickListener listener) {
		try {
			netErrorView.setVisibility(View.GONE);
			dataErrorView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			container.setVisibility(View.GONE);
			setVisibility(View.VISIBLE);
			setDataErrorView(R.mipmap.error_view_ic_dataerror, "", "出错了...");
			setDataErrorBtnClickListener("重新加载", "", listener);
		} catch (Exception e) {
		}
	}

	@Override
	public void addView(View child) {
		// Clearing first keeps at most one content view. Only this one-argument overload is
		// redirected; other addView overloads still add straight to this layout.
		container.removeAllViews();
		container.addView(child);
	}
	
	/**
	 * Description: 加载成功
	 */
	public void onSuccess() {
		try {
			netErrorView.setVisibility(View.GONE);
			dataErrorView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			container.setVisibility(View.GONE);
			setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}
	
	/**
	 * A null argument keeps the previous listener. The stored listener takes effect only at the
	 * next showNetErrorView call, which binds it to the network button.
	 */
	public void setBtnClickListener(OnErrorBtnClickListener listener) {
		if(null != listener) {
			this.listener = listener;
		}
	}

	/**
	 * Description: 设置数据错误按钮点击事件回调
	 *
	 * @param btnText 按钮上显示的文字
	 * @param event 按钮点击事件的发生源，比如点击的是失败重试按钮等
	 * @param listener
	 */
	public void setDataErrorBtnClickListener(String btnText, String event,
                                             BaseErrorView.OnErrorBtnClickListener listener) {
		// Order matters: binding the listener makes the button visible, and showDataErrorBtn then
		// hides it again if btnText is null or empty.
		dataErrorView.setBtnClickListener(event, listener);
		showDataErrorBtn(btnText);
	}

	/**
	 * Description: 设置数据错误时需显示的错误图片、错误提示和错误描述
	 *
	 * @param imageIcon
	 * @param errorText
	 * @param errorDetail
	 */
	public void setDataErrorView(int imageIcon, String errorText, String errorDetail) {
		// An empty errorText leaves the title untouched, and an empty errorDetail keeps the
		// previous message; every caller in this class passes an empty title.
		dataErrorView.showErrorMsgWithImg(imageIcon, errorText);
		dataErrorView.setMsg(errorDetail);
	}

	/**
	 * Description: 显示数据错误时的按钮
	 *
	 * @param btnText
	 */
	public void showDataErrorBtn(String btnText){
		dataErrorView.showDataErrorBtn(btnText);
	}
	
	/**
	 * Description: 显示数据错误视图
	 *
	 * @param imageIcon
	 * @param errorDetail
	 * @param btnText
	 * @param listener
	 */
	public void showDataErrorView(int imageIcon, String errorDetail, String btnText,
                                  BaseErrorView.OnErrorBtnClickListener listener) {
		try {
			netErrorView.setVisibility(View.GONE);
			dataErrorView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			container.setVisibility(View.GONE);
			setVisibility(View.VISIBLE);
			
			setDataErrorView(imageIcon, "", errorDetail);
			setDataErrorBtnClickListener(btnText, "", listener);
		} catch (Exception e) {
		}
	}

	/**
	 * Description: 显示数据错误视图
	 *
	 * @param errorDetail
	 * @param btnText
	 * @param listener
	 */
	public void showDataErrorView(String errorDetail, String btnText, BaseErrorView.OnErrorBtnClickListener listener) {
		try {
			netErrorView.setVisibility(View.GONE);
			dataErrorView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			container.setVisibility(View.GONE);
			setVisibility(View.VISIBLE);
			
			setDataErrorView(R.mipmap.error_view_ic_dataerror, "", errorDetail);
			setDataErrorBtnClickListener(btnText, "", listener);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Description: 显示正在加载中的视图，默认无刷新按钮
	 */
	public void showLoadingView() {
		try {
			netErrorView.setVisibility(View.GONE);
			dataErrorView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			container.setVisibility(View.GONE);
			setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Description: 无网络时显示网络错误视图，默认带有刷新按钮
	 */
	public void showNetErrorView() {
		try {
			// When the device is connected this method changes nothing, leaving whatever state was
			// shown before.
			if(!NetworkUtils.isNetworkConnected()) {
				netErrorView.setVisibility(View.VISIBLE);

				netErrorView.showBtn("重新加载");
				// Rebinding on every call picks up a listener stored after construction;
				// ERROR_NETWORK is the flag passed back on click.
				netErrorView.setNetErrorBtnOnClickListener(BaseErrorView.ERROR_NETWORK, listener);
				dataErrorView.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				container.setVisibility(View.GONE);
				setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Description: 显示无数据视图
	 */
	public void showNoDataView() {
		try {
			netErrorView.setVisibility(View.GONE);
			dataErrorView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			container.setVisibility(View.GONE);
			setVisibility(View.VISIBLE);

			// No button is set up here, so a button left by an earlier data-error call stays
			// visible with its old listener.
			setDataErrorView(R.mipmap.error_view_ic_nodata, "", "没有相关数据...");
		} catch (Exception e) {
		}
	}
	
	/**
	 * Description: 显示无数据视图，带有重新加载按钮
	 */
	public void showNoDataView(OnErrorBtnClickListener listener) {
		try {
			netErrorView.setVisibility(View.GONE);
			dataErrorView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			container.setVisibility(View.GONE);
			setVisibility(View.VISIBLE);

			setDataErrorView(R.mipmap.error_view_ic_nodata, "", "没有相关数据...");
			setDataErrorBtnClickListener("重新加载", "", listener);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Description: 显示购物车无数据视图
	 */
	public void showShoppingCartNoDataView(OnErrorBtnClickListener listener) {
		try {
			netErrorView.setVisibility(View.GONE);
			dataErrorView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			container.setVisibility(View.GONE);
			setVisibility(View.VISIBLE);

			setDataErrorView(R.mipmap.error_view_ic_shopcart_nodata, "",
					"购物车还是空的\n去挑几件中意的产品吧");
			// The empty event string is what the listener receives as its flag.
			setDataErrorBtnClickListener("开始购物", "", listener);
		} catch (Exception e) {
		}
	}
	
	public void showView() {
		try {
			netErrorView.setVisibility(View.GONE);
			dataErrorView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			// The only state that reveals the content added through addView.
			container.setVisibility(View.VISIBLE);
			setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}
}
