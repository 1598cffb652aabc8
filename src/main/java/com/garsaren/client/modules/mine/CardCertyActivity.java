/*
 * Credit card certification entry screen: onCreate sets the layout, then onReload sets up the top
 * bar and the start button. The back button finishes with a backward transition, and the start
 * button hands off to the phone step through NavigatorCompat.
 */
package com.garsaren.client.modules.mine;

import android.os.Bundle;
import android.view.View;

import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.base.BaseActivity;

public class CardCertyActivity extends BaseActivity {

	private View cardCertyButton;
	
	public void initFields() {
		Bundle extras=getIntent().getExtras();
		// Nothing is read from the extras, so the screen behaves the same with or without them.
		if(extras==null){
			return;
		}
	}

	@Override
	public void onReload() {
		initLoadingDialog(this);
		initTopBar();
		setClickListener(this);
		setTitleText("信用卡认证");
		setLeftButtonImage(R.mipmap.btn_ic_back_white);
		
		cardCertyButton=findActivityView(this, R.id.cardCertyBtn);
		cardCertyButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtnIb:
			this.finish();
			this.playBackwardTransition();
			break;
	    case R.id.cardCertyBtn:
	    	 // No extras are passed, so the next screen uses the current user.
	    	 NavigatorCompat.startCardCertyPhoneUp(this, null);
	    	 
	    	break;

		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_card_certy_main);
		initFields();
		onReload();
	}

	 
}
