/*
 * Popup window that inflates a fixed frame and lets callers swap one body view into its inner
 * FrameLayout, sized to wrap content by default and focusable with a transparent background.
 * showAsPullUp places it from an anchor's on-screen position. onDismiss runs an optional callback
 * before closing, and onClick forwards to a listener set with setOnClickListener.
 */
package com.garsaren.lib.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.garsaren.lib.util.ResourceUtils;

public class CtmPopWindow extends PopupWindow implements View.OnClickListener {
	private View view;
	private Activity mContext;
	private RelativeLayout customPopWRlayout;
	private FrameLayout popBodyFlayout;
	private OnDismissCallback onDismissCallback;
	private View.OnClickListener listener;

	/**
	 * 自定义的popupwin布局
	 */
	public CtmPopWindow(Context context) {
		super(context);
		// A non-Activity context makes this cast throw ClassCastException.
		this.mContext = (Activity) context;
		init();
	}

	private void init() {
		view = LayoutInflater.from(mContext).inflate(
				ResourceUtils.getResourceId(mContext, "layout",
						"ctm_popwindow"), null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		customPopWRlayout = (RelativeLayout) view
				.findViewById(ResourceUtils.getResourceId(mContext, "id",
						"customTailPopWRlayout"));
		popBodyFlayout = (FrameLayout) view.findViewById(ResourceUtils
				.getResourceId(mContext, "id", "popBodyFlayout"));

	}

	/**
	 * Each addPopBodyView or init(View, int, int) call first clears the frame, so it holds at most
	 * one body view from these methods.
	 */
	public void addPopBodyView(View view) {
		popBodyFlayout.removeAllViews();
		popBodyFlayout.addView(view);
	}

	public void addPopBodyView(View view, ViewGroup.LayoutParams params) {
		popBodyFlayout.removeAllViews();
		popBodyFlayout.addView(view, params);
	}

	public View getParentView() {
		return customPopWRlayout;
	}

	/**
	 * Besides replacing the body, this sets an explicit width and height in place of the
	 * WRAP_CONTENT defaults.
	 */
	public void init(View view, int width, int height) {
		popBodyFlayout.removeAllViews();
		popBodyFlayout.addView(view);
		setWidth(width);
		setHeight(height);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, the click is ignored.
		if (null != listener)
			listener.onClick(v);

	}

	/**
	 * 关闭，会回调回调接口
	 */
	public void onDismiss() {
		// The callback runs while the window is still showing, before dismiss.
		if (null != onDismissCallback)
			onDismissCallback.callback();
		dismiss();
	}

	public void removeAllViews() {
		popBodyFlayout.removeAllViews();
	}

	public void setActivity(Activity ac) {
		mContext = ac;
	}

	public void setBackgroundColor(int color) {
		popBodyFlayout.setBackgroundColor(color);
	}

	public void setBackgroundResource(int resid) {
		popBodyFlayout.setBackgroundResource(resid);
	}

	public void setLayoutParams(RelativeLayout.LayoutParams params) {
		view.setLayoutParams(params);
	}

	public void setOnClickListener(View.OnClickListener l) {
		listener = l;
	}

	public void setOnDismissCallback(OnDismissCallback onDismissCallback) {
		this.onDismissCallback = onDismissCallback;
	}

	public void setPadding(int left, int top, int right, int bottom) {
		view.setPadding(left, top, right, bottom);
	}

	/**
	 * x is the anchor's horizontal center plus xOff. y is the anchor's top minus the
	 * sys_bottom_height dimension plus yOff, with Gravity.TOP. An anchor at (100, 800), 60px wide,
	 * with a 50px dimension and zero offsets gives x 130 and y 750.
	 */
	public void showAsPullUp(final View ancher, int xOff, int yOff) {
		int[] location = new int[2];
		int[] viewlocation = new int[2];
		ancher.getLocationOnScreen(location);
		viewlocation[0] = location[0] + ancher.getWidth() / 2;
		viewlocation[1] = location[1];

		super.showAtLocation(ancher, Gravity.TOP, viewlocation[0] + xOff,
				viewlocation[1] - ancher.getContext().getResources()
						.getDimensionPixelSize(ResourceUtils.getResourceId(mContext, "dimen", "sys_bottom_height"))
						+ yOff);
	}

	public interface OnDismissCallback {
		public void callback();
	}
}
