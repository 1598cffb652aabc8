/*
 * A composite dropdown: a header TextView that, when clicked, opens a CtmSpinerPopWindow directly
 * beneath itself at the header's width, plus a FrameLayout body that callers can fill and a
 * ListView they can reach through getters. Every constructor runs init, which inflates the panel
 * layout, binds the three child views by name and creates the popup. Adapter, item-click and size
 * setters are forwarded to the popup, so they only affect the popup that exists at the time of the
 * call.
 */
package com.garsaren.lib.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsaren.lib.util.ResourceUtils;

public class CtmSpinerPanelView extends RelativeLayout {

	private TextView panelHeadTv;
	private FrameLayout panelBodyFlayout;
	private ListView spinerPanelLv;

	/**
	 * Created in initSpiner; replacing it discards any adapter, listener or size set on the
	 * previous instance.
	 */
	private CtmSpinerPopWindow spinerPopWindow;
	private Activity mContext;

	private LayoutInflater inflater;

	private View view;

	public CtmSpinerPanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CtmSpinerPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CtmSpinerPanelView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Clears the body first, so it holds at most one child at a time, and makes the body visible.
	 */
	public void addBodyView(View child) {
		panelBodyFlayout.removeAllViews();
		panelBodyFlayout.addView(child);
		panelBodyFlayout.setVisibility(VISIBLE);
	}

	public FrameLayout getBodyFlayout() {
		return panelBodyFlayout;
	}

	public ListView getPanelLv() {
		return spinerPanelLv;
	}

	public TextView getText() {
		return panelHeadTv;
	}

	public String getTextStr() {
		return panelHeadTv.getText().toString();
	}

	public void init(Context context) {
		// The view must be created with an Activity context; any other Context makes this cast
		// throw ClassCastException.
		this.mContext = (Activity) context;
		this.inflater = LayoutInflater.from(mContext);

		// Passing this as root attaches the inflated layout to this RelativeLayout, so view is
		// this panel and the lookups below search its own children.
		this.view = this.inflater.inflate(
				ResourceUtils.getResId(this.mContext, "layout",
						"ctm_spiner_panel_view"), this);

		this.panelHeadTv = ((TextView) view.findViewById(
				ResourceUtils.getResId(this.mContext, "id", "panelHeadTv")));
		this.panelHeadTv.setOnClickListener(new MyOnClickListener());
		this.panelBodyFlayout = ((FrameLayout) view.findViewById(
				ResourceUtils.getResId(this.mContext, "id",
						"panelBodyFlayout")));
		this.spinerPanelLv = ((ListView) this.view.findViewById(
				ResourceUtils.getResId(this.mContext, "id", "spinerPanelLv")));

		initSpiner(mContext);

	}

	/**
	 * Builds a fresh popup for the given activity; call it before setAdapter,
	 * setOnItemClickListener and the size setters, since the new popup starts without them.
	 */
	public void initSpiner(Activity activity) {
		this.mContext = activity;
		this.spinerPopWindow = new CtmSpinerPopWindow(this.mContext);
	}

	public void setAdapter(ArrayAdapter<?> adapter) {
		this.spinerPopWindow.setAdapter(adapter);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.spinerPopWindow.setAdapter(adapter);
	}

	/**
	 * The argument is applied to the header as a drawable resource id, not as a color value;
	 * setBodyBackground does the same for the body.
	 */
	public void setBackground(int color) {
		this.panelHeadTv.setBackgroundResource(color);
	}

	public void setBodyBackground(int color) {
		this.panelBodyFlayout.setBackgroundResource(color);
	}

	/**
	 * Forwarded to the header because the header carries the click listener that opens the popup.
	 */
	@Override
	public void setClickable(boolean clickable) {
		super.setClickable(clickable);
		this.panelHeadTv.setClickable(clickable);
	}

	public void setHint(String hintString) {
		this.panelHeadTv.setHint(hintString);
	}

	public void setHintColor(int color) {
		this.panelHeadTv.setHintTextColor(color);
	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener onItemClickListener) {
		this.spinerPopWindow.setOnItemClickListener(onItemClickListener);
	}

	public void setSpinerHeight(int height) {
		this.spinerPopWindow.setHeight(height);
	}

	public void setSpinerWidth(int width) {
		this.spinerPopWindow.setWidth(width);
	}

	public void setText(String hintInfo) {
		this.panelHeadTv.setText(hintInfo);
	}

	public void setTextSize(int size) {
		this.panelHeadTv.setTextSize(size);
	}

	class MyOnClickListener implements OnClickListener {
		public MyOnClickListener() {
		}

		@Override
		public void onClick(View v) {

			// The listener is attached only to the header, so this check matches the header's own
			// id, found again by name.
			if (v.getId() == ResourceUtils.getResId(
					CtmSpinerPanelView.this.mContext, "id", "panelHeadTv")) {
				if (spinerPopWindow != null) {

					// Matching the header width on each click overrides any width set through
					// setSpinerWidth; the height still comes from setSpinerHeight.
					spinerPopWindow.setWidth(panelHeadTv.getWidth());
					spinerPopWindow.showAsDropDown(panelHeadTv);
				}
			}
		}

	}
}
