package info.monitorenter.cpdetector.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for cpdetector's CodepageDetectorProxy (small replacement): asks the added detectors in
 * the order they were added and answers with the first charset one of them names, or null when
 * none can tell. One detector of each kind is kept, so adding the same kind again on every call
 * does not make the list grow.
 */
public class CodepageDetectorProxy {

    private static CodepageDetectorProxy instance;

    private final Map<Class<?>, ICodepageDetector> detectors = new LinkedHashMap<>();

    private CodepageDetectorProxy() {
    }

    public static synchronized CodepageDetectorProxy getInstance() {
        if (instance == null) {
            instance = new CodepageDetectorProxy();
        }
        return instance;
    }

    public synchronized boolean add(ICodepageDetector detector) {
        if (detectors.containsKey(detector.getClass())) {
            return false;
        }
        detectors.put(detector.getClass(), detector);
        return true;
    }

    public Charset detectCodepage(URL url) throws IOException {
        byte[] data;
        InputStream in = url.openStream();
        try {
            data = AbstractCodepageDetector.read(in, Integer.MAX_VALUE);
        } finally {
            in.close();
        }
        ICodepageDetector[] list;
        synchronized (this) {
            list = detectors.values().toArray(new ICodepageDetector[0]);
        }
        for (ICodepageDetector detector : list) {
            Charset charset = detector.detectCodepage(new ByteArrayInputStream(data), data.length);
            if (charset != null) {
                return charset;
            }
        }
        return null;
    }
}
