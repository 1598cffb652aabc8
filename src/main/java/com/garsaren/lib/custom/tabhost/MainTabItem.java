/*
 * Mutable holder for one tab. The constructor sets its int title, icon and background values and
 * the Intent it launches, and it can also carry a TextView and a free-form tag.
 */
package com.garsaren.lib.custom.tabhost;

import android.content.Intent;
import android.widget.TextView;

public class MainTabItem {
	private int title;
	private int icon;
	private int bg;
	private Intent intent;
	/**
	 * The constructor leaves this and tag unset, so getMsgIcTv and getTag return null until their
	 * setters are called.
	 */
	private TextView msgIcTv;
	private Object tag;

	public MainTabItem(int title, int icon, int bg, Intent intent) {
		this.title = title;
		this.icon = icon;
		this.bg = bg;
		this.intent = intent;
	}

	public int getBg() {
		return bg;
	}

	public int getIcon() {
		return icon;
	}

	public Intent getIntent() {
		return intent;
	}

	public TextView getMsgIcTv() {
		return msgIcTv;
	}

	public Object getTag() {
		return tag;
	}

	public int getTitle() {
		return title;
	}

	public void setBg(int bg) {
		this.bg = bg;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public void setMsgIcTv(TextView msgIcTv) {
		this.msgIcTv = msgIcTv;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setTitle(int title) {
		this.title = title;
	}
}
