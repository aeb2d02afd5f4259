/*
 * Builds a ViewBean with defaults: link text from the bundle, page position 0, ten items, and the
 * bundle's CSS option or "SiteStyle" when that key is missing.
 */
package testimonials2;

import com.almenix.nfxcomp.testimonials2.beans.ViewBean;

public final class ViewBeanFactory
{
    public static final ViewBean create(final MessageBundle aMessageBundle)
    {
        ViewBean result = new ViewBean();
        
        result.linkText = aMessageBundle.getString("testimonials.text.linktoadd.value");
        result.linkPagePosition = 0;
        result.itemCount = 10;
        result.styleOption = aMessageBundle.getStringOrDefault("default.css.option", "SiteStyle");
        
        return result;
    }
}
