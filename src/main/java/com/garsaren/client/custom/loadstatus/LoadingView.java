/*
 * Loading panel that reuses the error-view layout: it puts an animated drawable in the image slot,
 * shows the loading text and starts the animation.
 */
package com.garsaren.client.custom.loadstatus;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garsaren.client.R;

public class LoadingView extends BaseErrorView {
	
	private AnimationDrawable mAnimation;

	public LoadingView(Context context) {
		super(context);
		initView(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		showErrorMsgWithImg(R.drawable.loading, "");
		showErrorMsg(R.string.loading_text);

		final TextView imageView = this.getImageView();
		// Slot 3 is the bottom drawable, where showErrorMsgWithImg placed the image; the cast
		// requires that drawable to be an AnimationDrawable.
		mAnimation = (AnimationDrawable) imageView.getCompoundDrawables()[3];
		// Deferred through post so the start runs from the view's message queue, not inside the
		// constructor.
		imageView.post(new Runnable() {
			public void run() {
				mAnimation.start();
			}
		});
	}

	public void setLoadingBtnOnClickListener(String flag, BaseErrorView.OnErrorBtnClickListener listener) {
		setBtnClickListener(flag, listener);
	}

}
