/*
 * Stand-in for the page-editing host's component API (com.almenix.nfc.api): a rectangle on the layout.
 */
package com.almenix.nfc.api;

import java.io.Serializable;

public class DRect implements Serializable {
	private static final long serialVersionUID = 1L;

	public int left, top, right, bottom;
}
