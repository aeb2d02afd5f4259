/*
 * Stand-in for the publish-server file plugin library (com.almenix.io): connects to a publish server. The
 * server can't be had here, so the folder on this machine that the settings name under "server" is served
 * as the server's root.
 */
package com.almenix.io;

import java.io.File;
import java.util.Map;

public final class PluginFactory {
	public static Plugin create(Map settings) throws PluginException {
		File root = new File((String) settings.get("server"));
		if (!root.isDirectory()) {
			throw new PluginException("Cannot connect to " + root);
		}
		return new FolderPlugin(root);
	}
}
