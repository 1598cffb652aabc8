/*
 * Extends RelativeLayout and passes each of its three constructors to the superclass, adding no
 * children or behavior of its own.
 */
package com.garsaren.lib.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CtmEditText extends RelativeLayout {

	public CtmEditText(Context context) {
		super(context);
		
	}
	
	public CtmEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CtmEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
