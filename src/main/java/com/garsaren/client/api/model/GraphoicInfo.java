/*
 * Adds no fields, so it carries only the inherited BaseModel error and status values.
 */
package com.garsaren.client.api.model;

public class GraphoicInfo extends BaseModel {
    private static final long serialVersionUID = 3472109614059281777L;
}
