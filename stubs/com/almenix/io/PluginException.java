/*
 * Stand-in for the publish-server file plugin library (com.almenix.io): what fails on the server.
 */
package com.almenix.io;

public class PluginException extends Exception {
	private static final long serialVersionUID = 1;

	public PluginException(String message) {
		super(message);
	}
}
