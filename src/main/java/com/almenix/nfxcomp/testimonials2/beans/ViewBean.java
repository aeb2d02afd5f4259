package com.almenix.nfxcomp.testimonials2.beans;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Settings for the view component, versioned the same way as AddBean.
 */
public class ViewBean	implements Serializable, Cloneable{
	public static final long serialVersionUID = -8899184290441299239L;

	public final Object clone() {
		ViewBean out = null;
		try	{
			out = (ViewBean) super.clone();
		}	catch(CloneNotSupportedException cnse) {
			throw new InternalError();
		}
		return (out);
	}


	public ViewBean() {
	}

	public String title;

	private void writeObject( ObjectOutputStream out  )
	throws IOException 	{
		short version = 2;
		out.writeShort( version );
		out.writeObject ( title);
		out.writeInt    ( startIndex);
		out.writeInt    ( pageSize);
		out.writeObject(footerText);
		out.writeObject(stylesheet);
	}

	private void readObject( ObjectInputStream in )
	throws IOException, ClassNotFoundException 	{
		short version = in.readShort();
		title		= (String) in.readObject();
		startIndex	= in.readInt();
		pageSize	= in.readInt();

		// Version 1 streams held one unused object after pageSize; it is skipped so later reads
		// stay aligned.
		if(version<2)
			in.readObject();


		// Version 1 streams leave footerText and stylesheet null.
		if(version>1){
			footerText = (String) in.readObject();
			stylesheet = (File) in.readObject();
		}
	}

	public int startIndex;
	public int pageSize;
	public String footerText;

	public File stylesheet = null;
}
