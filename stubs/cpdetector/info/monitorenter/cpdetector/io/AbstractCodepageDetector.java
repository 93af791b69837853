package info.monitorenter.cpdetector.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Stand-in for cpdetector's detector base class: reads the bytes a detector looks at and turns a
 * charset name into a Charset (null when the name is not supported here).
 */
public abstract class AbstractCodepageDetector implements ICodepageDetector {

    static byte[] read(InputStream in, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int total = 0;
        int n;
        while (total < length && (n = in.read(buffer, 0, Math.min(buffer.length, length - total))) > 0) {
            out.write(buffer, 0, n);
            total += n;
        }
        return out.toByteArray();
    }

    static Charset forName(String name) {
        if (name == null) {
            return null;
        }
        try {
            return Charset.forName(name.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
