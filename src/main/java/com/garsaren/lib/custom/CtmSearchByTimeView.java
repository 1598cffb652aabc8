/*
 * Compound view inflated from a layout with two date-pick fields and a request button, for
 * entering a begin and an end time. Each field's hint comes from a string resource. getBeginTime
 * and getEndTime return the entered text, and only the button's text can be set from outside.
 */
package com.garsaren.lib.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garsaren.lib.util.ResourceUtils;

public class CtmSearchByTimeView extends LinearLayout {
	private Context mContext;
	private View mView;
	private CtmRequestButton searchByDateBtn;
	private CtmDatePickView mSearchBeginTime;
	private CtmDatePickView mSearchEndTime;

	public CtmSearchByTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CtmSearchByTimeView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the layout directly into this LinearLayout, so the
		// lookups on mView find its children.
		mView = inflater.inflate(
				ResourceUtils.getResourceId(mContext, "layout",
						"ctm_search_by_date"), this);

		mSearchBeginTime = (CtmDatePickView) mView
				.findViewById(ResourceUtils.getResourceId(mContext, "id",
						"searchEditText1"));
		mSearchBeginTime.setHint(context.getString(ResourceUtils
				.getResourceId(mContext, "string", "beginTime")));
		searchByDateBtn = (CtmRequestButton) mView
				.findViewById(ResourceUtils.getResourceId(mContext, "id",
						"searchByDateBtn"));
		mSearchEndTime = (CtmDatePickView) mView
				.findViewById(ResourceUtils.getResourceId(mContext, "id",
						"searchEditText2"));
		mSearchEndTime.setHint(context.getString(ResourceUtils
				.getResourceId(mContext, "string", "endTime")));
	}

	/**
	 * Returns whatever text the field holds; no format is checked here.
	 */
	public String getBeginTime() {
		return mSearchBeginTime.getText().toString();
	}

	public String getEndTime() {
		return mSearchEndTime.getText().toString();
	}

	/**
	 * 设置按钮的文本
	 */
	public void setBtnText(String text) {
		searchByDateBtn.setText(text);
	}

}
