/*
 * Lists one-hour delivery-style slot labels from the hour after the current one up to a given end
 * hour.
 */
package com.garsaren.client.util;

import java.util.ArrayList;
import java.util.Calendar;

public class TimeSlots {

    public static ArrayList<String> buildTimeSlots(int per) {
        Calendar calendar = Calendar.getInstance();
        int now = calendar.get(Calendar.HOUR_OF_DAY);

        // 从下一个整点开始, 直到 per 点为止, 每小时一个时段
        int start = now + 1;
        boolean doSet = true;
        ArrayList<String> times = new ArrayList<String>();
        int i = start;
        while (doSet) {
            // Example: at 14:xx with per = 18, the labels are "15:00-16:00", "16:00-17:00" and
            // "17:00-18:00". If now + 1 >= per, the list is empty.
            if (i < per) {
                times.add(i + ":00-" + (i + 1) + ":00");
            } else {
                doSet = false;
            }
            i++;
        }
        return times;
    }


}
