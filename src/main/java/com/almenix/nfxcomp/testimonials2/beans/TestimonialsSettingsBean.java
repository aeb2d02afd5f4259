/*
 * Extends the shared general settings with two flags, email and picture, both true by default, and
 * adds them to both the serialized form and the XML profile.
 */
package com.almenix.nfxcomp.testimonials2.beans;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;

import testimonials2.GeneralSettings;
import testimonials2.MessageBundle;
import testimonials2.PropertiesManager;

public class TestimonialsSettingsBean extends GeneralSettings implements Cloneable, Serializable{
	public static final long serialVersionUID = -5798543453208138839L;
    public boolean email = true;
    public boolean picture = true;
	
	public TestimonialsSettingsBean(MessageBundle mb, PropertiesManager pm){
		super(mb, pm);
	}
	
	/**
	 * Writes only this class's two flags, after a version short that readObject checks before
	 * reading them.
	 */
	private void writeObject( ObjectOutputStream out  )
	throws IOException 	{
		short version = 1;
		out.writeShort( version );
		out.writeBoolean(email);
		out.writeBoolean(picture);
	}
	
	private void readObject( ObjectInputStream in )
	throws IOException, ClassNotFoundException 	{
		short version = in.readShort();

		if(version>=1){
			email = in.readBoolean();
			picture = in.readBoolean();
		}
	}

	/**
	 * The superclass writes its nodes first. Email and picture are then added as text nodes
	 * carrying an isGeneralSetting attribute set to true.
	 */
	public final void saveToXml(PropertiesManager pm){
        super.saveToXml(pm);
        Hashtable h = new Hashtable();
        h.put("isGeneralSetting", "true");
        pm.setNodeTextWithAttributes("email", String.valueOf(email), h);
        pm.setNodeTextWithAttributes("picture", String.valueOf(picture), h);
    }
}
