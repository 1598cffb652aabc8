/*
 * Base status panel that inflates a layout holding an image slot, a title, a message and a retry
 * button, and offers show methods that fill and reveal each part. Subclasses call these from their
 * constructors to preset a state. The button reports clicks to an OnErrorBtnClickListener together
 * with a caller-chosen flag string, such as the constants below.
 */
package com.garsaren.client.custom.loadstatus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsaren.client.R;

public class BaseErrorView extends RelativeLayout {
	/**
	 *	网络错误 
	 */
	public static final String ERROR_NETWORK = "error_network";
	
	/**
	 *	数据错误(无数据显示) 
	 */
	public static final String ERROR_NO_DATA = "error_no_data";
	
	/**
	 *	数据加载中 
	 */
	public static final String ERROR_DATA_LOADING = "error_data_loading";
	
	/**
	 *	错误视图点击事件接口
	 */
	public interface OnErrorBtnClickListener {
		/**
		 * flag is whatever string was given to setBtnClickListener, so one listener can tell
		 * several sources apart.
		 */
		void click(View view, String flag);
	}
	
	private LayoutInflater inflater;
	/**
	 *	错误信息配图 
	 */
	private TextView imgTv;
	private TextView textTv;
	
	/**
	 *	错误信息 
	 */
	private TextView msgTv;
	
	/**
	 *	重新加载按钮
	 */
	private Button retryBtn;

	private View view;
	
	public BaseErrorView(Context context) {
		super(context);
		initView(context);
	}

	public BaseErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BaseErrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.ctm_load_status_error_view, this, true);
		imgTv = (TextView) view.findViewById(R.id.imgTv);
		textTv = (TextView) view.findViewById(R.id.textTv);
		msgTv = (TextView) view.findViewById(R.id.msgTv);
		retryBtn = (Button) view.findViewById(R.id.retryBtn);
	}

	public TextView getImageView(){
		return imgTv;
	}

	/**
	 * Reveals the button and replaces any earlier click handler; with a null listener the button
	 * stays visible but clicks do nothing.
	 */
	public void setBtnClickListener(final String flag, final OnErrorBtnClickListener listener) {
		retryBtn.setVisibility(View.VISIBLE);
		retryBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(listener != null) {
					listener.click(v, flag);
				}
			}
		});
	}

	public void showBtn(String btnText){
		// Null or empty text hides the button instead of showing a blank one.
		if(btnText != null && !"".equals(btnText)){
			retryBtn.setText(btnText);
			retryBtn.setVisibility(View.VISIBLE);
		}else{
			retryBtn.setVisibility(View.GONE);
		}
	}

	public void showErrorImage(int res) {
		imgTv.setVisibility(View.VISIBLE);
		// The image goes in the bottom compound-drawable slot (fourth argument); LoadingView reads
		// slot 3 to find its animation.
		imgTv.setCompoundDrawablesWithIntrinsicBounds(R.color.transparent, R.color.transparent, R.color.transparent, res);
	}
	
	public void showErrorMsg(int str) {
		msgTv.setText(str);
		msgTv.setVisibility(View.VISIBLE);
	}
	
	public void showErrorMsg(String str) {
		// Null or empty text is ignored, leaving the previous message and its visibility as they
		// were.
		if(str != null && !"".equals(str)) {
			msgTv.setText(str);
			msgTv.setVisibility(View.VISIBLE);
		}
	}

	public void showErrorMsgWithImg(int res, String str) {
		if(str != null && !"".equals(str)){
			textTv.setVisibility(View.VISIBLE);
			textTv.setText(str);
		}
		imgTv.setVisibility(View.VISIBLE);
		imgTv.setCompoundDrawablesWithIntrinsicBounds(R.color.transparent, R.color.transparent, R.color.transparent, res);
	}
}
