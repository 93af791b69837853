package info.monitorenter.cpdetector.io;

import org.mozilla.universalchardet.UniversalDetector;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Stand-in for cpdetector's JChardetFacade: hands the bytes on to Mozilla's universal charset
 * detector (the served juniversalchardet). Pure ASCII and undecided input give null.
 */
public class JChardetFacade extends AbstractCodepageDetector {

    private static JChardetFacade instance;

    private JChardetFacade() {
    }

    public static synchronized JChardetFacade getInstance() {
        if (instance == null) {
            instance = new JChardetFacade();
        }
        return instance;
    }

    @Override
    public Charset detectCodepage(InputStream in, int length) throws IOException {
        byte[] data = read(in, length);
        UniversalDetector detector = new UniversalDetector(null);
        detector.handleData(data, 0, data.length);
        detector.dataEnd();
        return forName(detector.getDetectedCharset());
    }
}
