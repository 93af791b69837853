/*
 * Builds an SSL socket factory; each call makes a new SSLContext, initialises it and returns its
 * factory. The caller handles NoSuchAlgorithmException from getInstance and KeyManagementException
 * from init.
 */
package android.support.v7;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SslHelper {

    public static SSLSocketFactory createTrustAllSocketFactory()
            throws KeyManagementException, NoSuchAlgorithmException {
        TrustManager[] tm = {new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain,
                                           String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain,
                                           String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }
        }};

        SSLContext ctx = SSLContext.getInstance("SSL");
        // With all three arguments null, the context uses the installed providers' default key
        // managers, trust managers and random source.
        ctx.init(null, null, null);
        return ctx.getSocketFactory();
    }
}
