/*
 * Fills choice boxes with the site's CSS class names: reload refreshes the shared list from the
 * site, and each added box gets a blank entry, then a default label, then those names.
 */
package testimonials2;

import com.almenix.nfc.api.DSite;

public final class CssStyleOptions extends ComboBoxSupport {
	private String[] cssStyleNames = null;

	public final void loadCssStyleNames() {
		DSite site = new DSite();
		cssStyleNames = site.getCssStyleNames();
	}

	// Run before every dialog, so the boxes get the site's class names as they are now.
	public final void reload() {
		super.reload();
		loadCssStyleNames();
	}
	
	/**
	 * Only names starting with a dot are listed, without the dot, so ".quote" shows as "quote";
	 * the default label is inserted at index 1, right after the blank entry.
	 */
	public final void addComboBox(ChoiceSink jcb) {
		super.addComboBox(jcb);
		jcb.addItem("", true);
		if (cssStyleNames != null && cssStyleNames.length > 0) {
			for (int i = 0; i < cssStyleNames.length; i++) {
				if (cssStyleNames[i].length() > 0 && cssStyleNames[i].charAt(0) == '.') {
					jcb.addItem(cssStyleNames[i].substring(1), true);
				}
			}
		}
		jcb.insertItemAt(Resources.messages.getStringOrDefault("default.css.option", "SiteStyle"), 1);
	}
}
