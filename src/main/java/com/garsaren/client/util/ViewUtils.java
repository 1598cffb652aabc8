/*
 * Gives code outside adapters the cached view lookup of BaseListAdapter.ViewHolder, with the view
 * type T inferred from the caller.
 */
package com.garsaren.client.util;

import android.view.View;

import com.garsaren.client.base.BaseListAdapter;

public class ViewUtils {

    /**
     * 同 BaseListAdapter.ViewHolder.findViewCached
     */
    public static <T extends View> T findViewCached(View view, int id) {
        return BaseListAdapter.ViewHolder.findViewCached(view, id);
    }
}
