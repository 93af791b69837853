package android.http.a;

import java.net.URI;

/**
 * Stand-in for the XYLink SDK's HTTP POST request (obfuscated android.http.a.b): the target URI
 * and the text body set with b(String). HttpConnector sends it.
 */
public class b {

    private final URI uri;
    private String body;

    public b(URI uri) {
        this.uri = uri;
    }

    /** Sets the request body. */
    public void b(String body) {
        this.body = body;
    }

    public URI getUri() {
        return uri;
    }

    public String getBody() {
        return body;
    }
}
