package testimonials2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills the positional tokens of the publish templates.
 */
public final class TemplateUtils {
    /**
     * Group 1 holds only the digits, so "{x}" or "{}" is left as it is.
     */
    private static final Pattern TOKEN = Pattern.compile("\\{(\\d+)\\}");

    /**
     * Each "{n}" becomes args[n]; a null argument becomes empty text, and a token past the end of
     * args stays as it is. A null template gives null.
     */
    public static final String replaceTokens(String template, String[] args) {
        if (template == null) {
            return null;
        }
        Matcher m = TOKEN.matcher(template);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            // Digits too many for an int make parseInt throw NumberFormatException.
            int i = Integer.parseInt(m.group(1));
            String value = i < args.length ? (args[i] == null ? "" : args[i]) : m.group();
            // quoteReplacement keeps a '$' or '\' in the value literal; appendReplacement would
            // otherwise read them as group references.
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }
}
