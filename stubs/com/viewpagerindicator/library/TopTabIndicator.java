package com.viewpagerindicator.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Stand-in for TopTabIndicator of the "com.viewpagerindicator.library" jar (not served by any
 * registry). A row of tabs that scrolls sideways: one view per item of its adapter, built again
 * whenever the adapter reports new data.
 */
public class TopTabIndicator extends HorizontalScrollView {

	/**
	 * Told by the adapter that its data changed.
	 */
	public interface a {
		void a(ArrayList<?> list);
	}

	private final LinearLayout tabLayout;
	private d adapter;

	public TopTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(d adapter) {
		this.adapter = adapter;
		adapter.a(new a() {
			@Override
			public void a(ArrayList<?> list) {
				buildTabs();
			}
		});
		buildTabs();
	}

	private void buildTabs() {
		tabLayout.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			tabLayout.addView(adapter.getView(i, null, tabLayout));
		}
	}
}
