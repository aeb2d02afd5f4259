/*
 * Produces random strings of ASCII letters and digits by rejection sampling from one shared
 * Random.
 */
package testimonials2;

public final class RandomStringGenerator {
    private static final java.util.Random random = new java.util
            .Random();

    public static final String randomAlphanumeric(int count) {
        if (count == 0) {
            return "";
        } else if (count < 0) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        char ch;
        for (int i = count; i-- != 0; ) {
            // Draws codes 32 to 122. A draw that is not a letter or digit undoes the loop's
            // decrement with i++, so exactly count characters are kept.
            if (Character.isLetterOrDigit(ch = (char) (random
                    .nextInt(91) + 32))) {
                buffer.append(ch);
            } else {
                // rejected character, draw once more
                i++;
            }
        }
        return buffer.toString();
    }
}
