/*
 * Stand-in for the publish-server file plugin library (com.almenix.io): a file or folder on the server,
 * named by its server path ("/" separated) and its name.
 */
package com.almenix.io;

public class FileInfo {
	String path;
	String name;
	int type;
	String description;

	public FileInfo() {
	}

	/** Type 1 is a directory, type 2 a file. */
	public FileInfo(String path, String name, int type) {
		this.path = path;
		this.name = name;
		this.type = type;
	}

	public void setFileName(String name) {
		this.name = name;
	}

	public String getFileName() {
		return name;
	}

	public void setFilePath(String path) {
		this.path = path;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/** The permissions the plugin sets, e.g. "rw-rw-rw-". */
	public void setDescription(String description) {
		this.description = description;
	}

	/** An empty path leaves the name relative to the current directory. */
	public String getFileFullName() {
		return path.equals("") || path.endsWith("/") ? path + name : path + "/" + name;
	}
}
