package com.garsaren.client.modules.mine;

import android.os.Bundle;

import com.garsaren.client.R;
import com.garsaren.client.base.BaseActivity;

/**
 * 我的会员. Opened from the Mine tab with no extras; the top bar's back button closes it through
 * BaseActivity.onClick.
 */
public class MemberActivity extends BaseActivity {

	@Override
	public void onReload() {
		initTopBar();
		setClickListener(this);
		setTitleText("我的会员");
		setLeftButtonImage(R.mipmap.btn_ic_back_white);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_member_activity);
		onReload();
	}
}
