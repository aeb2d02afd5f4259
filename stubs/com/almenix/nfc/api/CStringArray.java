/*
 * Stand-in for the page-editing host's component API (com.almenix.nfc.api): a list of strings filled by
 * the component.
 */
package com.almenix.nfc.api;

import java.util.ArrayList;
import java.util.List;

public class CStringArray {
	private final List values = new ArrayList();

	public void Set(String value) {
		values.add(value);
	}

	public String get(int i) {
		return (String) values.get(i);
	}
}
