package com.garsaren.client.custom;

import android.view.View;

import com.garsaren.lib.custom.CtmTabPageView;

import java.util.ArrayList;

/**
 * The pager adapter of CtmTabPageView under the name the client screens import: one page per
 * view in the list.
 */
public class ViewPagerAdapter extends CtmTabPageView.ViewPagerAdapter {
    public ViewPagerAdapter(ArrayList<View> views) {
        super(views);
    }
}
