/*
 * Stand-in for the page-editing host's component API (com.almenix.nfc.api): the host's message box, which
 * prints its text to standard error.
 */
package com.almenix.nfc.api;

public class DMessageBox {
	public void Warning(String text) {
		System.err.println("Warning: " + text);
	}

	public void Alert(String text) {
		System.err.println("Alert: " + text);
	}
}
