/*
 * Stand-in for the page-editing host's component API (com.almenix.nfc.api): the host's properties
 * (nfx.profilespath, nfx.componentspath), folders named in the site file.
 */
package com.almenix.nfc.api;

public class DFusion {
	public String GetProperty(String name) {
		return Site.get().path(name);
	}
}
