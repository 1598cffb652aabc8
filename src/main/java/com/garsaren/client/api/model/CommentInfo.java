/*
 * Maps a comment page response whose only own field, IS_VALUATE, is kept as a string; the error
 * and status fields come from BaseModel.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 评论内容页实体
 */
public class CommentInfo extends BaseModel {

    private static final long serialVersionUID = 6912213129922079025L;
    @JSONField(name = "IS_VALUATE")
    public String isValuate;

}
