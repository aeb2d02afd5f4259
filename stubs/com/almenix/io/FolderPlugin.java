/*
 * Stand-in for the publish-server file plugin library (com.almenix.io): the plugin PluginFactory gives,
 * working on a folder of this machine as the server's root, "/" in server paths.
 */
package com.almenix.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

final class FolderPlugin implements Plugin {
	private final File root;
	private String current = "/";
	private boolean connected = true;

	FolderPlugin(File root) {
		this.root = root;
	}

	/** The server path of a path given absolute or from the current directory. */
	private String serverPath(String path) {
		return Paths.get(current).resolve(path).normalize().toString();
	}

	private File file(String path) {
		return new File(root, serverPath(path));
	}

	public void create(FileInfo fi) throws PluginException {
		try {
			if (fi.type == 1) {
				Files.createDirectories(file(fi.getFileFullName()).toPath());
			} else {
				Files.createFile(file(fi.getFileFullName()).toPath());
			}
		} catch (IOException e) {
			throw new PluginException(e.toString());
		}
	}

	public void release() {
		connected = false;
	}

	public void changeDirectory(String dir) throws PluginException {
		if (!file(dir).isDirectory()) {
			throw new PluginException("No such directory: " + dir);
		}
		current = serverPath(dir);
	}

	public String getCurrentDirectory() {
		return current;
	}

	public Collection listFiles(String dir) throws PluginException {
		File[] files = file(dir).listFiles();
		if (files == null) {
			throw new PluginException("No such directory: " + dir);
		}
		// Sorted, so the tree lists folders by name.
		Arrays.sort(files);
		Collection result = new ArrayList();
		for (int i = 0; i < files.length; i++) {
			result.add(new FileInfo(serverPath(dir), files[i].getName(), files[i].isDirectory() ? 1 : 2));
		}
		return result;
	}

	public void setProperties(FileInfo fi) throws PluginException {
		try {
			Files.setPosixFilePermissions(file(fi.getFileFullName()).toPath(), PosixFilePermissions.fromString(fi.description));
		} catch (IOException e) {
			throw new PluginException(e.toString());
		}
	}

	public void putData(String name, byte[] data) throws PluginException {
		try {
			Files.write(file(name).toPath(), data);
		} catch (IOException e) {
			throw new PluginException(e.toString());
		}
	}

	public void checkConnected() throws PluginException {
		if (!connected) {
			throw new PluginException("Not connected");
		}
	}
}
