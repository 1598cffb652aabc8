package com.garsaren.lib.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The expandable list that ExListAdapter.setListView binds its group clicks to.
 */
public class CtmExListView extends ExpandableListView {
	public CtmExListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
