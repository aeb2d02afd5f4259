/*
 * Stand-in for the page-editing host's component API (com.almenix.nfc.api): the component the host is
 * working for.
 */
package com.almenix.nfc.api;

public class NFXPort {
	public static ComponentApp getCurComponent() {
		return Site.get().curComponent;
	}

	public static void setCurComponent(ComponentApp component) {
		Site.get().curComponent = component;
	}
}
