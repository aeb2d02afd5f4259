/*
 * Keeps one lazily created JColorChooser that every caller shares, and resets it to the requested
 * color on each fetch.
 */
package testimonials2;

import java.awt.Color;

import javax.swing.JColorChooser;

public final class ColorChooserHolder {

	private static JColorChooser chooser;
	
	public static final JColorChooser getColorChooser(final Color color) {
		if(null == chooser) {
			chooser = new JColorChooser();
		}
		chooser.setColor(color);//No remove old listeners in the dialog
		return chooser;
	}
	
	private ColorChooserHolder(){}
}
