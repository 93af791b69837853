package android.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the XYLink SDK's HTTP helper (obfuscated android.http.HttpConnector): sends a POST
 * with HttpURLConnection on a background thread and hands the response (status and body as a
 * ByteBuffer) or the failure to the callback.
 */
public final class HttpConnector {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final int TIMEOUT_MS = 15000;

    private HttpConnector() {
    }

    /**
     * Posts the request; a non-empty authorization is sent as the Authorization header.
     */
    public static void postExecute(final android.http.a.b request, final a callback, final String authorization) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                android.http.b.b response;
                try {
                    response = post(request, authorization);
                } catch (Exception e) {
                    callback.a(e);
                    return;
                }
                callback.a(response);
            }
        });
    }

    private static android.http.b.b post(android.http.a.b request, String authorization) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) request.getUri().toURL().openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (authorization != null && !authorization.isEmpty()) {
                connection.setRequestProperty("Authorization", authorization);
            }
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            try {
                if (request.getBody() != null) {
                    out.write(request.getBody().getBytes("UTF-8"));
                }
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        body.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            return new android.http.b.b(code, ByteBuffer.wrap(body.toByteArray()));
        } finally {
            connection.disconnect();
        }
    }

    /** Receives the outcome of postExecute on the sending thread. */
    public interface a {

        void a(android.http.b.b response);

        void a(Exception ex);
    }
}
