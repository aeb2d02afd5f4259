/*
 * Stand-in for the page-editing host's component API (com.almenix.nfc.api): the asset table of the
 * site, kept by Site. Ids start at 1; a removed asset leaves its id unused.
 */
package com.almenix.nfc.api;

import java.io.File;
import java.util.List;

public class DAssetManager {
	private static final int NAME = 0, TYPE = 1, DIR = 2, OWNER = 4;

	private Object[] entry(int id) {
		List assets = Site.get().assets;
		return id > 0 && id <= assets.size() ? (Object[]) assets.get(id - 1) : null;
	}

	private int add(String name, String type, String dir, boolean temp) {
		Site site = Site.get();
		site.assets.add(new Object[] {name, type, dir, Boolean.valueOf(temp), site.curComponent});
		return site.assets.size();
	}

	/** A page asset: the same page always gives the same id. */
	public int AddAsset(DNode node) {
		List assets = Site.get().assets;
		for (int i = 0; i < assets.size(); i++) {
			Object[] e = (Object[]) assets.get(i);
			if (e != null && "Page".equals(e[TYPE]) && node.page.equals(e[NAME])) {
				return i + 1;
			}
		}
		return add(node.page, "Page", null, false);
	}

	public int AddAsset(String file, String type, String dir) {
		return add(file, type, dir, false);
	}

	public int AddTempAsset(String file, String type, String dir) {
		return add(file, type, dir, true);
	}

	public void RemoveAsset(int id) {
		if (entry(id) != null) {
			Site.get().assets.set(id - 1, null);
		}
	}

	public String GetAssetName(int id) {
		Object[] e = entry(id);
		return e == null ? "" : (String) e[NAME];
	}

	/** Where the asset is published, from the site root. */
	public String GetAssetLocation(int id, int flags) {
		Object[] e = entry(id);
		if (e == null) {
			return "";
		}
		if ("Page".equals(e[TYPE])) {
			return Site.get().pageLocation((String) e[NAME]);
		}
		String dir = e[DIR] == null ? "" : ((String) e[DIR]).replace('\\', '/') + "/";
		return dir + new File((String) e[NAME]).getName();
	}

	/** Where the asset is published, seen from the current page: it starts with ./ or ../ */
	public String GetAssetRelativeLocation(int id, int flags) {
		Site site = Site.get();
		int depth = site.depth(site.currentPage);
		String up = depth == 0 ? "./" : "../".repeat(depth);
		return up + GetAssetLocation(id, flags);
	}

	/** Drops the assets under the folder whose owner is no longer placed on any page. */
	public void CleanupOrphanAssets(String folder) {
		Site site = Site.get();
		for (int i = 0; i < site.assets.size(); i++) {
			Object[] e = (Object[]) site.assets.get(i);
			if (e != null && ((String) e[NAME]).startsWith(folder) && !site.isPlaced((ComponentApp) e[OWNER])) {
				site.assets.set(i, null);
			}
		}
	}
}
