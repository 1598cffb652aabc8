/*
 * Network-error panel preset in its constructor with an icon, a title, a hint message and a
 * visible retry button. The listener and its flag are attached later through
 * setNetErrorBtnOnClickListener.
 */
package com.garsaren.client.custom.loadstatus;

import android.content.Context;
import android.util.AttributeSet;

import com.garsaren.client.R;

public class NetErrorView extends BaseErrorView {

	public NetErrorView(Context context) {
		super(context);
		initView(context);
	}

	public NetErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public NetErrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		showErrorMsgWithImg(R.mipmap.error_view_ic_network, "无网络");
		showErrorMsg("请检查您的手机是否联网，点击按钮重新加载！");
		showBtn("重新加载");
	}

	/**
	 * Also makes the button visible again, even if showBtn hid it.
	 */
	public void setNetErrorBtnOnClickListener(String flag, BaseErrorView.OnErrorBtnClickListener listener) {
		setBtnClickListener(flag, listener);
	}
}
