/*
 * Static hooks named for tracking events, pages, and activity and fragment start and end, taking
 * an Android Context, Activity or Fragment. The bodies do no recording of their own, so a call
 * returns straight away, and the only work done is the name check in two of the methods.
 */
package com.garsaren.client.common;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.garsaren.lib.util.StringUtils;

import java.util.HashMap;

public class ActivityTracker {

	/*************************************************************************
	 * 公共接口
	 *************************************************************************/

	public static void trackEvent(Context context, String eventId) {

	}
	
	public static void trackEventWithParams(Context context, String eventId,
			HashMap<String, String> params) {

	}

    /*************************************************************************
     * activity相关代码
     *************************************************************************/

    public static void trackActivityPage(Activity activity, String activityName) {
    	// Only whether activityName is empty is tested, using StringUtils.isEmpty. Both branches
    	// are empty, so an empty name and a non-empty one end the same way.
    	boolean isEmpty = StringUtils.isEmpty(activityName);

		if (isEmpty) {

		} else {

		}
    }

    public static void trackActivityStart(Activity activity) {

    }

    public static void trackActivityEnd(Activity activity) {

    }
    
    public static void trackActivityEvent(Activity activity, String eventName) {
    	boolean isEmpty = StringUtils.isEmpty(eventName);

		if (isEmpty) {

		} else {

		}
    }

    /*************************************************************************
     * fragment相关代码
     *************************************************************************/

	public static void trackFragmentStart(Fragment fragment) {
		
	}
	
	public static void trackFragmentEnd(Fragment fragment) {
		
	}

}
