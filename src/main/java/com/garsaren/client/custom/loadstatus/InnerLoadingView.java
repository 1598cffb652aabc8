/*
 * Lightweight loading overlay made of one centred TextView built in code, with no inflated layout.
 * It starts hidden; onLoading shows it with default or given text, and onSuccess hides it again.
 */
package com.garsaren.client.custom.loadstatus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsaren.lib.util.StringUtils;

/**
 * Description: 内部加载视图，作用在Activity或者Fragment或者View中 <br>
 *
 */
public class InnerLoadingView extends RelativeLayout {
	private TextView textView;
	
	public InnerLoadingView(Context context) {
		super(context);
		initView(context);
	}

	public InnerLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public InnerLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Builds a centred TextView in code and starts hidden until onLoading is called.
	 */
	private void initView(Context context) {
		textView = new TextView(context);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(textView, layoutParams);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
	}
	
	/**
	 * Description: 加载中，默认显示是：加载中...
	 */
	public void onLoading() {
		// Resetting here overwrites any custom text left by onLoading(String).
		textView.setText("加载中...");
		setVisibility(View.VISIBLE);
	}
	
	/**
	 * Description: 加载完成后，消失
	 */
	public void onSuccess() {
		setVisibility(View.GONE);
	}
	
	/**
	 * Description: 加载中，显示指定文字，为空时显示默认文字
	 *
	 * @param errorText
	 */
	public void onLoading(String errorText) {
		// Falls back to the default text when StringUtils.isEmpty reports the argument as empty.
		textView.setText(StringUtils.isEmpty(errorText) ? "加载中..." : errorText);
		setVisibility(View.VISIBLE);
	}
	
	public void setTextColor(int textColor) {
		// The colour persists across onLoading calls because those calls reset only the text.
		if(null != textView) {
			textView.setTextColor(textColor);
		}
	}

}
