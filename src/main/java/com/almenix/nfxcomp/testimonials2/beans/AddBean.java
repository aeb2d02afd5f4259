/*
 * Holds the labels and options of a testimonial submission form and serializes them by hand behind
 * a leading version short. writeObject always writes version 3, while readObject branches on the
 * version it reads so that version 1 and 2 streams still load.
 */
package com.almenix.nfxcomp.testimonials2.beans;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AddBean implements Serializable, Cloneable{
	public static final long serialVersionUID = 2840655669004072384L;

	/**
	 * Fields are copied by reference. The InternalError cannot occur because the class implements
	 * Cloneable.
	 */
	public final Object clone() {
		AddBean out = null;
		try	{
			out = (AddBean) super.clone();
		}	catch(CloneNotSupportedException cnse) {
			throw new InternalError();
		}
		return (out);
	}

	public AddBean() {
	}

	public String requireText;

	private void writeObject( ObjectOutputStream out  )
	throws IOException 	{
		// The write order must match readObject exactly. A new field needs a higher version here
		// and a version-guarded read.
		short version = 3;
		out.writeShort( version );
		out.writeObject ( requireText);
		out.writeObject ( firstNameLabel);
		out.writeObject ( lastNameLabel);
		out.writeObject ( titleLabel);
		out.writeObject ( descrLabel);
		out.writeObject ( emailLabel);
		out.writeObject ( emailOnPage);
		out.writeObject	( pictureLabel);

		out.writeBoolean( notify);
		out.writeObject ( captchaLabel);
		out.writeBoolean( showCaptcha );

		out.writeObject(styleOption);
		out.writeObject(stylesheet);
	}

	private void readObject( ObjectInputStream in )
	throws IOException, ClassNotFoundException 	{
		short version = in.readShort();

		requireText		= (String) in.readObject();
		firstNameLabel	= (String) in.readObject();
		lastNameLabel	= (String) in.readObject();
		titleLabel		= (String) in.readObject();
		descrLabel		= (String) in.readObject();
		emailLabel		= (String) in.readObject();
		emailOnPage		= (String) in.readObject();
		pictureLabel	= (String) in.readObject();

		// Version 1 streams hold one extra object at this point. Reading and discarding it keeps
		// the following boolean aligned.
		if(version<2)
			in.readObject();

		notify = in.readBoolean();

		// Version 1 streams lack the captcha fields and versions below 3 lack the style fields, so
		// those fields keep their defaults.
		if(version>1){
			captchaLabel	= (String) in.readObject();
			showCaptcha 	= in.readBoolean();
		}

		if(version>2){
			styleOption = (String) in.readObject();
			stylesheet = (File) in.readObject();
		}
	}

	public String firstNameLabel;
	public String lastNameLabel;
	public String titleLabel;
	public String descrLabel;
	public String emailLabel;
	public String emailOnPage;
	public String pictureLabel;

	public String captchaLabel;
	public boolean showCaptcha;

	public boolean notify;

	public File stylesheet = null;
	public String styleOption;
}
