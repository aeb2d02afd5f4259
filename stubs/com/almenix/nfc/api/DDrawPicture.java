/*
 * Stand-in for the page-editing host's component API (com.almenix.nfc.api): a picture on the layout.
 */
package com.almenix.nfc.api;

public class DDrawPicture extends DDrawObj {
	private static final long serialVersionUID = 1L;

	private boolean usePictureText;
	private int stretch;
	private String imageFile;
	private int style;

	public void setUsePictureText(boolean usePictureText) {
		this.usePictureText = usePictureText;
	}

	public void setStretch(int stretch) {
		this.stretch = stretch;
	}

	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}

	public void SetStyle(int style, int value) {
		this.style = style;
	}

	public String getImageFile() {
		return imageFile;
	}
}
