/*
 * Shared static holders: one style options model and the message bundle, null until assigned.
 */
package testimonials2;

public final class Resources
{
    public static CssStyleOptions model = new CssStyleOptions();
    public static MessageBundle   messages;
}
