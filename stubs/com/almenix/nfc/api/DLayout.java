/*
 * Stand-in for the page-editing host's component API (com.almenix.nfc.api): the layout of the current
 * page. It keeps the objects and HTML given to it; an object added while NFXPort names a component
 * places that component on the page.
 */
package com.almenix.nfc.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DLayout implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String page = Site.get().currentPage;
	private final List objects = new ArrayList();
	private final StringBuilder headHtml = new StringBuilder();
	private final StringBuilder topHtml = new StringBuilder();

	public void AddObject(DDrawObj obj) {
		objects.add(obj);
		ComponentApp component = NFXPort.getCurComponent();
		if (component != null) {
			Site.get().placedOn(page).add(component);
		}
	}

	public void setBetweenHeadTagsHTML(String html) {
		headHtml.append(html);
	}

	public void setHTMLAtTopOfFile(String html) {
		topHtml.append(html);
	}

	public List getObjects() {
		return objects;
	}

	public String getBetweenHeadTagsHTML() {
		return headHtml.toString();
	}

	public String getHTMLAtTopOfFile() {
		return topHtml.toString();
	}
}
