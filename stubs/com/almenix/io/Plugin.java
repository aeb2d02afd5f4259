/*
 * Stand-in for the publish-server file plugin library (com.almenix.io): a connection to a publish server.
 * Paths are server paths with "/" separators; one not starting with "/" is taken from the current directory.
 */
package com.almenix.io;

import java.util.Collection;

public interface Plugin {
	/** Makes the folder (with any missing parents; an existing one is no error) or the empty file. */
	void create(FileInfo fi) throws PluginException;

	void release();

	void changeDirectory(String dir) throws PluginException;

	String getCurrentDirectory() throws PluginException;

	/** The FileInfos of the directory's entries. */
	Collection listFiles(String dir) throws PluginException;

	/** Sets the permissions the FileInfo's description names. */
	void setProperties(FileInfo fi) throws PluginException;

	/** Writes the data to the file of that name. */
	void putData(String name, byte[] data) throws PluginException;

	/** Fails once the connection is released. */
	void checkConnected() throws PluginException;
}
