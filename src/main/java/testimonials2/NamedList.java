/*
 * Serializable pair of a name and an ArrayList of items. It is written with a leading version
 * short so readObject can tell stream formats apart. clone returns the superclass copy and turns
 * the checked exception into InternalError.
 */
package testimonials2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public final class NamedList implements Cloneable, Serializable {
    private String name;
    private ArrayList items;

    public static final long serialVersionUID = -27916702195067090L;

    private final void writeObject(ObjectOutputStream out) throws IOException {
        final short kClassVersion = 1;
        out.writeShort(kClassVersion);

        out.writeObject(name);
        out.writeObject(items);
    }

    private final void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        short version = in.readShort();

        // Only version 1 and above carry data; a lower version reads nothing more and leaves both
        // fields null.
        if (version >= 1) {
            name = (String) in.readObject();
            items = (ArrayList) in.readObject();
        }
    }

    public final Object clone() throws CloneNotSupportedException {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
