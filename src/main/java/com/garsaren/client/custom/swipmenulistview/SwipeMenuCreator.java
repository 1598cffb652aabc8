package com.garsaren.client.custom.swipmenulistview;

/**
 * Fills the menu that a row of a SwipeMenuListView shows when it is swiped open.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
