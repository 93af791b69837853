package android.http.b;

/**
 * Stand-in for the XYLink SDK's HTTP response (obfuscated android.http.b.b): the status code and
 * the body (a ByteBuffer) that HttpConnector received. d() tells success (2xx), c() gives the body.
 */
public class b {

    private final int statusCode;
    private final Object body;

    public b(int statusCode, Object body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    /** True for a 2xx status. */
    public boolean d() {
        return statusCode >= 200 && statusCode < 300;
    }

    /** The response body. */
    public Object c() {
        return body;
    }

    @Override
    public String toString() {
        return "HttpResponse{statusCode=" + statusCode + "}";
    }
}
