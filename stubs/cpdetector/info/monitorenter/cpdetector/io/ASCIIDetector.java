/*
 * Lazily created singleton; it scans at most length bytes, and any byte above 0x7F gives null.
 */
package info.monitorenter.cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Stand-in for cpdetector's ASCIIDetector: US-ASCII when no byte has the high bit set, else null.
 */
public class ASCIIDetector extends AbstractCodepageDetector {

    private static ASCIIDetector instance;

    private ASCIIDetector() {
    }

    public static synchronized ASCIIDetector getInstance() {
        if (instance == null) {
            instance = new ASCIIDetector();
        }
        return instance;
    }

    @Override
    public Charset detectCodepage(InputStream in, int length) throws IOException {
        for (byte b : read(in, length)) {
            if ((b & 0x80) != 0) {
                return null;
            }
        }
        return Charset.forName("US-ASCII");
    }
}
