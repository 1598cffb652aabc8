/*
 * Holds an update URL and a version string read from the url and version keys.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;

public class VersionInfo extends BaseModel {

	private static final long serialVersionUID = 1792367721617487033L;

	@JSONField(name = "url")
	public String updateUrl;

	@JSONField(name = "version")
	public String version;

}
