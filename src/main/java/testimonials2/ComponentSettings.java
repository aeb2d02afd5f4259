/*
 * Holds a component's layout settings (character count, four outer spacings, inner spacing,
 * colors, alignment, font, name) plus author, script name and recipients, and serializes them by
 * hand. writeObject emits a version short and then each field in a fixed order, readObject reads
 * that same order back, and clone hands out a copy through the superclass.
 */
package testimonials2;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;

public final class ComponentSettings extends CloneableRecord implements Cloneable, Serializable {
    public int charCount = 5;
    public int topSpace = 10;
    public int bottomSpace = 10;
    public int rightSpace = 5;
    public int leftSpace = 5;
    public String name;
    public Color[] colors;
    public int innerSpace = 0;
    public String alignment;
    public String font;

    private String author;
    private String scriptName;
    private Collection recipients;

    public static final long serialVersionUID = 6068899045752572082L;

    public ComponentSettings() {
        super();
    }

    /**
     * The stream carries no field names, so readObject must read exactly this sequence of values
     * and types. Reordering, adding or dropping a write here without the matching read breaks
     * streams written on the other side of the change.
     */
    private final void writeObject(ObjectOutputStream out) throws IOException {
        final short kClassVersion = 1;
        out.writeShort(kClassVersion);

        out.writeObject(scriptName);
        out.writeObject(name);
        out.writeObject(author);
        out.writeInt(charCount);
        out.writeInt(topSpace);
        out.writeInt(bottomSpace);
        out.writeInt(rightSpace);
        out.writeInt(leftSpace);
        out.writeInt(innerSpace);
        out.writeObject(colors);
        out.writeObject(alignment);
        out.writeObject(recipients);
        out.writeObject(font);
    }

    private final void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        // A stream with version below 1 leaves every field at its initializer value, for example
        // charCount stays 5.
        short version = in.readShort();

        if (version >= 1) {
            scriptName = (String) in.readObject();
            name = (String) in.readObject();
            author = (String) in.readObject();
            charCount = in.readInt();
            topSpace = in.readInt();
            bottomSpace = in.readInt();
            rightSpace = in.readInt();
            leftSpace = in.readInt();
            innerSpace = in.readInt();
            colors = (Color[]) in.readObject();
            alignment = (String) in.readObject();
            recipients = (Collection) in.readObject();
            font = (String) in.readObject();
        }
    }

    /**
     * The class implements Cloneable, so the checked exception is not expected; it is rethrown as
     * InternalError so callers can clone without a try block.
     */
    public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
