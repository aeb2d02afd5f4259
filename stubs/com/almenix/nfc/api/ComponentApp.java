/*
 * Stand-in for the page-editing host's component API (com.almenix.nfc.api): the base of every component
 * the host loads. A finalized component leaves the page it was placed on.
 */
package com.almenix.nfc.api;

import java.io.File;
import java.io.Serializable;

public abstract class ComponentApp implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The component's own folder, ending in a separator. */
	public String getNFXCodeBase() {
		return Site.get().path("codeBase") + File.separator;
	}

	public String onInstall(DAssetManager assetManager, String name) {
		return name;
	}

	public void onPublish(DAssetManager assetManager, int flags) {
	}

	public void onInspect(CStringArray properties, CStringArray values) {
	}

	public String PropertyListener(String name, String value, int reason, int param, IDInspector inspector) {
		return value;
	}

	public void onFinalize() {
		Site.get().unplace(this);
	}
}
