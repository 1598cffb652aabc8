/*
 * A focusable popup window showing a ListView from an inflated layout; picking a row closes the
 * popup and passes the click on to the listener set by the caller. init builds the content and
 * defaults, and runs again from setActivity, which replaces the ListView.
 */
package com.garsaren.lib.custom;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garsaren.lib.util.ResourceUtils;

/*
 * 下拉弹出框
 */
public class CtmSpinerPopWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {

	private Activity mContext;
	private ListView mListView;
	private AdapterView.OnItemClickListener listener;

	private View view;

	public CtmSpinerPopWindow(Activity context) {
		super(context);
		this.mContext = context;
		init();
	}

	private void init() {

		this.view = LayoutInflater.from(this.mContext).inflate(
				ResourceUtils.getResId(this.mContext, "layout",
						"ctm_spiner_popwindow"), null);

		setContentView(this.view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Default height of 300 pixels until the caller sets another.
		setHeight(300);
		setFocusable(true);
		// A non-null background lets the popup close when the user touches outside it; transparent
		// keeps the layout's own look.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.mListView = ((ListView) this.view.findViewById(ResourceUtils
				.getResId(mContext, "id", "spinerPpwLv")));
		this.mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Dismissed before forwarding; with no listener set, a row click only closes the popup.
		dismiss();

		if (listener != null) {
			listener.onItemClick(parent, view, position,
					id);
		}
	}

	/**
	 * Re-inflates the content, so any adapter set earlier is lost and must be set again.
	 */
	public void setActivity(Activity activity) {
		this.mContext = activity;
		init();
	}

	public void setAdapter(BaseAdapter adapter) {
		this.mListView.setAdapter(adapter);
	}

	public void setBackground(Drawable background) {
		this.view.setBackground(background);
	}

	public void setBackgroundResource(int resId) {
		this.view.setBackgroundResource(resId);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}
}
