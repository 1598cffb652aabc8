/*
 * Extends the raw HashMap type, so T and V do not constrain keys or values, which remain plain
 * Objects.
 */
package com.garsaren.client.api.model;

import java.io.Serializable;
import java.util.HashMap;

public class HashMapModel<T, V> extends HashMap implements Serializable {
	private static final long serialVersionUID = -2150274853525598597L;
}
