/*
 * Checks that SerialKeyChecker's digest matches the JDK's MD5, and that ViewModule.isRegistered
 * refuses badly formed serials. Standard error is captured to tell a quiet refusal from one that
 * prints a warning.
 */
package testimonials2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.almenix.nfxcomp.testimonials2.module.ViewModule;
import com.almenix.nfxcomp.util.RegistryUtil;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;

public class SerialCheckTest {

    /**
     * Reference hex MD5: BigInteger(1, d) reads the digest as positive, and %032x pads it to 32
     * digits, so a digest that begins with a zero byte keeps its leading zeros.
     */
    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes());
        return String.format("%032x", new BigInteger(1, d));
    }

    private static String digest(String seed) {
        SerialKeyChecker checker = new SerialKeyChecker();
        checker.setSeed(seed);
        return checker.computeDigest();
    }

    @Test
    public void digestIsMd5OnShortAndMultiBlockTexts() throws Exception {
        // Longer than 64 bytes, so the digest runs over two blocks; "abc" fits in one block, and
        // the empty text is hashed from padding alone.
        String longText = "a serial seed that is longer than one block of sixty-four bytes, so two blocks";
        assertTrue(longText.length() > 64);
        assertEquals(md5("abc"), digest("abc"));
        assertEquals(md5(longText), digest(longText));
        assertEquals(md5(""), digest(""));
    }

    /** Each refusal path of isRegistered, with the value put in the registry by the test itself. */
    @Test
    public void badSerialsAreRefused() throws Exception {
        TestSite.newSite();
        final ViewModule module = new ViewModule();
        MessageBundle m = module.getPropertyLookup();
        // The key and value names come from the module's own bundle, so the test writes exactly
        // where isRegistered reads.
        String key = m.getString("REGISTRY.KEY");
        String value = m.getString("REGISTRY.SN.VALUE");

        RegistryUtil.putValue(key, value, "ABCD-1111-2222-3333-4444");
        assertFalse(module.isRegistered());

        // The right shape: the digest is computed, and Z is no hex digit, so the check fails.
        RegistryUtil.putValue(key, value, "NETO-1111-2222-3333-ZZZZ");
        // No error text reaches standard error here, so this refusal comes from the failed check
        // and not from the warning path exercised below.
        String err = TestSite.stderrOf(() -> assertFalse(module.isRegistered()));
        assertFalse(err.contains("error"));

        // A serial too short for the expected shape takes the path that prints "Warning: error".
        RegistryUtil.putValue(key, value, "NETO-1111");
        err = TestSite.stderrOf(() -> assertFalse(module.isRegistered()));
        assertTrue(err.contains("Warning: error"));
    }
}
