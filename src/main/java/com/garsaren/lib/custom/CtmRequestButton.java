/*
 * Button paired with an image that plays a frame animation while a request runs.
 * setBtnRequestState(true) starts the animation, makes the button unclickable and schedules a
 * reset 20 seconds later. setBtnRequestState(false), from the caller or from that scheduled
 * runnable, stops the animation, clears the image and re-enables the button. The runnable and the
 * state method share the isRunning flag.
 */
package com.garsaren.lib.custom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garsaren.lib.util.ResourceUtils;

public class CtmRequestButton extends LinearLayout {

	private Context mContext;
	private View view;
	private LayoutInflater inflater;
	private Button button;
	private ImageView imageView;
	private AnimationDrawable animationDrawable;
	/**
	 * Per instance, so one button's state does not affect another's timeout
	 * check.
	 */
	boolean isRunning = true;

	public CtmRequestButton(Context context) {
		super(context);
		this.mContext = context;

		init();
	}

	public CtmRequestButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

		init();
	}

	private void init() {
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(ResourceUtils.getResourceId(mContext, "layout",
				"ctm_request_button"), this);

		button = (Button) view.findViewById(ResourceUtils.getResourceId(
				mContext, "id", "button"));
		imageView = (ImageView) view.findViewById(ResourceUtils.getResourceId(
				mContext, "id", "imageView"));
	}

	@Override
	public void setBackgroundResource(int resid) {
		button.setBackgroundResource(resid);
	}

	public void setBtnOnClickListener(OnClickListener l) {
		button.setOnClickListener(l);
	}

	public void setBtnRequestState(boolean state) {
		// -> 获取动画
		animationDrawable = (AnimationDrawable) imageView.getDrawable();
		if (animationDrawable == null) {
			imageView.setImageResource(ResourceUtils.getResourceId(mContext, "drawable", "pg_waitting"));
			animationDrawable = (AnimationDrawable) imageView.getDrawable();
		}
		if (state) {
			isRunning = true;
			animationDrawable.start();
			button.setClickable(false);
			// Removing the earlier callback first means repeated true calls restart the 20-second
			// timeout rather than stacking several.
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, 20000);
		} else {
			isRunning = false;
			animationDrawable.stop();
			imageView.setImageDrawable(null); // 令imageView不显示图片
			button.setClickable(true);
		}
	}

	/**
	 * Handler() binds to the constructing thread's looper, so the timeout runnable runs on that
	 * thread.
	 */
	Handler mHandler = new Handler();

	Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// If the state was already set to false, the timeout does nothing.
			if (isRunning) {
				setBtnRequestState(false);
			}
		}
	};

	public void setText(String string) {
		button.setText(string);
	}

	public void setTextColor(int color) {
		button.setTextColor(color);
	}
}
