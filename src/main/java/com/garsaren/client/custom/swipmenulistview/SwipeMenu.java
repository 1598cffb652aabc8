package com.garsaren.client.custom.swipmenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one row's swipe menu, left to right.
 */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
