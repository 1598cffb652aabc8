/*
 * An EditText that is not focusable and shows a time as HH:mm; clicking it opens a 24-hour
 * TimePickerDialog, and the chosen hour and minute are written into dateAndTime and shown in the
 * field. Both the text and the dialog start from the current time when the view is created. Dialog
 * title and button labels come from string resources looked up by name through mContext.
 */
package com.garsaren.lib.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import com.garsaren.lib.util.ResourceUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 自定义时间选择器
 */
@SuppressLint("SimpleDateFormat")
public class CtmTimePicker extends EditText{
   
    private final String FORMAT_TYPE = "HH:mm";
    private MyTimePickerDialog  timePickerDialog=null;
    
    private EditText mSearchTimeView;
    private Activity mContext;

    
    public void setActivity(Activity context){
    	this.mContext = context;
    }
    
    public CtmTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // An activity hosted in a parent activity uses the parent for its dialog, otherwise the
        // context itself; any non-Activity context makes the cast throw ClassCastException.
        this.mContext = ((Activity) context).getParent();
        if(this.mContext == null)
        	this.mContext = (Activity) context;
        
        mSearchTimeView = this;
        initView(mSearchTimeView);
    }

    public CtmTimePicker(Context context) {
        super(context);
        
        this.mContext = ((Activity) context).getParent();
        
        if(this.mContext == null)
        	this.mContext = (Activity) context;
        mSearchTimeView = this;
        initView(mSearchTimeView);
    }
    
    
    @SuppressLint("SimpleDateFormat")
	private void initView(final EditText timeEdit) {
    	timeEdit.setTypeface(Typeface.SANS_SERIF);
        // Not focusable, so the keyboard never opens and the text changes only through the dialog.
        timeEdit.setFocusable(false);
        
        // fmtDate and dateAndTime are declared below, but as field initializers they run before
        // this constructor body, so they are ready here.
        mSearchTimeView.setText(fmtDate.format(dateAndTime.getTime()));
        
        // Built once per view; theme 0 selects the default dialog theme.
        timePickerDialog=new MyTimePickerDialog(mContext, 0,
                timeSetDialogListener, dateAndTime.get(Calendar.HOUR_OF_DAY),
                dateAndTime.get(Calendar.MINUTE), true);
        timeEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the dialog only while the field reports pressed or focused state.
                if (timeEdit.isFocused() || timeEdit.isPressed()) {
                    timePickerDialog.show();
                }
            }
        });
    }

	
    /**
     * Example: 9:05 in the evening formats as 21:05.
     */
    DateFormat fmtDate = new SimpleDateFormat(FORMAT_TYPE);
    Calendar dateAndTime = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);

    
    class MyTimePickerDialog extends TimePickerDialog {
        public MyTimePickerDialog(Context context, int theme,
                OnTimeSetListener listener, int hourOfDay,
                int minute, boolean is24HourView) {
        	super(context, theme, listener, hourOfDay, minute, is24HourView);
        	this.setTitle(mContext.getText(ResourceUtils.getResId(mContext, "string",
                    "choiceTime")));
        	// Registers the dialog itself as the positive handler, so confirming goes through
        	// TimePickerDialog's own click handling, which reports the time to the listener passed
        	// in.
        	this.setButton(mContext.getText(ResourceUtils.getResId(mContext, "string",
                    "confirm")), this);
        	this.setButton2(mContext.getText(ResourceUtils.getResId(mContext, "string",
                    "cancle")), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(
                        DialogInterface dialog,
                        int which) {
                    timePickerDialog.dismiss();
                }
            });
        }
    }   

    TimePickerDialog.OnTimeSetListener timeSetDialogListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view,
        		int hourOfDay, int minute) {
            // Only hour and minute change; the date part of dateAndTime is kept.
            dateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            dateAndTime.set(Calendar.MINUTE, minute);
            if (mSearchTimeView == null) {
            	mSearchTimeView = new EditText(mContext);
            }
            
            mSearchTimeView.setText(fmtDate.format(dateAndTime.getTime()));
        }
    };
}
