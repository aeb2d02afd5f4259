package testimonials2;

import java.awt.image.RGBImageFilter;

/**
 * Image filter that swaps pure white for the mapper's background colour and pure black for its
 * foreground colour, keeping alpha from those colours.
 */
public final class ImageColorMapper$1 extends RGBImageFilter {

	private final ImageColorMapper outer;
	
	public ImageColorMapper$1(ImageColorMapper outer) {
		this.outer = outer;
	}
	
	public final int filterRGB(int x, int y, int rgb) {
		int r;
		int g;
		int b;
		int c;
		
		c=0;
		r=rgb>>16&0xff;
		g=rgb>>8&0xff;
		b=rgb&0xff;
		c = rgb;
		
		// Only exact matches are swapped; near-white or near-black pixels keep their original
		// value.
		if(r==255&&g==255&&b==255)
		{
			c = ImageColorMapper.getBackground(outer).color.getRGB();
		}else
		if(r==0&&g==0&&b==0)
		{
			c = ImageColorMapper.getForeground(outer).color.getRGB();
		}
		return c;
	}
}
