/*
 * Holds a login id and a file name read from the loginId and file keys.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;

public class UploadInfo extends BaseModel {

	@JSONField(name = "loginId")
	public String loginId;

	@JSONField(name = "file")
	public String fileName;
	
	
}
