/*
 * Stand-in for the page-editing host's component API (com.almenix.nfc.api): a placed component.
 */
package com.almenix.nfc.api;

public class ComponentData {
	private final ComponentApp component;

	ComponentData(ComponentApp component) {
		this.component = component;
	}

	/** The component's class name. */
	public String getComponentName() {
		return component.getClass().getName();
	}
}
