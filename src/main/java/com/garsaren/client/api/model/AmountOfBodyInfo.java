/*
 * Holds one ID/TITLE/VALUE record that fastjson fills through the JSONField names, and renders it
 * as brace-wrapped text.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;

public class AmountOfBodyInfo extends BaseModel{

    private static final long serialVersionUID = -2737654199524663714L;
    @JSONField(name = "ID")
    public String id;
    @JSONField(name = "TITLE")
    public String title;
    @JSONField(name = "VALUE")
    public String value;

    @Override
    public String toString() {
        // Each append returns the same buffer, so reassigning sb changes nothing. A null field
        // prints as the text null, e.g. {id:null, title:null, value:null}.
        StringBuffer bufferStr = new StringBuffer();
        StringBuffer sb = bufferStr.append("{");
        sb = sb.append("id:").append(id);
        sb = sb.append(", title:").append(title);
        sb = sb.append(", value:").append(value);
        sb = sb.append("}");
        return sb.toString();
    }

}
