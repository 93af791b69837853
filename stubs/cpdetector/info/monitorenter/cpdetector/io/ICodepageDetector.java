package info.monitorenter.cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Stand-in for cpdetector's detector interface (small replacement, see CodepageDetectorProxy):
 * looks at up to length bytes of the stream and names its charset, or returns null when it cannot
 * tell.
 */
public interface ICodepageDetector {

    Charset detectCodepage(InputStream in, int length) throws IOException;
}
