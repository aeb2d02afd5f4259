package testimonials2;

import java.awt.Color;

// FIRST FORM, to be completed (issue 4)
public final class ImageColorMapper {
    public static final class Holder { public Color color; }
    private Holder background = new Holder(), foreground = new Holder();
    public static final Holder getBackground(ImageColorMapper m) { return m.background; }
    public static final Holder getForeground(ImageColorMapper m) { return m.foreground; }
}
