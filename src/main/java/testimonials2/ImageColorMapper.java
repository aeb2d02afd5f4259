package testimonials2;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

/**
 * Paints an image's white in the background colour and its black in the foreground colour.
 */
public final class ImageColorMapper {

    private Color background;
    private Color foreground;

    public ImageColorMapper(Color background, Color foreground) {
        this.background = background;
        this.foreground = foreground;
    }

    /**
     * Toolkit builds the image from the filtered source, so pixels are mapped as the image is
     * produced.
     */
    public final Image map(Image image) {
        return Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), new RGBImageFilter() {
            /**
             * Swaps pure white for the mapper's background colour and pure black for its foreground
             * colour, keeping alpha from those colours.
             */
            public final int filterRGB(int x, int y, int rgb) {
                int r;
                int g;
                int b;
                int c;

                // Alpha is left out of the test, so a white pixel matches at any opacity.
                r=rgb>>16&0xff;
                g=rgb>>8&0xff;
                b=rgb&0xff;
                c = rgb;

                // Only exact matches are swapped; near-white or near-black pixels keep their original
                // value.
                if(r==255&&g==255&&b==255)
                {
                    // The whole ARGB value of the colour is used, including its alpha.
                    c = background.getRGB();
                }else
                if(r==0&&g==0&&b==0)
                {
                    c = foreground.getRGB();
                }
                return c;
            }
        }));
    }
}
