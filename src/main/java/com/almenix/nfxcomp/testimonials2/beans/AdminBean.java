/*
 * Holds the admin password, cloneable for editing and serialized as a version short followed by
 * the password string.
 */
package com.almenix.nfxcomp.testimonials2.beans;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AdminBean implements Serializable, Cloneable{
	public static final long serialVersionUID = 2120490830698550399L;
	
	public String password;
	
	public final Object clone() {
		try	{
			return (AdminBean) super.clone();
		}	catch(CloneNotSupportedException cnse) {
			throw new InternalError();
		}
	}
	
	public AdminBean() {
	}
	
	private void writeObject( ObjectOutputStream out  )
						  throws IOException 	{
		short version = 1;
		out.writeShort( version );
		out.writeObject ( password );
	 }
	
	private void readObject( ObjectInputStream in )
						  throws IOException, ClassNotFoundException 	{
		short version = in.readShort();

		// A version below 1 leaves password null. Every stream this class writes carries version
		// 1.
		if ( version >= 1 )
			password = (String) in.readObject();
		
	}
}
