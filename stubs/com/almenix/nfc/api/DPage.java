/*
 * Stand-in for the page-editing host's component API (com.almenix.nfc.api): the current page.
 */
package com.almenix.nfc.api;

public class DPage {
	public String getExtension() {
		return Site.get().pageExtension;
	}

	public void setExtension(String extension) {
		Site.get().pageExtension = extension;
	}
}
