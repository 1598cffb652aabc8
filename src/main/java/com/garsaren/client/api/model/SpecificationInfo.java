/*
 * Declares nothing beyond BaseModel except its serialVersionUID.
 */
package com.garsaren.client.api.model;

public class SpecificationInfo extends BaseModel {

	private static final long serialVersionUID = -5127755611514690807L;
	
}
