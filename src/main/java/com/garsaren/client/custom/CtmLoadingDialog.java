/*
 * Shows a modal loading dialog made of an animated image and a text line, built from a fixed
 * layout when the dialog is first created. Its views exist only after onCreate, so setContent and
 * the animation start in show depend on the dialog having been created. A dismiss is skipped when
 * the dialog is not showing, and show does nothing when it is already showing or when its Activity
 * is finishing or destroyed.
 */
package com.garsaren.client.custom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsaren.client.R;
import com.garsaren.client.util.SystemUtils;

/**
 * 等待对话框
 */
public class CtmLoadingDialog extends ProgressDialog
{
	private AnimationDrawable mAnimation;
	private Context mContext;
	private ImageView mImageView;
	private int mResid;
	private TextView mLoadingTv;
	private String mLoadingTip;
	private String oldLoadingTip;
	private int count = 0;
	
	/**
	 * The resource id must name an AnimationDrawable, because initData casts the image's drawable
	 * to that type.
	 */
	public CtmLoadingDialog(Context context, String content, int id)
	{
		super(context, R.style.Dialog_BackgroundTransparent);
		mContext = context;
		mLoadingTip = content;
		mResid = id;
		setCanceledOnTouchOutside(true);
	}

	private void initData()
	{
		mImageView.setImageResource(mResid);
		mAnimation = (AnimationDrawable) mImageView.getDrawable();
		mLoadingTv.setText(mLoadingTip);
	}

	private void initView()
	{
		setContentView(R.layout.ctm_progress_loading);
		mImageView = (ImageView) findViewById(R.id.loadingIv);
		mLoadingTv = (TextView) findViewById(R.id.loadingTv);
	}
	
	@Override
	public void dismiss()
	{
		if (isShowing())
		{
			super.dismiss();
		}
	}


	@Override
	public void hide()
	{
		super.hide();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// initView must run first, because initData uses the views it looks up.
		initView();
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置文本框内容
	 * @param content
	 */
	public void setContent(String content)
	{
		// mLoadingTv is assigned only in initView, so this works only once the dialog has been
		// shown at least once.
		mLoadingTv.setText(content);
	}
	
	@Override
	public void show()
	{
		// Does nothing without a context, or when the owning Activity is finishing or destroyed.
		if (mContext != null)
		{
			if (mContext instanceof Activity)
			{
				Activity activity = (Activity) mContext;
				// isDestroyed exists only from API 17, so older devices check isFinishing alone.
				if (SystemUtils.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN_MR1 ? activity.isFinishing() : (activity.isFinishing() || activity.isDestroyed())) return;
			}
			if (!isShowing())
			{
				super.show();
				// The animation start is posted so it runs after the dialog window has been shown.
				mImageView.post(new Runnable()
				{
					@Override
					public void run()
					{
						mAnimation.start();
					}
				});
			}
		}
	}
}
