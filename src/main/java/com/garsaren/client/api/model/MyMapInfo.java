/*
 * A typed HashMap subclass that adds only a fixed serial version id for Java serialization.
 */
package com.garsaren.client.api.model;

import java.io.Serializable;
import java.util.HashMap;

public class MyMapInfo<K, V> extends HashMap<K, V> implements Serializable {
	private static final long serialVersionUID = 6193674634068933080L;
}
