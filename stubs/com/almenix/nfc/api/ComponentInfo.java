/*
 * Stand-in for the page-editing host's component API (com.almenix.nfc.api): the components placed on a page.
 */
package com.almenix.nfc.api;

import java.util.List;

public class ComponentInfo {
	public ComponentData[] getPlacedComponents(int attributes, DNode page) {
		List placed = Site.get().placedOn(page.page);
		ComponentData[] result = new ComponentData[placed.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = new ComponentData((ComponentApp) placed.get(i));
		}
		return result;
	}
}
