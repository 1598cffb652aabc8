/*
 * Progress dialog with a transparent-background style and a layout set in onCreate. Touching
 * outside does not cancel it, and the back key dismisses it and finishes the activity that created
 * it.
 */
package com.garsaren.lib.custom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.garsaren.lib.util.ResourceUtils;

/**
 * 加载提示框
 */
public class CtmLoadingDialog extends ProgressDialog {

	private Activity mContext;

	public CtmLoadingDialog(Context context) {
		super(context, ResourceUtils.getResourceId(context, "style",
				"Dialog_BackgroundTransparent"));
		// The context must be an Activity: the cast fails otherwise, and onKeyDown calls finish on
		// it.
		mContext = (Activity) context;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getResourceId(mContext, "layout",
				"dlg_loadingdialog"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.dismiss();
			mContext.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
