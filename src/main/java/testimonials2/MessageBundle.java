package testimonials2;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Provides simplified access to msg files used for internationalisation and
 * other localisation.
 * 
 */
public final class MessageBundle
{
    private ResourceBundle bundle;

    public MessageBundle(
        String aLanguage)
    {
        this(aLanguage, Locale.getDefault());
    }

    public MessageBundle(
        String aLanguage,
        Locale aLocale)
    {
        // Throws MissingResourceException if the bundle cannot be found; no fallback is attempted
        // here.
        bundle = ResourceBundle.getBundle(aLanguage, aLocale);
    }

    /**
     * Returns an enumeration of the keys in the property file.
     * 
     * @return Enumeration of keys or null if something went wrong.
     */
    public final Enumeration getKeys()
    {
        Enumeration result = null;
        try
        {
            result = bundle.getKeys();
        }
        catch (MissingResourceException e)
        {
            result = null;
        }
        return result;
    }

    /**
     * Tries to get the string for the given key, if not found, returns the
     * aDefault string.
     * 
     * @param aKey The key.
     * @param aDefault The default value.
     * @return The string for the key or default.
     */
    public final String getStringOrDefault(
        final String aKey,
        final String aDefault)
    {
        // An empty string counts as found, so only a missing key gives the default.
        String result = getString(aKey);
        if (result == null)
            result = aDefault;

        return result;
    }

    /**
     * Returns the string for the given key or null if it couldn't be found.
     * 
     * @param msgKey The key.
     * @return The string or null.
     */
    public final String getString(
        String msgKey)
    {
        String result;

        try
        {
            result = bundle.getString(msgKey);
        }
        catch (MissingResourceException e)
        {
            result = null;
        }

        return result;
    }

    public final Integer getInteger(
        String msgKey)
    {
        Integer result;

        try
        {
            // Text that is not a number throws NumberFormatException, which is not caught here.
            result = Integer.valueOf(bundle.getString(msgKey));
        }
        catch (MissingResourceException e)
        {
            result = null;
        }

        return result;
    }

    public final int getIntOrDefault(
        final String aKey,
        final int aDefault)
    {
        int result;
        
        Integer wrappedResult = getInteger(aKey);
        if (wrappedResult == null)
            result = aDefault;
        else
            result = wrappedResult.intValue();
        
        return result;
    }
   
    public static final Locale getDefaultLocale()
    {
        return Locale.getDefault();
    }
}
