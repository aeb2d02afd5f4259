/*
 * Builds the AddBean for the add form from a message bundle. Each label and text comes from its
 * own bundle key. The captcha is switched on, with fallbacks for a bundle that lacks those keys.
 * Every call returns a new bean.
 */
package testimonials2;

import com.almenix.nfxcomp.testimonials2.beans.AddBean;

public final class AddBeanFactory
{
    public static final AddBean create(final MessageBundle aMessageBundle)
    {
        AddBean result = new AddBean();

        result.requireText = aMessageBundle.getString("testimonials.add.phototext.value");
        result.firstNameLabel = aMessageBundle.getString("testimonials.add.firstname.value");
        result.lastNameLabel = aMessageBundle.getString("testimonials.add.lastname.value");
        result.titleLabel = aMessageBundle.getString("testimonials.add.title.value");
        result.descrLabel = aMessageBundle.getString("testimonials.add.descr.value");
        result.emailLabel = aMessageBundle.getString("testimonials.add.email.value");
        result.emailOnPage = aMessageBundle.getString("testimonials.add.emailonpage.value");
        result.pictureLabel = aMessageBundle.getString("testimonials.add.picture.value");
        // Notification starts on for every bean built here, whatever the bundle holds.
        result.notify = true;
        // Captcha on, with the same defaults an older stream gets in AddModule.readObject.
        result.captchaLabel = aMessageBundle.getStringOrDefault("testimonials.view.captcha.text", "Captcha Code");
        result.showCaptcha = true;
        result.styleOption = aMessageBundle.getStringOrDefault("default.css.option", "SiteStyle");

        return result;
    }
}
