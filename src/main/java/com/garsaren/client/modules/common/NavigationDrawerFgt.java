/*
 * A support Fragment whose onCreateView inflates activity_drawer_main and returns it as the
 * fragment's view. The other lifecycle overrides only call through to super.
 */
package com.garsaren.client.modules.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garsaren.client.R;

public class NavigationDrawerFgt extends Fragment {

    private ListView drawerList;
    private int currentPosition = 0;
    /**
     * Casts the host to ActionBarActivity, so calling this from any other kind of activity throws
     * ClassCastException.
     */
    private ActionBar getActionBar() {
        return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public NavigationDrawerFgt() {
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflator.inflate(R.layout.activity_drawer_main, container, false);

        return view;
    }

    private void selectItem(int position) {
    }
}
