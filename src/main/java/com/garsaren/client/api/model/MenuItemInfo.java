/*
 * Describes one home menu entry. fastjson fills title and IMG_URL, while the three-argument
 * constructor sets menuIndex, title and a local image resource id. The HOME_MENU constants supply
 * index values.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;

public class MenuItemInfo extends BaseModel{
	
	public static final int HOME_MENU_1 = 101;
	public static final int HOME_MENU_2 = 102;
	public static final int HOME_MENU_3 = 103;
	public static final int HOME_MENU_4 = 104;
	public static final int HOME_MENU_5 = 105;
	public static final int HOME_MENU_6 = 106;
		
	public int menuIndex;
	@JSONField(name = "TITLE")
	public String title;

	@JSONField(name = "IMG_URL")
	public String imgUrl;
	public int imgResId;
	
	public MenuItemInfo() {
		super();
	}

	public MenuItemInfo(int menuIndex, String title, int imgResId) {
		super();
		this.menuIndex = menuIndex;
		this.title = title;
		this.imgResId = imgResId;
	}
	
}
