package info.monitorenter.cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for cpdetector's ParsingDetector: finds a charset that an XML declaration
 * (encoding="...") or an HTML meta tag (charset=...) names in the text.
 */
public class ParsingDetector extends AbstractCodepageDetector {

    private static final Pattern XML_DECLARATION =
            Pattern.compile("<\\?xml[^>]*encoding\\s*=\\s*[\"']([A-Za-z0-9._:-]+)[\"']", Pattern.CASE_INSENSITIVE);
    private static final Pattern META_CHARSET =
            Pattern.compile("<meta[^>]*charset\\s*=\\s*[\"']?([A-Za-z0-9._:-]+)", Pattern.CASE_INSENSITIVE);

    private final boolean verbose;

    public ParsingDetector(boolean verbose) {
        this.verbose = verbose;
    }

    @Override
    public Charset detectCodepage(InputStream in, int length) throws IOException {
        // The declaration itself is ASCII, so a byte-for-char reading finds it in any ASCII-based
        // encoding.
        String text = new String(read(in, length), "ISO-8859-1");
        Matcher m = XML_DECLARATION.matcher(text);
        String name = m.find() ? m.group(1) : null;
        if (name == null) {
            m = META_CHARSET.matcher(text);
            name = m.find() ? m.group(1) : null;
        }
        if (verbose && name != null) {
            System.out.println("ParsingDetector: declared charset " + name);
        }
        return forName(name);
    }
}
