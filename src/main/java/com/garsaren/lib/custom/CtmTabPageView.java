/*
 * A tab strip above a CtmViewPager: initTab fills a horizontal LinearLayout with equally weighted
 * TextView tabs, and initPage supplies the pages. Each tab's view id is its index, so a tab click
 * selects that tab, clears the previous one through lastTextView and moves the pager to the page
 * with that index. onTabChanged does the same by index for callers, for example from a page-change
 * listener, since swiping pages does not update the tabs here.
 */
package com.garsaren.lib.custom;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CtmTabPageView extends RelativeLayout {

	/***
	 * tab页标题栏
	 */
	private LinearLayout topLayout;

	private CtmViewPager ctmViewPager;

	private ArrayList<View> vesselList = new ArrayList<View>();
	
	/**
	 * Number of tabs from the last initTab call; zero when the array was null.
	 */
	private int TAB_NUM = 0;

	private ArrayList<TextView> textViewList = new ArrayList<TextView>();

	private LayoutInflater inflater;

	private Context context;
	
	/**
	 * The tab currently shown as selected; each selection clears it before replacing it.
	 */
	private TextView lastTextView = null;

	public CtmTabPageView(Context context) {
		super(context);
		init(context);
	}

	public CtmTabPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CtmTabPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {

		this.context = context;

		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.topLayout = new LinearLayout(context);
		// A fixed id so the pager can be placed below the strip with RelativeLayout.BELOW.
		this.topLayout.setId(1000);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				 LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.LEFT_OF);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		this.topLayout.setLayoutParams(layoutParams);
		addView(topLayout);

		this.ctmViewPager = new CtmViewPager(context);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				 LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.ctmViewPager.setLayoutParams(layoutParams2);
		// This rule still takes effect after setLayoutParams because it changes the same params
		// object.
		layoutParams2.addRule(RelativeLayout.BELOW, topLayout.getId());
		addView(ctmViewPager);
	}
	
	
	public void initPage(ArrayList<View> viewVessel,boolean isCanScroll){
		// Clears pages left by a previous adapter before the new adapter is attached.
		this.ctmViewPager.removeAllViews();
		
		ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(viewVessel);

		this.ctmViewPager.setAdapter(viewPagerAdapter);
		this.ctmViewPager.setCanScroll(isCanScroll);
	}
	
	
	/**
	 * The ints are used as a text color, a size passed to setTextSize and a background resource
	 * id. Each call appends tabs and ids restart at 0, so a second call gives duplicate ids that
	 * map to the same pages. A null or empty array adds nothing.
	 */
	public void initTab(String [] tabStrArray,int TextColor,int textSize,int TextBackground){
		
		this.TAB_NUM = tabStrArray != null ? tabStrArray.length : 0;
		
		if(tabStrArray != null && TAB_NUM > 0) {
			for (int i=0;i<TAB_NUM;i++) {
				// Weight 1 gives each tab an equal share of the strip width.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1.0f);
				TextView textView = new TextView(context);
				// The id doubles as the page index; the click listener passes it to
				// setCurrentItem.
				textView.setId(i);
				textView.setLayoutParams(layoutParams);
				
				textView.setPadding(10, 10, 10, 10);
				textView.setText(tabStrArray[i]);
				textView.setTextColor(TextColor);
				textView.setTextSize(textSize);
				textView.setGravity(Gravity.CENTER);
				textView.setBackgroundResource(TextBackground);
				
				
				textView.setOnClickListener(new MyOnClickListener());
				
				// The first tab starts selected, matching the pager's initial page 0.
				if(i == 0){
					textView.setSelected(true);
					lastTextView = textView;
				}
				
				topLayout.addView(textView);
				textViewList.add(textView);
			}
			
		}
	}
	
	/**
	 * Expects an index into the tabs created by initTab; one outside 0 to count minus one throws
	 * IndexOutOfBoundsException. Example: with three tabs, onTabChanged(2) deselects the current
	 * tab, shows page 2 and selects the third tab.
	 */
	public void onTabChanged(int tabIndex){
		TextView clickTextView = this.textViewList.get(tabIndex);
		if(lastTextView != null && lastTextView != clickTextView){
			lastTextView.setSelected(false);
		}
		this.ctmViewPager.setCurrentItem(tabIndex);
		clickTextView.setSelected(true);
		lastTextView = clickTextView;
	}
	
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener){
		this.ctmViewPager.setOnPageChangeListener(onPageChangeListener);
	}
	
	/**
	 * A view added here gets no listener and is not in textViewList, so onTabChanged indexes skip
	 * it.
	 */
	public void setTabView(View view) {
		this.topLayout.addView(view);
	}

	
	
	/**
	 * Pages are the given views themselves, held in the list passed to the constructor.
	 */
	public static class ViewPagerAdapter extends PagerAdapter{
		
		private ArrayList<View> vessel;
		
		public ViewPagerAdapter(ArrayList<View> vessel) {
			super();
			this.vessel = vessel;
		}

		@Override
		public int getCount() {
			return vessel.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		/**
		 * Inserts the view for the position at index 0 of the pager and returns that same view as
		 * the key, which isViewFromObject compares by identity. A view that already has a parent
		 * cannot be added here.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager viewPager = (ViewPager)container;
			viewPager.addView(vessel.get(position),0);
			return vessel.get(position);
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			ViewPager viewPager = (ViewPager)container;
			viewPager.removeView(vessel.get(position));
		}
		
		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * Returning null means no adapter state is saved for later restore.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
		
		@Override
		public void startUpdate(View container) {
		}

	}
	
	private class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			
			// Same selection steps as onTabChanged, but the page index comes from the clicked
			// tab's id.
			if(lastTextView != null && lastTextView != view){
				lastTextView.setSelected(false);
			}
			view.setSelected(true);
			
			ctmViewPager.setCurrentItem(view.getId());
			lastTextView = (TextView)view;
		}
	}
}
