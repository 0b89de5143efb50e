/*
 * A process-wide static map from a class key to its APIBundle. It is backed by a
 * ConcurrentHashMap, so several threads can read and update it without extra locking.
 */
package com.dradenix.api.util;

import com.dradenix.api.entity.APIBundle;

import java.util.concurrent.ConcurrentHashMap;

public class BundleHolder {
	private static final ConcurrentHashMap<Class, APIBundle> bundles = new ConcurrentHashMap<>();

	public static boolean containsKey(Class key) {
		return bundles.containsKey(key);
	}

	public static APIBundle get(Class key) {
		return bundles.get(key);
	}

	public static APIBundle put(Class key, APIBundle value) {
		return bundles.put(key, value);
	}

	public static APIBundle remove(Class key) {
		return bundles.remove(key);
	}
}
