/*
 * Holds the mutable working state of a digest computation: a 64-byte block buffer, a two-int count
 * at zero and four state words set to fixed starting values. The copy constructor fills fresh
 * arrays element by element, giving an independent snapshot.
 */
package testimonials2;

public final class MD5Context {
    public byte[] buffer;
    public int[] count;
    public int[] state;

    public MD5Context() {
        super();

        buffer = new byte[64];

        count = new int[2];

        state = new int[4];
        state[0] = 1732584193;
        state[1] = -271733879;
        state[2] = -1732584194;
        state[3] = 271733878;

        count[1] = 0;
        count[0] = 0;
    }

    public MD5Context(MD5Context source) {
        this();

        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = source.buffer[i];
        }

        for (int i = 0; i < state.length; i++) {
            state[i] = source.state[i];
        }

        for (int i = 0; i < count.length; i++) {
            count[i] = source.count[i];
        }
    }
}
