/*
 * Links a bottom RadioGroup to a list of tab fragments by position: child view i of the group
 * belongs to fragment i. Each checked change runs selectTab, which finds the child with the
 * checked id, calls that fragment's onResume, stores its index and tells the listener; in
 * SqMainActivity the listener switches the visible container. On every change a transaction is
 * begun and committed for each fragment, with the slide direction chosen by beginTabTransaction.
 * selectedIndex is static, so all instances share it and it keeps its value when the activity
 * builds a new manager.
 */
package com.garsaren.client;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.garsaren.client.base.BaseFragment;

import java.util.List;

public class TabManager implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup tabGroup;
    private List<BaseFragment> tabFragments;
    private TabSelectListener listener;
    private SqMainActivity activity;

    /**
     * Initially 0, matching the child that the constructor marks selected.
     */
    private static int selectedIndex = 0;

    public TabManager(SqMainActivity activity, List<BaseFragment> tabFragments, RadioGroup tabGroup) {
        this.tabFragments = tabFragments;
        this.tabGroup = tabGroup;
        this.activity = activity;

        // Sets the view's selected flag on the first child; this is separate from the radio
        // button's checked state.
        tabGroup.getChildAt(0).setSelected(true);
        tabGroup.setOnCheckedChangeListener(this);
    }

    private FragmentTransaction beginTabTransaction(int index) {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        // The direction compares index with the value stored when the transaction begins. With
        // selectedIndex 1, index 3 slides in from the right and index 0 from the left; an equal
        // index uses the left pair.
        if (index > selectedIndex) {
            // animated_right
            fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            // animated_left
            fragmentTransaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
        }
        return fragmentTransaction;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void selectTab(RadioGroup tabs, int tabId, Object data) {
        // The previous child's selected flag is cleared even when the list is empty or no child
        // matches tabId.
        tabGroup.getChildAt(selectedIndex).setSelected(false);
        if (tabFragments == null || tabFragments.isEmpty()) return;

        int n = tabFragments.size();

        // selectedIndex changes inside the loop, so later transactions compare against the new
        // value. Example: moving from 0 to the child at 2, i=0 slides left, i=1 and i=2 slide
        // right, selectedIndex then becomes 2, and i=3 slides right.
        for (int i = 0; i < n; ++i) {
            FragmentTransaction transaction = beginTabTransaction(i);
            BaseFragment tabFragment = tabFragments.get(i);

            View tab = tabGroup.getChildAt(i);

            // The null check covers fragments with no matching button. An id of -1 from clearCheck
            // matches nothing, so the index stays and the listener is not called.
            if (tab != null && tab.getId() == tabId) {
                tabFragment.onResume();
                selectedIndex = i;

                if (listener != null) {
                    listener.onTabSelected(tabs, tabId, selectedIndex, data);
                }
            }
            // commitAllowingStateLoss lets the commit go ahead even after the activity's state has
            // been saved.
            transaction.commitAllowingStateLoss();
        }

    }

    public void setListener(TabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Relies on selectedIndex being a valid position in this manager's list.
     */
    public Fragment getCurrentFragment() {
        return tabFragments.get(selectedIndex);
    }

    public TabSelectListener getListener() {
        return listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup tabs, int tabId) {
        selectTab(tabs, tabId, null);
    }

    public interface TabSelectListener {
        public void onTabSelected(RadioGroup tabs, int tabId, int index, Object data);
    }

}
