package testimonials2;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;

/**
 * Paints an image's white in the background colour and its black in the foreground colour. The
 * filter is the class ImageColorMapper$1, so this class holds no anonymous class of its own.
 */
public final class ImageColorMapper {

    /** A colour the filter reads. */
    public static final class Holder {
        public Color color;
    }

    private Holder background = new Holder();
    private Holder foreground = new Holder();

    public ImageColorMapper(Color background, Color foreground) {
        this.background.color = background;
        this.foreground.color = foreground;
    }

    public static final Holder getBackground(ImageColorMapper mapper) {
        return mapper.background;
    }

    public static final Holder getForeground(ImageColorMapper mapper) {
        return mapper.foreground;
    }

    public final Image map(Image image) {
        return Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), new ImageColorMapper$1(this)));
    }
}
