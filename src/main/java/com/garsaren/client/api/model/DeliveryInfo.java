/*
 * Declares no fields of its own, so a parsed instance holds only the BaseModel error and status
 * fields.
 */
package com.garsaren.client.api.model;

public class DeliveryInfo extends BaseModel {

    private static final long serialVersionUID = -141664151194033822L;

}
