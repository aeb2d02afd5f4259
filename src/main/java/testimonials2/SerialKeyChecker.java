/*
 * Computes an MD5 digest of a seed string. setSeed resets the state and feeds in the seed's bytes;
 * computeDigest pads a copy of that state and writes it as hex. update buffers input and runs
 * transform on each full 64-byte block, which mixes the block into the four state words.
 */
package testimonials2;

/**
 * The MD5 digest the serial check compares against, with its running state in MD5Context.
 */
public final class SerialKeyChecker {
    /**
     * MD5's rotation amounts: four for each round of sixteen steps.
     */
    private static final int[] SHIFTS = {7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21};
    private static final int[] SINES = new int[64];

    static {
        for (int i = 0; i < 64; i++) {
            // Each entry is the integer part of the absolute sine of i + 1 times 2 to the 32.
            // Casting through long keeps values above the int range as their low 32 bits.
            SINES[i] = (int) (long) Math.floor(Math.abs(Math.sin(i + 1)) * 4294967296.0);
        }
    }

    private MD5Context context = new MD5Context();

    /** Starts a new digest of the seed's bytes. */
    public final void setSeed(String seed) {
        context = new MD5Context();
        update(seed.getBytes());
    }

    /** The digest as 32 lower-case hex digits; the running state is left as it was. */
    public final String computeDigest() {
        MD5Context fin = new MD5Context(context);
        long bits = (fin.count[0] & 0xffffffffL) | ((long) fin.count[1] << 32);
        byte[] length = new byte[8];
        for (int i = 0; i < 8; i++) {
            length[i] = (byte) (bits >>> (8 * i));
        }
        // The bytes already in the buffer. Padding brings them to 56 so that the 8 length bytes
        // end a block. For example, 3 seed bytes take 53 padding bytes, while 60 take 60 and spill
        // into a second block.
        int used = (int) ((bits >>> 3) & 63);
        byte[] padding = new byte[(used < 56 ? 56 : 120) - used];
        padding[0] = (byte) 0x80;
        update(fin, padding);
        update(fin, length);

        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < 16; i++) {
            // Each state word gives its bytes low byte first.
            int b = (fin.state[i / 4] >>> (8 * (i % 4))) & 0xff;
            hex.append(Character.forDigit(b >> 4, 16)).append(Character.forDigit(b & 15, 16));
        }
        return hex.toString();
    }

    private final void update(byte[] input) {
        update(context, input);
    }

    private static final void update(MD5Context ctx, byte[] input) {
        // The position in the 64-byte buffer, taken from the bit count before it grows.
        int used = (ctx.count[0] >>> 3) & 63;
        // The bit count is two ints: low word first, carrying into the high one.
        long low = (ctx.count[0] & 0xffffffffL) + ((long) input.length << 3);
        ctx.count[0] = (int) low;
        // input.length >>> 29 adds the bits of the length times 8 that lie above the low 32.
        ctx.count[1] += (int) (low >>> 32) + (input.length >>> 29);
        for (int i = 0; i < input.length; i++) {
            ctx.buffer[used++] = input[i];
            if (used == 64) {
                transform(ctx);
                used = 0;
            }
        }
    }

    private static final void transform(MD5Context ctx) {
        int[] x = new int[16];
        for (int i = 0; i < 16; i++) {
            x[i] = (ctx.buffer[4 * i] & 0xff) | (ctx.buffer[4 * i + 1] & 0xff) << 8
                    | (ctx.buffer[4 * i + 2] & 0xff) << 16 | (ctx.buffer[4 * i + 3] & 0xff) << 24;
        }
        int a = ctx.state[0], b = ctx.state[1], c = ctx.state[2], d = ctx.state[3];
        for (int i = 0; i < 64; i++) {
            int f;
            int g;
            if (i < 16) {
                f = (b & c) | (~b & d);
                g = i;
            } else if (i < 32) {
                f = (b & d) | (c & ~d);
                g = (5 * i + 1) & 15;
            } else if (i < 48) {
                f = b ^ c ^ d;
                g = (3 * i + 5) & 15;
            } else {
                f = c ^ (b | ~d);
                g = (7 * i) & 15;
            }
            int next = d;
            d = c;
            c = b;
            // The shift index uses i / 16 to pick a round's row of four and i % 4 to pick a step
            // within it. Step 17 takes 9, and its g is 86 & 15 = 6.
            b = b + Integer.rotateLeft(a + f + SINES[i] + x[g], SHIFTS[(i / 16) * 4 + i % 4]);
            a = next;
        }
        ctx.state[0] += a;
        ctx.state[1] += b;
        ctx.state[2] += c;
        ctx.state[3] += d;
    }
}
