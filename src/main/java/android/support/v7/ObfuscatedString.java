package android.support.v7;

import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * A string that is lightly obfuscated by distributing its bytes across an array of longs, then
 * applying a pseudo-random mask.
 */
public class ObfuscatedString {
    /**
     * Decoded once in the constructor; toString always returns this same text.
     */
    private final String mValue;

    /** Charset used to give bytes from longs a string encoding. */
    private static final String sCharsetName = new String(new char[] {'U','T','F','8'});

    /** Writes up to eight bytes of l into buf, lowest byte first, starting at pos. */
    private static final void writeLongLE(long l, byte[] buf, int pos) {
        // Stops at the end of buf, so a final long past the array writes only the bytes that fit.
        // Example: l = 0x0102 at pos 0 gives buf[0] = 2, buf[1] = 1, buf[2..7] = 0.
        for (int i = 0, max = Math.min(buf.length, pos + 8); pos < max; i += 8, pos++) {
            buf[pos] = (byte)(l >> i);
        }
    }

    /**
     * The first element seeds the mask; the others hold the masked bytes. The decoded text ends at
     * the first NUL character.
     */
    public ObfuscatedString(long[] obscured) {
        // An empty array throws at obscured[0]. An array of length 1 yields an empty string.
        final int data = obscured.length;
        // Eight bytes per data element; three elements give 16 bytes.
        final int bytes = (int)((data-1) * Long.SIZE/8);
        byte[] buf = new byte[bytes];
        final long mask = obscured[0];
        Random r = new Random(mask);
        for (int i = 1; i < data; i++) {
            // The Random is seeded from element 0, so the nextLong calls must run in this order to
            // rebuild the same mask stream.
            writeLongLE(obscured[i]^r.nextLong(), buf, (i-1) * Long.SIZE/8);
        }
        String s;
        try {
            s = new String(buf, sCharsetName);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new AssertionError(e);
        }
        final int idx = s.indexOf('\0');
        // Drops the zero padding that fills the last long. Any text after an embedded NUL is lost.
        mValue = (idx != -1)? s.substring(0, idx) : s;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
