/*
 * Stand-in for the page-editing host's component API (com.almenix.nfc.api): a publish profile of the site.
 * The server URL of a remote profile is a folder on this machine.
 */
package com.almenix.nfc.api;

public class DPublishServer {
	private final String key;

	public DPublishServer(String name) {
		key = "server." + name + ".";
	}

	public boolean getUseLocal() {
		return Boolean.parseBoolean(Site.get().get(key + "useLocal", "false"));
	}

	public String getServerType() {
		return Site.get().get(key + "type", "");
	}

	public String getURL() {
		return Site.get().path(key + "url");
	}

	public String getUserName() {
		return Site.get().get(key + "user", "");
	}

	public String getPassword() {
		return Site.get().get(key + "password", "");
	}

	public String getAdvancedSettings() {
		return Site.get().get(key + "advanced", "");
	}

	public String getBaseDir() {
		return Site.get().get(key + "baseDir", "");
	}
}
