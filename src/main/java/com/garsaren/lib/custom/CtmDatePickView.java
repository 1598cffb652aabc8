/*
 * Shows a text field inflated into this layout. Tapping the field opens a CtmPopWindow, sized to
 * nine tenths of the screen width, that holds a separately inflated date-wheel layout. On each
 * tap, the wheel view and the OK and Cancel buttons are looked up again and given fresh listeners.
 * OK copies the chosen date into the field and closes the popup; Cancel only closes it.
 */
package com.garsaren.lib.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.garsaren.lib.custom.datetime.DateView;
import com.garsaren.lib.util.ResourceUtils;

public class CtmDatePickView extends RelativeLayout implements View.OnClickListener {

	private EditText dateTimeEtt;
	
	private Context mContext;
	private DateView timepickDateView;
	private CtmPopWindow datePopWindow;
	private View dataLayout;
	private Button okButton;
	private Button cancelButton;
	
	public CtmDatePickView(Context context) {
		super(context);
		init(context);
	}

	public CtmDatePickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CtmDatePickView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		// The field's layout is inflated with this view as its root, so its views become children
		// here.
		LayoutInflater.from(mContext).inflate(ResourceUtils.getResourceId(mContext, "layout", "ctm_datepict"), this);
		// With no parent, the popup content stays detached, so it can be handed to the popup
		// window instead.
		dataLayout = LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(mContext, "layout", "timepick_activity"),null);
		datePopWindow = new CtmPopWindow(context);
		
		dateTimeEtt = (EditText)this.findViewById(ResourceUtils.getResourceId(mContext, "id", "dateTimeEtt"));
		// Tapping the field is the only path that fills and opens the popup.
		dateTimeEtt.setOnClickListener(this);
	}
	
	public Editable getText() {
		return dateTimeEtt.getText();
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId() == ResourceUtils.getResourceId(mContext, "id", "dateTimeEtt")) {
			// Width is screen width times 9, then divided by 10 in integer arithmetic: for
			// example, 1080 gives 972. Height wraps the date wheel.
			datePopWindow.init(dataLayout, ResourceUtils.getScreenWidth(mContext) * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
			datePopWindow.showAtLocation(dateTimeEtt, Gravity.CENTER, 0, 0);
			
			// timepickDateView is first assigned here, so the setDateView and setWheel setters
			// need at least one tap on the field before they are called.
			timepickDateView = (DateView)dataLayout.findViewById(ResourceUtils.getResourceId(mContext, "id", "timepick_activity_dateview"));
			
			cancelButton = (Button)dataLayout.findViewById(ResourceUtils.getResourceId(mContext, "id", "timepick_activity_cancel"));
			// setOnClickListener replaces the listener from any earlier tap, so repeated taps do
			// not stack handlers.
			cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					datePopWindow.dismiss();
				}
			});
			
			okButton = (Button)dataLayout.findViewById(ResourceUtils.getResourceId(mContext, "id", "timepick_activity_ok"));
			okButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Only an 8-character result is reformatted, so "12345678" becomes
					// "1234-56-78". Any other non-null value is written as is.
					String data = timepickDateView.getDate();
					// turn yyyyMMdd into yyyy-MM-dd
					if(data != null && !"".equals(data) && data.length() == 8) {
						data = data.substring(0, 4) + "-" + data.substring(4, 6) + "-" + data.substring(6, 8);
					}
					dateTimeEtt.setText(data);
					datePopWindow.dismiss();
				}
			});
		}
	}
	
	public void setDateViewBackground(Drawable background) {
		timepickDateView.setBackground(background);
	}
	
	public void setDateViewBackgroundColor(int color) {
		timepickDateView.setBackgroundColor(color);
	}
	
	public void setDateViewBackgroundResource(int resourceId) {
		timepickDateView.setBackgroundResource(resourceId);
	}
	
	/**
	 * dataLayout exists from construction, so the dialog background setters work before the first
	 * tap.
	 */
	public void setDialogBackground(Drawable background) {
		dataLayout.setBackground(background);
	}
	
	public void setDialogBackgroundColor(int color) {
		dataLayout.setBackgroundColor(color);
	}
	
	public void setDialogBackgroundResource(int resourceId) {
		dataLayout.setBackgroundResource(resourceId);
	}
	
	public void setHint(int resid) {
		dateTimeEtt.setHint(resid);
	}
	
	public void setHint(String hint) {
		dateTimeEtt.setHint(hint);
	}
	
	public void setText(int titleId) {
		dateTimeEtt.setText(titleId);
	}
	
	public void setText(String title) {
		dateTimeEtt.setText(title);
	}
	
	public void setTextBackground(Drawable background) {
		dateTimeEtt.setBackground(background);
	}
	
	public void setTextBackgroundColor(int color) {
		dateTimeEtt.setBackgroundColor(color);
	}
	
	public void setTextBackgroundResource(int resourceId) {
		dateTimeEtt.setBackgroundResource(resourceId);
	}
	
	public void setWheelBackground(Drawable background){
		timepickDateView.setWheelBackground(background);
	}
	
	public void setWheelBackgroundColor(int color) {
		timepickDateView.setWheelBackgroundColor(color);
	}
	
	public void setWheelBackgroundResource(int resourceId) {
		timepickDateView.setWheelBackgroundResource(resourceId);
	}
	
	/**
	 * Shows the popup at a chosen position. The OK and Cancel handlers, though, are attached only
	 * by a tap on the field.
	 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		if(datePopWindow != null) {
			datePopWindow.showAtLocation(parent, gravity, x, y);
		}
	}
}
