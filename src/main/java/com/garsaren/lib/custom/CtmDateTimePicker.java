/*
 * Provides a read-only text field that shows a date and time as "yyyy-MM-dd HH:mm", starting from
 * the moment of construction. A click opens a date dialog. Confirming it stores the year, month
 * and day in fields and opens a time dialog; confirming that dialog writes all five values into
 * the shared Calendar and reformats the text. Both dialogs are built once, in initView, with the
 * values current at that time. The constructors need an Activity context and prefer its parent
 * activity when there is one.
 */
package com.garsaren.lib.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.garsaren.lib.util.ResourceUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class CtmDateTimePicker extends EditText {

	private final String FORMAT_TYPE = "yyyy-MM-dd HH:mm";
	private Activity mActivity;
	private EditText mSearchTimeView;
	
	DateFormat fmtDate = new SimpleDateFormat(FORMAT_TYPE);
	/**
	 * Holds the value shown in the field; each time pick overwrites only the fields set in
	 * onTimeSet.
	 */
	Calendar dateAndTime = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);


	private MyDatePickerDialog datePickerDialog = null;
	private MyTimePickerDialog timePickerDialog = null;
	
	private int mYear;
	private int mMonthOfYear;
	private int mDayOfMonth;

	public CtmDateTimePicker(Context context) {
		super(context);

		// The cast throws ClassCastException for a non-Activity context; a parent activity, when
		// present, is used to own the dialogs.
		mActivity = ((Activity) context).getParent();

		if (mActivity == null) {
			mActivity = (Activity) context;
		}

		mSearchTimeView = this;
		initView(mSearchTimeView);
	}

	public CtmDateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mActivity = ((Activity) context).getParent();

		if (mActivity == null) {
			mActivity = (Activity) context;

		}
		if (mActivity == null) {
			mActivity = (Activity) context;

		}

		mSearchTimeView = this;
		initView(mSearchTimeView);
	}

	@SuppressLint("SimpleDateFormat")
	private void initView(final EditText dateEdit) {
		setTypeface(Typeface.SANS_SERIF);
		setSingleLine(true);
		setTextColor(Color.parseColor("#FF6F6F6F"));
		setTextSize(16);
		// A non-focusable field opens no keyboard, so taps arrive only as clicks.
		dateEdit.setFocusable(false);
		mSearchTimeView.setText(fmtDate.format(dateAndTime.getTime()));

		// Theme 0 leaves the dialog on its default theme; the initial date is fixed at this point.
		datePickerDialog = new MyDatePickerDialog(mActivity, 0,
				dateSetDialogListener, dateAndTime.get(Calendar.YEAR),
				dateAndTime.get(Calendar.MONTH),
				dateAndTime.get(Calendar.DAY_OF_MONTH));

		timePickerDialog = new MyTimePickerDialog(mActivity, 0,
				timeSetDialogListener, dateAndTime.get(Calendar.HOUR_OF_DAY),
				dateAndTime.get(Calendar.MINUTE), true);

		dateEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field cannot take focus, so the pressed state is what lets a click open the
				// dialog.
				if (dateEdit.isFocused() || dateEdit.isPressed()) {
					datePickerDialog.show();
				}
			}
		});
	}

	
	DatePickerDialog.OnDateSetListener dateSetDialogListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker dp, int year, int monthOfYear,
				int dayOfMonth) {
			/* 记录下年月日，再弹出时间对话框 */
			mYear = year;
			// The month is zero-based, as both DatePicker and Calendar.MONTH expect, so it is
			// stored without adjustment.
			mMonthOfYear = monthOfYear;
			mDayOfMonth = dayOfMonth;

			timePickerDialog.show();
		}
	};

	TimePickerDialog.OnTimeSetListener timeSetDialogListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			/* 记录下时分，显示到EditText对话框 */

			dateAndTime.set(Calendar.YEAR, mYear);
			// The date stored by onDateSet is applied here, so a time pick always uses the most
			// recently confirmed date.
			dateAndTime.set(Calendar.MONTH, mMonthOfYear);
			dateAndTime.set(Calendar.DATE, mDayOfMonth);

			dateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			dateAndTime.set(Calendar.MINUTE, minute);

			if (mSearchTimeView == null) {
				mSearchTimeView = new EditText(mActivity);
			}
			mSearchTimeView.setText(fmtDate.format(dateAndTime.getTime()));
		}
	};

	/**
	 * The positive button uses the dialog itself as listener; DatePickerDialog then passes the
	 * picked date to dateSetDialogListener. Button and title text come from string resources found
	 * by name.
	 */
	class MyDatePickerDialog extends DatePickerDialog {
		public MyDatePickerDialog(Context context, int theme, OnDateSetListener listener,
				int year,int mouthOfYear, int dayOfMonth) {
			super(context, theme, listener, year, mouthOfYear, dayOfMonth);
			
			setTitle(mActivity.getText(ResourceUtils.getResourceId(context, "string", "choiceDate")));
			setButton(mActivity.getText(ResourceUtils.getResourceId(context, "string", "confirm")), this);
			setButton2(mActivity.getText(ResourceUtils.getResourceId(context, "string", "cancle")),
					new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					datePickerDialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * As with the date dialog, the positive button lets TimePickerDialog deliver the time to
	 * timeSetDialogListener; the dialog shows 24-hour time because is24 is true.
	 */
	class MyTimePickerDialog extends TimePickerDialog {
		public MyTimePickerDialog (Context context, int theme, TimePickerDialog.OnTimeSetListener listener, int hour, int minute, boolean is24) {
			super(context, theme, listener, hour, minute, is24);
			
			setTitle(mActivity.getText(ResourceUtils.getResourceId(context, "string", "choiceTime")));
			setButton(mActivity.getText(ResourceUtils.getResourceId(context, "string", "confirm")), this);
			setButton2(mActivity.getText(ResourceUtils.getResourceId(context, "string", "cancle")),
					new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					timePickerDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Affects only later uses of mActivity; both dialogs keep the activity they were built with in
	 * initView.
	 */
	public void setActivity(Activity act) {
		mActivity = act;
	}

}
