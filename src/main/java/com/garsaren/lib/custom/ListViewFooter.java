/*
 * Builds the footer's single hint TextView in code. CtmListView controls it through
 * setBottomMargin while dragging, setState for the phase, and hide or show.
 */
package com.garsaren.lib.custom;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The pull-up footer of CtmListView: a hint whose bottom margin grows with the drag. States:
 * 0 load more (the text setLoadMoreText gives), 1 release to load, 2 loading.
 */
public class ListViewFooter extends LinearLayout {
	private TextView mHintView;
	private String mLoadMoreText = "查看更多";
	private int mState;

	public ListViewFooter(Context context) {
		super(context);
		// Turns 12 dp into pixels; for example, at density 2 the padding is 24 px.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		mHintView = new TextView(context);
		mHintView.setGravity(Gravity.CENTER);
		mHintView.setPadding(0, padding, 0, padding);
		addView(mHintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Starts in state 0, so the load-more text shows at once.
		setState(0);
	}

	public int getBottomMargin() {
		return ((LayoutParams) mHintView.getLayoutParams()).bottomMargin;
	}

	public void setBottomMargin(int height) {
		LayoutParams lp = (LayoutParams) mHintView.getLayoutParams();
		// Negative values are clamped to 0, so dragging back past the start never gives a negative
		// margin.
		lp.bottomMargin = Math.max(height, 0);
		mHintView.setLayoutParams(lp);
	}

	public void setState(int state) {
		mState = state;
		// Any state other than 0 or 1 shows the loading text.
		mHintView.setText(state == 0 ? mLoadMoreText : state == 1 ? "松开载入更多" : "正在加载...");
	}

	public void hide() {
		// Height 0 collapses the hint, while show restores WRAP_CONTENT so the hint returns to its
		// natural height.
		setHintHeight(0);
	}

	public void show() {
		setHintHeight(LayoutParams.WRAP_CONTENT);
	}

	private void setHintHeight(int height) {
		LayoutParams lp = (LayoutParams) mHintView.getLayoutParams();
		lp.height = height;
		mHintView.setLayoutParams(lp);
	}

	public void setLoadMoreText(int textId) {
		setLoadMoreText(getContext().getString(textId));
	}

	public void setLoadMoreText(String text) {
		mLoadMoreText = text;
		// The new text appears at once only in state 0; otherwise it is stored and shown on the
		// next setState(0).
		if (mState == 0) mHintView.setText(text);
	}
}
