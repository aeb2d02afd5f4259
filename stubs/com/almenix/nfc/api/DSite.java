/*
 * Stand-in for the page-editing host's component API (com.almenix.nfc.api): the site's settings.
 */
package com.almenix.nfc.api;

public class DSite {
	/** 0 JavaScript, 1 JScript, 2 JS, 3 Java, 4 PHP, 5 ASP. */
	public int getGetServerScriptLanguage() {
		return Integer.parseInt(Site.get().get("serverScriptLanguage", "-1"));
	}

	public String[] getCssStyleNames() {
		return Site.get().list("cssStyleNames");
	}

	public String[] getPublishServerNames() {
		return Site.get().list("publishServers");
	}

	public String getEncoding() {
		return Site.get().get("encoding", "UTF-8");
	}
}
