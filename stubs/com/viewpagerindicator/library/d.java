package com.viewpagerindicator.library;

import android.widget.Adapter;

/**
 * Stand-in for the tab adapter interface "d" of the "com.viewpagerindicator.library" jar (not
 * served by any registry). TopTabIndicator shows one tab per adapter item, made by getView; the
 * adapter tells it of new data through the listener it is given.
 */
public interface d extends Adapter {

	int a(int position);

	void a(TopTabIndicator.a listener);

	String b(int position);
}
