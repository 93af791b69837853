/*
 * Lazily created singleton that reads at most four bytes; the UTF-32 marks are tested first, since
 * FF FE 00 00 also begins with the UTF-16LE mark.
 */
package info.monitorenter.cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Stand-in for cpdetector's UnicodeDetector: names the Unicode encoding from a byte order mark
 * (UTF-8, UTF-16BE/LE, UTF-32BE/LE), or null when the data starts with none.
 */
public class UnicodeDetector extends AbstractCodepageDetector {

    private static UnicodeDetector instance;

    private UnicodeDetector() {
    }

    public static synchronized UnicodeDetector getInstance() {
        if (instance == null) {
            instance = new UnicodeDetector();
        }
        return instance;
    }

    @Override
    public Charset detectCodepage(InputStream in, int length) throws IOException {
        byte[] b = read(in, Math.min(length, 4));
        int n = b.length;
        if (n >= 4 && b[0] == 0 && b[1] == 0 && (b[2] & 0xFF) == 0xFE && (b[3] & 0xFF) == 0xFF) {
            return forName("UTF-32BE");
        }
        if (n >= 4 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE && b[2] == 0 && b[3] == 0) {
            return forName("UTF-32LE");
        }
        if (n >= 3 && (b[0] & 0xFF) == 0xEF && (b[1] & 0xFF) == 0xBB && (b[2] & 0xFF) == 0xBF) {
            return forName("UTF-8");
        }
        if (n >= 2 && (b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF) {
            return forName("UTF-16BE");
        }
        if (n >= 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE) {
            return forName("UTF-16LE");
        }
        return null;
    }
}
