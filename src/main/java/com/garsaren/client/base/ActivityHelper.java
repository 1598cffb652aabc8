/*
 * Keeps a process-wide list of activities behind weak references, so the list never keeps an
 * activity alive on its own. registerActivity adds an activity once, unregisterActivity drops it,
 * and finishAll calls finish on each activity still reachable and then empties the list.
 */
package com.garsaren.client.base;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class ActivityHelper {
    private static final String helperTag = "ActivityHelper";
    /**
     * 所有注册的Activity对象引用
     */
    static ArrayList<WeakReference<Activity>> activityRefs = new ArrayList<WeakReference<Activity>>();

    /**
     * 销毁所所有注册的activity, 并清空注册集
     */
    public static void finishAll() {
        // Entries whose activity was already collected return null and are skipped.
        for (WeakReference<Activity> wrActivity : activityRefs) {
            Activity activity = wrActivity.get();
            if (activity != null) {

                activity.finish();
            }
        }
        activityRefs.clear();
    }

    /**
     * 注册activity到管理器
     * ActivityHelper#activityRefs集合中
     */
    public static void registerActivity(Activity activity) {
        // findReference compares by identity, so registering the same instance twice leaves one
        // entry.
        if (findReference(activity) == null) {
            WeakReference<Activity> wrActivity = new WeakReference<Activity>(activity);
            activityRefs.add(wrActivity);

        }
    }

    /**
     * 取消注册activity从管理器
     */
    public static void unregisterActivity(Activity activity) {
        WeakReference<Activity> wrActivity = findReference(activity);
        if (wrActivity != null) {
            // Entries whose activity was collected never match findReference, so they stay in the
            // list until finishAll clears it.
            activityRefs.remove(wrActivity);

        }
    }

    private static WeakReference<Activity> findReference(Activity activity) {
        if (activityRefs != null && (!activityRefs.isEmpty())) {
            Iterator<WeakReference<Activity>> iterator = activityRefs.iterator();
            while (iterator.hasNext()) {
                WeakReference<Activity> wrActivity = iterator.next();
                Activity reference = wrActivity.get();
                if (reference != null) {
                    if (reference == activity) {
                        return wrActivity;
                    }
                }
            }
        }
        return null;
    }
}
