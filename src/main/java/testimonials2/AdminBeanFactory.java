/*
 * Creates a new AdminBean and sets its password to an empty string before returning it.
 */
package testimonials2;

import com.almenix.nfxcomp.testimonials2.beans.AdminBean;

public final class AdminBeanFactory
{
    public static final AdminBean create(
        final MessageBundle aMessageBundle)
    {
        AdminBean result = new AdminBean();

        result.password = "";
        
        return result;
    }
}
