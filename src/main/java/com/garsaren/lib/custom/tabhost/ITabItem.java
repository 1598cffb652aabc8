package com.garsaren.lib.custom.tabhost;

/**
 * Callback for refreshing tab message icons. The meaning of the arguments is up to each
 * implementer.
 */
public interface ITabItem {

	/**
	 * refresh the message icon
	 * 
	 * @param objs
	 *            the params
	 */
	void refreshTabMsgIcTv(Object... objs);
}
