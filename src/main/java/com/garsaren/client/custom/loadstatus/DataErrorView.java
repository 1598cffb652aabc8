/*
 * Data-error panel built entirely on BaseErrorView: each public method forwards to one base
 * method. Behaviour such as hiding the button on empty text or ignoring an empty message therefore
 * comes from the base class.
 */
package com.garsaren.client.custom.loadstatus;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 数据错误视图(无数据显示)，提供重新加载的入口
 *
 */
public class DataErrorView extends BaseErrorView {

	public DataErrorView(Context context) {
		super(context);
		initView(context);
	}

	public DataErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DataErrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Empty; all layout comes from the base constructor.
	 */
	private void initView(Context context) {
	}

	public void setDataErrorBtnOnClickListener(String flag, BaseErrorView.OnErrorBtnClickListener listener) {
		setBtnClickListener(flag, listener);
	}
	
	public void setImageResource(int image){
		showErrorImage(image);
	}
	
	public void setMsg(String msg){
		showErrorMsg(msg);
	}
	
	public void showDataErrorBtn(String text){
		showBtn(text);
	}
}
