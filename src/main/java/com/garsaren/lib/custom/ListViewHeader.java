/*
 * Builds the refresh header entirely in code: a 60 dp content block inside a container whose
 * height the list sets during the drag. The container starts at height 0, so nothing shows until
 * setVisibleHeight grows it, and setState changes only the hint text.
 */
package com.garsaren.lib.custom;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsaren.lib.util.ResourceUtils;

/**
 * The pull-down header of CtmListView. Its content (id xlistview_header_content) holds a hint and
 * the last refresh time (id xlistview_header_time); only the bottom part of it that the drag has
 * opened shows. States: 0 pull to refresh, 1 release to refresh, 2 refreshing.
 */
public class ListViewHeader extends LinearLayout {
	private LinearLayout mContainer;
	private TextView mHintView;

	public ListViewHeader(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		int padding = (int) (8 * density);
		RelativeLayout content = new RelativeLayout(context);
		// The id is resolved by name at runtime, so code that finds the content by that id depends
		// on the resource existing; getIdentifier gives 0 if it does not.
		content.setId(ResourceUtils.getResourceId(context, "id", "xlistview_header_content"));
		content.setPadding(0, padding, 0, padding);
		mHintView = new TextView(context);
		RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hintParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		content.addView(mHintView, hintParams);
		TextView timeView = new TextView(context);
		// The time view gets its id the same way, so other code can find it and set the time text.
		timeView.setId(ResourceUtils.getResourceId(context, "id", "xlistview_header_time"));
		RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		timeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		timeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		content.addView(timeView, timeParams);

		mContainer = new LinearLayout(context);
		// Bottom gravity keeps the content's lower edge pinned, so a container shorter than 60 dp
		// shows the bottom of the content first.
		mContainer.setGravity(Gravity.BOTTOM);
		mContainer.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (60 * density)));
		// Height 0 hides the header until a drag opens it.
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setState(0);
	}

	public int getVisibleHeight() {
		return mContainer.getLayoutParams().height;
	}

	public void setVisibleHeight(int height) {
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		// Clamping keeps the height at 0 or more when the drag reverses.
		lp.height = Math.max(height, 0);
		mContainer.setLayoutParams(lp);
	}

	public void setState(int state) {
		// Any state other than 0 or 1 shows the refreshing text.
		mHintView.setText(state == 0 ? "下拉刷新" : state == 1 ? "松开刷新数据" : "正在刷新...");
	}
}
