/*
 * Helpers that apply activity transition animations, resolving anim resources by name at run time
 * through ResourceUtils. For the animation to take effect, each method has to be called right
 * after startActivity or finish, because overridePendingTransition only affects the transition
 * that comes next.
 */
package com.garsaren.lib.util;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimUtils {
	public static Animation loadAnimation(Context context, int animId) {
		return AnimationUtils.loadAnimation(context, animId);
	}

	public static void returnTransition(Activity activity) {
		activity.overridePendingTransition(ResourceUtils.getIdentifier(activity, "anim", "in_from_left"), ResourceUtils.getIdentifier(activity, "anim", "out_to_right"));
	}

	public static void enterTransition(Activity activity) {
		// This uses the same two animations as returnTransition in the same roles: the incoming
		// screen slides in from the left.
		activity.overridePendingTransition(ResourceUtils.getIdentifier(activity, "anim", "in_from_left"), ResourceUtils.getIdentifier(activity, "anim", "out_to_right"));
	}

	public static void pushTransition(Activity activity) {
		// pushTransition is the only method with the mirrored pair: the new screen enters from the
		// right and the old one leaves to the left. The other three transitions use in_from_left
		// and out_to_right.
		activity.overridePendingTransition(ResourceUtils.getIdentifier(activity, "anim", "in_from_right"), ResourceUtils.getIdentifier(activity, "anim", "out_to_left"));
	}

	public static void exitTransition(Activity activity) {
		activity.overridePendingTransition(ResourceUtils.getIdentifier(activity, "anim", "in_from_left"), ResourceUtils.getIdentifier(activity, "anim", "out_to_right"));
	}
}
