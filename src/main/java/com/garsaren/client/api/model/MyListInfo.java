/*
 * An ArrayList subclass that adds only a fixed serial version id for Java serialization.
 */
package com.garsaren.client.api.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MyListInfo<T> extends ArrayList<T> implements Serializable {
	private static final long serialVersionUID = 6373443378276115575L;
}
