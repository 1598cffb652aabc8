/*
 * Converts dimension values in a given unit to whole pixels, using the display metrics of the
 * application context.
 */
package com.garsaren.client.util;

import android.util.TypedValue;

import com.garsaren.lib.AppContext;

/**
 * 尺寸换算
 */
public class DimensionUtils {

    /**
     * @param unit  TypedValue.COMPLEX_UNIT_*
     * @param value 数值
     * @return 像素
     */
    public static int convertDimension(int unit, int value) {
        // The cast truncates instead of rounding. For example, dpToPx(3) at density 1.5 gives 4.5,
        // which becomes 4.
        return (int) TypedValue.applyDimension(unit, value, AppContext.getAppContext().getResources().getDisplayMetrics());
    }

    public static int dpToPx(int dp) {
        return convertDimension(TypedValue.COMPLEX_UNIT_DIP, dp);
    }
}
