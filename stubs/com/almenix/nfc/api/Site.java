/*
 * Stand-in for the page-editing host: the site, its pages, its asset table and its placed
 * components, read from stubs/site.properties (or the file the system property nfx.site names).
 */
package com.almenix.nfc.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class Site {
	private static Site current;

	private final File file;
	private final Properties props = new Properties();
	final List assets = new ArrayList();
	final Map placed = new HashMap();
	String currentPage;
	String pageExtension;
	ComponentApp curComponent;

	private Site(File file) {
		this.file = file;
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the site file " + file, e);
		}
		currentPage = get("currentPage", pages()[0]);
		pageExtension = get("pageExtension", "html");
	}

	/** The site of the file nfx.site names; a new file, or a reload, starts a new site. */
	public static synchronized Site get() {
		File f = new File(System.getProperty("nfx.site", "stubs/site.properties")).getAbsoluteFile();
		if (current == null || !current.file.equals(f)) {
			current = new Site(f);
		}
		return current;
	}

	public static synchronized void reload() {
		current = null;
	}

	public String get(String key, String fallback) {
		return props.getProperty(key, fallback);
	}

	/** A change the user makes to the site in the host, such as its script language. */
	public void set(String key, String value) {
		props.setProperty(key, value);
	}

	/** A path of the site file, made absolute against the file's folder. */
	public String path(String key) {
		String value = props.getProperty(key);
		if (value == null) {
			return null;
		}
		File f = new File(value);
		if (!f.isAbsolute()) {
			f = new File(file.getParentFile(), value);
		}
		try {
			return f.getCanonicalPath();
		} catch (IOException e) {
			return f.getAbsolutePath();
		}
	}

	public String[] list(String key) {
		String value = props.getProperty(key, "").trim();
		return value.length() == 0 ? new String[0] : value.split("\\s*,\\s*");
	}

	String[] pages() {
		return list("pages");
	}

	String parentOf(String page) {
		return props.getProperty("page." + page + ".parent");
	}

	List childrenOf(String page) {
		List children = new ArrayList();
		String[] all = pages();
		for (int i = 0; i < all.length; i++) {
			if (page.equals(parentOf(all[i]))) {
				children.add(all[i]);
			}
		}
		return children;
	}

	int depth(String page) {
		int depth = 0;
		for (String p = parentOf(page); p != null && parentOf(p) != null; p = parentOf(p)) {
			depth++;
		}
		return depth;
	}

	/** Where a page is published, from the site root: its parents below home are its folders. */
	String pageLocation(String page) {
		String location = page + "." + pageExtension;
		for (String p = parentOf(page); p != null && parentOf(p) != null; p = parentOf(p)) {
			location = p + "/" + location;
		}
		return location;
	}

	/** The components placed on a page, in the order they were placed. */
	public List placedOn(String page) {
		List list = (List) placed.get(page);
		if (list == null) {
			list = new ArrayList();
			placed.put(page, list);
		}
		return list;
	}

	boolean isPlaced(ComponentApp component) {
		for (java.util.Iterator it = placed.values().iterator(); it.hasNext();) {
			if (((List) it.next()).contains(component)) {
				return true;
			}
		}
		return false;
	}

	void unplace(ComponentApp component) {
		for (java.util.Iterator it = placed.values().iterator(); it.hasNext();) {
			((List) it.next()).remove(component);
		}
	}

	/** The user opens another page of the site in the host. */
	public void open(String page) {
		currentPage = page;
	}

	public String currentPage() {
		return currentPage;
	}

	/** The registered assets: each an Object[] {file or page, type, folder, temporary}. */
	public List assets() {
		return assets;
	}
}
