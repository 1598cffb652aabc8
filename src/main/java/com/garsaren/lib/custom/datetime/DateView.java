/*
 * Three NumberPicker wheels laid out side by side, each taking one third of the width. The view
 * itself listens to all three. After any wheel changes, the day wheel's maximum is recomputed from
 * the chosen year and month, so getDate only returns days that exist.
 */
package com.garsaren.lib.custom.datetime;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Year, month and day wheels, starting at today. getDate gives the chosen day as yyyyMMdd.
 */
public class DateView extends LinearLayout implements NumberPicker.OnValueChangeListener {
	private LinearLayout wheels;
	private NumberPicker yearWheel;
	private NumberPicker monthWheel;
	private NumberPicker dayWheel;

	public DateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		wheels = new LinearLayout(context);
		addView(wheels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Calendar today = Calendar.getInstance();
		yearWheel = addWheel(1900, 2100, today.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so adding 1 gives the wheel range 1 to 12.
		monthWheel = addWheel(1, 12, today.get(Calendar.MONTH) + 1);
		// The first day range comes from today's month, before any wheel has moved.
		dayWheel = addWheel(1, today.getActualMaximum(Calendar.DAY_OF_MONTH), today.get(Calendar.DAY_OF_MONTH));
	}

	private NumberPicker addWheel(int min, int max, int value) {
		NumberPicker wheel = new NumberPicker(getContext());
		wheel.setMinValue(min);
		wheel.setMaxValue(max);
		wheel.setValue(value);
		wheel.setOnValueChangedListener(this);
		// Width 0 with weight 1 splits the row equally among the three wheels.
		wheels.addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	/**
	 * Keeps the day wheel within the days of the chosen month.
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		Calendar month = Calendar.getInstance();
		// clear removes the current time and day, so the set below lands exactly on the first of
		// the chosen month.
		month.clear();
		month.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
		// For example, February gives 29 in a leap year and 28 otherwise. NumberPicker lowers the
		// current value when it is above the new maximum, so day 31 becomes 28 or 29.
		dayWheel.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public String getDate() {
		// Locale.US keeps the digits ASCII, and the zero padding gives eight characters; month 3
		// and day 7 become 03 and 07.
		return String.format(Locale.US, "%04d%02d%02d", yearWheel.getValue(), monthWheel.getValue(), dayWheel.getValue());
	}

	public void setWheelBackground(Drawable background) {
		wheels.setBackground(background);
	}

	public void setWheelBackgroundColor(int color) {
		wheels.setBackgroundColor(color);
	}

	public void setWheelBackgroundResource(int resourceId) {
		wheels.setBackgroundResource(resourceId);
	}
}
