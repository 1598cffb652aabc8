/*
 * Holds a static app id and the keys under which a shown message's title, text and thumbnail data
 * are passed.
 */
package com.garsaren.client.logic;

/**
 * 应用配置属性类
 */
public class AppConfig {

    public static String appId  = "YOUR_WX_APP_ID";

	/**
	 * 显示消息所用的参数键
	 */
	public static class ShowMsgKeys {
		public static final String titleKey = "showmsg_title";
		public static final String messageKey = "showmsg_message";
		public static final String thumbDataKey = "showmsg_thumb_data";
	}

}
