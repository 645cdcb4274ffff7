package org.solnotec.shared.resource;

import java.util.HashMap;

/**
 * A map of loaded values, keyed for example by name.
 */
public class ResourceMap<K, V> extends HashMap<K, V> {
	private static final long serialVersionUID = 1L;
}
