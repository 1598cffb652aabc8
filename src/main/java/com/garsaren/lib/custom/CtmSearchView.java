/*
 * Search bar with two edit fields and a request button labelled 查询. A focus listener widens
 * whichever field sent the event to 200 pixels and narrows the other to 40. The background setters
 * are redirected to both edit fields, and the button's click listener, loading state, text and
 * text color are set through wrappers.
 */
package com.garsaren.lib.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garsaren.lib.util.ResourceUtils;

public class CtmSearchView extends LinearLayout {
	private static final String TAG = "SearchView";
	private Context mContext;
	private View view;
	private LayoutInflater inflater;
	private EditText leftEdit;
	private EditText rightEdit;
	private CtmRequestButton searchBtn;

	public CtmSearchView(Context context) {
		super(context);
		this.mContext = context;

		init();
	}

	public CtmSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

		init();
	}

	private void init() {
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(ResourceUtils.getResourceId(mContext, "layout",
				"comn_searchview"), this);

		leftEdit = (EditText) view.findViewById(ResourceUtils.getResourceId(
				mContext, "id", "leftEdit"));
		// Each field gets its own listener instance; both act the same way, keyed on the sending
		// view's id.
		leftEdit.setOnFocusChangeListener(new FocusChangeListener());

		rightEdit = (EditText) view.findViewById(ResourceUtils.getResourceId(mContext, "id", "rightEdit"));
		rightEdit.setOnFocusChangeListener(new FocusChangeListener());

		searchBtn = (CtmRequestButton) view.findViewById(ResourceUtils.getResourceId(mContext, "id", "searchbBtn"));
		searchBtn.setText("查询");

	}

	/**
	 * The widths depend only on which field sent the event, not on hasFocus, so losing focus
	 * applies the same widths as gaining it.
	 */
	class FocusChangeListener implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (v.getId() == ResourceUtils.getResourceId(mContext, "id", "leftEdit")) {
				leftEdit.setWidth(200);
				rightEdit.setWidth(40);
			}
			if (v.getId() == ResourceUtils.getResourceId(mContext, "id", "rightEdit")) {
				leftEdit.setWidth(40);
				rightEdit.setWidth(200);
			}
		}
	}

	public EditText getLeftEdit() {
		return leftEdit;
	}

	public String getLeftValue() {
		return leftEdit.getText().toString();
	}

	public EditText getRightEdit() {
		return rightEdit;
	}

	public String getRightValue() {
		return rightEdit.getText().toString();
	}

	/**
	 * Once the fields exist, the background overrides style both edit fields, not this container.
	 */
	@Override
	public void setBackground(Drawable background) {
		// The View constructor can call setBackground while reading a background attribute, before
		// init has found the fields; in that case the container keeps the background.
		if (leftEdit == null) {
			super.setBackground(background);
			return;
		}
		leftEdit.setBackground(background);
		rightEdit.setBackground(background);
	}

	@Override
	public void setBackgroundColor(int color) {
		// These setters have no null check, so they are only usable after construction has found
		// the fields.
		leftEdit.setBackgroundColor(color);
		rightEdit.setBackgroundColor(color);
	}

	@Override
	public void setBackgroundResource(int resid) {
		leftEdit.setBackgroundResource(resid);
		rightEdit.setBackgroundResource(resid);
	}

	public void setBtnOnClickListener(View.OnClickListener l) {
		searchBtn.setBtnOnClickListener(l);
	}

	public void setBtnRequestState(boolean state) {
		// The button's 20-second automatic reset applies here too.
		searchBtn.setBtnRequestState(state);
	}

	/**
	 * 设置按钮的文本
	 */
	public void setBtnText(String text) {
		searchBtn.setText(text);
	}

	/**
	 * 设置按钮的文本颜色
	 */
	public void setBtnTextColor(int color) {
		searchBtn.setTextColor(color);
	}
}
