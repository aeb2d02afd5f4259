/*
 * Stand-in for the page-editing host's component API (com.almenix.nfc.api): an object on the layout, with
 * the HTML written before and after it.
 */
package com.almenix.nfc.api;

import java.io.Serializable;

public class DDrawObj implements Serializable {
	private static final long serialVersionUID = 1L;

	private String htmlBefore = "";
	private String htmlAfter = "";

	public void setHTMLBefore(String html) {
		htmlBefore = html;
	}

	public void setHTMLAfter(String html) {
		htmlAfter = html;
	}

	public String getHTMLBefore() {
		return htmlBefore;
	}

	public String getHTMLAfter() {
		return htmlAfter;
	}
}
