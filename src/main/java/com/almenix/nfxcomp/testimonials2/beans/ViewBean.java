/*
 * Holds the link text, item count, link position and stylesheet choice of a testimonials listing,
 * with shallow cloning and hand-written versioned serialization. The writer always emits version
 * 2, and the reader also accepts version 1 streams.
 */
package com.almenix.nfxcomp.testimonials2.beans;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ViewBean	implements Serializable, Cloneable{
	public static final long serialVersionUID = -8899184290441299239L;

	/**
	 * Copies fields by reference, so the String and File values are shared with the original.
	 */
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

	public String linkText;

	private void writeObject( ObjectOutputStream out  )
	throws IOException 	{
		// The order here must mirror readObject. A new field needs a version bump and a guarded
		// read.
		short version = 2;
		out.writeShort( version );
		out.writeObject ( linkText);
		out.writeInt    ( itemCount);
		out.writeInt    ( linkPagePosition);
		out.writeObject(styleOption);
		out.writeObject(stylesheet);
	}

	private void readObject( ObjectInputStream in )
	throws IOException, ClassNotFoundException 	{
		short version = in.readShort();
		linkText		= (String) in.readObject();
		itemCount	= in.readInt();
		linkPagePosition	= in.readInt();

		// Version 1 streams held one unused object after linkPagePosition; it is skipped so later
		// reads stay aligned.
		if(version<2)
			in.readObject();


		// Version 1 streams leave styleOption and stylesheet null.
		if(version>1){
			styleOption = (String) in.readObject();
			stylesheet = (File) in.readObject();
		}
	}

	public int itemCount;
	public int linkPagePosition;
	public String styleOption;

	public File stylesheet = null;
}
