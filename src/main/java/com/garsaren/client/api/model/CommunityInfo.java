/*
 * Models a residential community record that fastjson parses from upper-case keys, plus position
 * and isSelected fields that carry no JSON name. toString builds a brace-wrapped summary of the
 * seven mapped fields.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;

public class CommunityInfo extends BaseModel {
    private static final long serialVersionUID = -7962250444134106860L;

    @JSONField(name = "COMMUNITY_ID")
    public String communityId;

    @JSONField(name = "COMMUNITY_NAME")
    public String communityName;

    @JSONField(name = "DETAIL")
    public String detail;

    @JSONField(name = "GUANJIA_NUM")
    public String houseKeeperNum;

    @JSONField(name = "PICTURE_URL")
    public String imgUrl;

    @JSONField(name = "ROAD_NAME")
    public String roadName;

    @JSONField(name = "AREA_LEVEL_3")
    public String areaLevel;

    /**
     * position and isSelected are left out of toString, so two entries that differ only in these
     * fields print alike.
     */
    public int position;
    public boolean isSelected = false;

    @Override
    public String toString() {
        // Fields are appended in a fixed order that differs from declaration order, and null
        // values print as null, e.g. {communityId:null, communityName:null, roadName:null, ...}.
        StringBuffer bufferStr = new StringBuffer();
        StringBuffer sb = bufferStr.append("{");
        sb = sb.append("communityId:").append(communityId);
        sb = sb.append(", communityName:").append(communityName);
        sb = sb.append(", roadName:").append(roadName);
        sb = sb.append(", detail:").append(detail);
        sb = sb.append(", imgUrl:").append(imgUrl);
        sb = sb.append(", houseKeeperNum:").append(houseKeeperNum);
        sb = sb.append(", areaLevel:").append(areaLevel);
        sb = sb.append("}");
        return sb.toString();
    }
}
