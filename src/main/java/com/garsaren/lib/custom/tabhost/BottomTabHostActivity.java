package com.garsaren.lib.custom.tabhost;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.garsaren.lib.util.ResourceUtils;

/**
 * Subclasses supply the tab count, ids, intents and indicator views. init() builds the tabs from
 * these once, during onCreate.
 */
public abstract class BottomTabHostActivity extends TabActivity implements
		ITabItem {
	private Context mContext;
	private TabHost mTabHost;
	private TabWidget mTabWidget;

	// the layout of top
	private static LinearLayout topLayout;
	private LayoutInflater mLayoutflater;
	// the open switch status of top layout
	private boolean isTopPanelOpen = true;
	// tab status
	private boolean isTabPanelOpen = true;

	/**
	 * add the tab item view and build
	 */
	private void initTabSpec() {
		// A count of zero adds no tabs. Each position from 0 to count-1 is passed to all three
		// per-tab hooks in that order.
		int count = this.getTabItemCount();
		View view;
		TabHost.TabSpec tabSpec;
		for (int i = 0; i < count; i++) {
			// Each tab gets a freshly inflated indicator, since one view can have only one parent.
			view = mLayoutflater.inflate(
					ResourceUtils.getResId(mContext, "layout",
							"ctm_bottom_tab_item"), null);
			setTabItemView(view, i);
			String tabItemId = getTabItemId(i);
			tabSpec = mTabHost.newTabSpec(tabItemId);
			tabSpec.setIndicator(view);
			tabSpec.setContent(getTabItemIntent(i));
			mTabHost.addTab(tabSpec);
		}
	}

	/**
	 * init the top layout
	 */
	private void initTop() {
		View top = getTop();
		// The default getTop() returns null, which leaves topLayout with no child.
		if (top != null) {
			topLayout.addView(top);
		}
	}

	/**
	 * load the animation
	 * 
	 * @param context
	 *            the context
	 * @param resId
	 *            the animation resource id
	 * 
	 * @return the animation object
	 */
	public static Animation loadAnimation(Context context, int resId) {
		return AnimationUtils.loadAnimation(context, resId);
	}

	/**
	 * close the tab
	 */
	public void closeTabPanel() {
		// The flag makes repeated close calls no-ops, so the animation only plays on a real state
		// change.
		if (isTabPanelOpen) {
			isTabPanelOpen = false;
			Animation anim = BottomTabHostActivity.loadAnimation(mContext,
					ResourceUtils.getResId(mContext, "anim",
							"push_bottom_out"));
			mTabWidget.startAnimation(anim);
			mTabWidget.setVisibility(View.GONE);
		}
	}

	/**
	 * close the top layout
	 */
	public void closeTopPanel() {
		if (isTopPanelOpen) {
			isTopPanelOpen = false;
			Animation anim = BottomTabHostActivity.loadAnimation(mContext,
					ResourceUtils
							.getResId(mContext, "anim", "push_top_out"));
			topLayout.startAnimation(anim);
			topLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * open or close the tab panel
	 */
	public void doTabPanel() {
		// The toggle follows the flag, not the widget's current visibility.
		if (isTabPanelOpen) {
			closeTabPanel();
		} else {
			openTabPanel();
		}
	}

	/**
	 * open or close the tab top
	 */
	public void doTopPanel() {
		if (isTopPanelOpen) {
			closeTopPanel();
		} else {
			openTopPanel();
		}
	}

	/**
	 * focus the tab
	 * 
	 * @param index
	 *            the position value
	 */
	protected void focusCurrentTab(int index) {
		mTabWidget.focusCurrentTab(index);
	}

	/**
	 * return the tab count
	 * 
	 * @return the tab count
	 */
	protected int getTabCount() {
		return mTabHost.getTabWidget().getTabCount();
	}

	/**
	 * get the count of tab item
	 * 
	 * @return The count of tab item
	 */
	protected abstract int getTabItemCount();

	/**
	 * get the tab item id
	 * 
	 * @param position
	 *            the position
	 * 
	 * @return the tab item id
	 */
	protected abstract String getTabItemId(int position);

	/**
	 * get the tab item intent
	 * 
	 * @param position
	 *            the position
	 * 
	 * @return the tab item intent
	 */
	protected abstract Intent getTabItemIntent(int position);

	/**
	 * get the top of tab host
	 * 
	 * @return the top view
	 */
	protected View getTop() {
		return null;
	}

	/**
	 * init the bottom tab host
	 */
	protected void init() {
		// Runs after onCreate has set mContext and the content view, which the resource lookups
		// and findViewById depend on.
		mLayoutflater = getLayoutInflater();
		mTabHost = getTabHost();
		mTabWidget = getTabWidget();
		// topLayout is static, so every instance shares it and the most recent init() sets it.
		topLayout = (LinearLayout) findViewById(ResourceUtils.getResId(
				mContext, "id", "tab_top"));
		initTopLayout(topLayout);
		// Runs after initTopLayout but before getTop and the per-tab hooks, so subclasses can set
		// up data those hooks read.
		prepare();
		initTop();
		initTabSpec();
	}

	/**
	 * init the top layout
	 */
	protected void initTopLayout(View view) {

	}

	/**
	 * make sth before initing top and tab host
	 */
	protected void prepare() {

	}

	@Override
	public void refreshTabMsgIcTv(Object... objs) {

	}

	/**
	 * set the current tab
	 * 
	 * @param index
	 *            the position value
	 */
	protected void setCurrentTab(int index) {
		mTabHost.setCurrentTab(index);
	}

	/**
	 * set the tab item view
	 * 
	 * @param view
	 *            the view
	 * 
	 * @param position
	 *            the position
	 */
	protected abstract void setTabItemView(View view, int position);

	/**
	 * set the message icon
	 * 
	 * @param tv
	 *            the TextView
	 * 
	 * @param position
	 *            the position
	 */
	protected abstract void setTabMsgIcTv(TextView tv, int position);

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Assigned before any ResourceUtils lookup, because all of them take mContext.
		mContext = this;
		setContentView(ResourceUtils.getResId(mContext, "layout",
				"ctm_bottom_tabhost"));
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Open the tab panel
	 */
	public void openTabPanel() {
		if (!isTabPanelOpen) {
			isTabPanelOpen = true;
			Animation anim = BottomTabHostActivity.loadAnimation(mContext,
					ResourceUtils.getResId(mContext, "anim",
							"push_bottom_in"));
			mTabWidget.startAnimation(anim);
			mTabWidget.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * open the top layout
	 */
	public void openTopPanel() {
		if (!isTopPanelOpen) {
			isTopPanelOpen = true;
			Animation anim = BottomTabHostActivity.loadAnimation(mContext,
					ResourceUtils.getResId(mContext, "anim", "push_top_in"));
			topLayout.startAnimation(anim);
			topLayout.setVisibility(View.VISIBLE);
		}
	}

}
