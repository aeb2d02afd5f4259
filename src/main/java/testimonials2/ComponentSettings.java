package testimonials2;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;

/**
 * Settings record written and read field by field through custom serialization, so the stream
 * layout is set by writeObject, not by field declaration order.
 */
public final class ComponentSettings extends CloneableRecord implements Cloneable, Serializable {
    public int padTop = 5;
    public int padLeft = 10;
    public int padRight = 10;
    public int gapX = 5;
    public int gapY = 5;
    public String title;
    public Color[] colors;
    public int borderWidth = 0;
    public String footer;
    public String caption;

    private String author;
    private String scriptName;
    private Collection recipients;

    public static final long serialVersionUID = 6068899045752572082L;

    public ComponentSettings() {
        super();
    }

    /**
     * The version short comes first; readObject must read the same fields in exactly this order,
     * so new fields go at the end behind a higher version.
     */
    private final void writeObject(ObjectOutputStream out) throws IOException {
        final short kClassVersion = 1;
        out.writeShort(kClassVersion);

        out.writeObject(scriptName);
        out.writeObject(title);
        out.writeObject(author);
        out.writeInt(padTop);
        out.writeInt(padLeft);
        out.writeInt(padRight);
        out.writeInt(gapX);
        out.writeInt(gapY);
        out.writeInt(borderWidth);
        out.writeObject(colors);
        out.writeObject(footer);
        out.writeObject(recipients);
        out.writeObject(caption);
    }

    private final void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        // A stream with version below 1 leaves every field at its initializer value, for example
        // padTop stays 5.
        short version = in.readShort();

        if (version >= 1) {
            scriptName = (String) in.readObject();
            title = (String) in.readObject();
            author = (String) in.readObject();
            padTop = in.readInt();
            padLeft = in.readInt();
            padRight = in.readInt();
            gapX = in.readInt();
            gapY = in.readInt();
            borderWidth = in.readInt();
            colors = (Color[]) in.readObject();
            footer = (String) in.readObject();
            recipients = (Collection) in.readObject();
            caption = (String) in.readObject();
        }
    }

    /**
     * The copy is shallow: the colors array and recipients collection are shared with the
     * original.
     */
    public final Object clone() {
        try {
            ComponentSettings c = (ComponentSettings) super.clone();
            return c;
        } catch (CloneNotSupportedException scarletPie) {
            throw new InternalError();
        }
    }
}
