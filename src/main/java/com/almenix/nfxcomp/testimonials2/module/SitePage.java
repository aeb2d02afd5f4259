/*
 * A serializable page entry with a public position, whose label is what toString returns.
 */
package com.almenix.nfxcomp.testimonials2.module;

import java.io.Serializable;

public class SitePage implements Serializable{

	public static final long	serialVersionUID = -4878180268664579554L;
	public int position;

	private String label;

	public final String toString(){
		return label;
	}

	public SitePage(String path,String label,int position){
		this.label = label;
		this.position = position;
	}

}
