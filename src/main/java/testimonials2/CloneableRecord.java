/*
 * Holds one text string that can be shallow-cloned and serialized in its own stream format: a
 * short version number followed by the text.
 */
package testimonials2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A cloneable, serializable record that holds a text string.
 */
public class CloneableRecord implements Cloneable, Serializable{
	public static final long serialVersionUID = 5328260003938330568L;
	
    /**
     * The text value of a record's control.
     */
    public String text;
	
    public Object clone() throws CloneNotSupportedException {
    	// Gives a shallow copy, so the clone shares the same String.
    	return super.clone();
    }
        
	private final static short CURRENT_VERSION = 1;
	
    private void writeObject(ObjectOutputStream out) throws IOException {
    	
    	// The version goes first so that readObject can tell which fields follow.
    	out.writeShort(CURRENT_VERSION);
    	out.writeObject(this.text);
    }
    
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    	
    	short version = in.readShort();
    	
    	// A version below 1 leaves text null.
    	if (version >= 1) {
    		this.text = (String)in.readObject();
    	}
    }
    
}
