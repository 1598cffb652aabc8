/*
 * Maps a banner's AD_ID, AD_TYPE, PICTURE_URL, NAME and LINK_URL keys. As a GoodsInfo subclass it
 * can be passed wherever goods are expected, and it also carries every goods field.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;

public class BannerInfo extends GoodsInfo {
    private static final long serialVersionUID = -3093625012879767299L;
    @JSONField(name = "AD_ID")
    public String id;
    @JSONField(name = "AD_TYPE")
    public String dataType;
    @JSONField(name = "PICTURE_URL")
    public String imgUrl;
    @JSONField(name = "NAME")
    public String name;
    @JSONField(name = "LINK_URL")
    public String linkUrl;
}
