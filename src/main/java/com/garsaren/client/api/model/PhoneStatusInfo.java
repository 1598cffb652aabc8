/*
 * Holds one value read from CALL_NUM as a double; toString prints it as {callNum: 3.0}.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;

public class PhoneStatusInfo extends BaseModel {
	private static final long serialVersionUID = 5944863739083891610L;
	@JSONField(name="CALL_NUM")
	public double callNum;
	
	
	public String toString() {
		return new StringBuffer()
		.append("{")
		.append("callNum: "+callNum)
		.append("}")
		.toString();
	}
}
