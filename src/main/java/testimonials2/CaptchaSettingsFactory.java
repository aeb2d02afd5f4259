/*
 * Builds a captcha ComponentSettings from a MessageBundle, falling back to a default for each
 * missing key, and turns "r,g,b" strings into AWT colors with parseColor.
 */
package testimonials2;

import java.awt.Color;

/**
 * This static class is responsible for creating a fully configured captcha
 * settings object from the properties.
 *
 */
public final class CaptchaSettingsFactory {
	
	public static final ComponentSettings createCaptchaSettings(MessageBundle properties) {
		
		ComponentSettings captchaSettings = new ComponentSettings();
		
		captchaSettings.name = properties.getStringOrDefault("captcha.name", "captcha");

		// the number of chars in the text string
		captchaSettings.charCount = properties.getIntOrDefault("captcha.chars", 4);
		
		captchaSettings.topSpace = properties.getIntOrDefault("captcha.topspace", 10);
		captchaSettings.bottomSpace = properties.getIntOrDefault("captcha.bottomspace", 10);
		captchaSettings.rightSpace = properties.getIntOrDefault("captcha.rightspace", 5);
		captchaSettings.leftSpace = properties.getIntOrDefault("captcha.leftspace", 5);	
		captchaSettings.innerSpace = properties.getIntOrDefault("captcha.innerspace", 0);
				
		// Index 0 holds the background color and index 1 the foreground color.
		captchaSettings.colors = new Color[2];
		captchaSettings.colors[0] = parseColor(properties.getStringOrDefault("captcha.bgcolor", "255,255,255"));
		captchaSettings.colors[1] = parseColor(properties.getStringOrDefault("captcha.fgcolor", "0,0,0"));
		
		captchaSettings.alignment = properties.getStringOrDefault("captcha.alignment", "horizontally");
		
		captchaSettings.font = properties.getStringOrDefault("captcha.font", "zebra");

		return captchaSettings;
	}

	public static final Color parseColor(String colorString) {
		
		String[] parts = colorString.split(",");

		// Only the first three comma-separated parts are read, so "0,0,0" gives black. Fewer parts
		// throw ArrayIndexOutOfBoundsException, spaces such as "0, 0, 0" throw
		// NumberFormatException, and values outside 0-255 make the Color constructor throw
		// IllegalArgumentException.
		return new Color(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
	}
}
