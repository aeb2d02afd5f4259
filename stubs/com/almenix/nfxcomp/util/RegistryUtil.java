/*
 * Stand-in for the host's Windows registry reader. This machine has no registry, so every value
 * answers its default; only a test's own call puts a value in.
 */
package com.almenix.nfxcomp.util;

import java.util.HashMap;
import java.util.Map;

public final class RegistryUtil {
	private static final Map values = new HashMap();

	public static String readValue(String key, String valueName, String fallback) {
		String value = (String) values.get(key + "\\" + valueName);
		return value == null ? fallback : value;
	}

	public static void putValue(String key, String valueName, String value) {
		values.put(key + "\\" + valueName, value);
	}
}
