/*
 * Stand-in for the page-editing host's component API (com.almenix.nfc.api): a page of the site's page
 * tree. A new DNode is the current page.
 */
package com.almenix.nfc.api;

import java.util.List;

public class DNode {
	final String page;

	public DNode() {
		this(Site.get().currentPage);
	}

	private DNode(String page) {
		this.page = page;
	}

	public DNode getHomeNode() {
		return new DNode(Site.get().pages()[0]);
	}

	public int getNumberOfChildren() {
		return Site.get().childrenOf(page).size();
	}

	public DNode getFirstChildNode() {
		List children = Site.get().childrenOf(page);
		return children.isEmpty() ? null : new DNode((String) children.get(0));
	}

	/** The next page under the same parent; null after the last. */
	public DNode getNextSiblingNode() {
		Site site = Site.get();
		String parent = site.parentOf(page);
		if (parent == null) {
			return null;
		}
		List siblings = site.childrenOf(parent);
		int i = siblings.indexOf(page);
		return i + 1 < siblings.size() ? new DNode((String) siblings.get(i + 1)) : null;
	}

	public String getNodeName() {
		return Site.get().get("page." + page + ".name", page);
	}
}
