/*
 * Builds an SSL socket factory from an SSLContext initialised with null key and trust managers, so
 * the provider's default managers are used, with a fresh SecureRandom.
 */
package android.support.v7;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class SslUtil {
    public SslUtil() {
    }

    public static SSLSocketFactory createSslSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext sc = SSLContext.getInstance("SSL");
        sc.init(null, null, new SecureRandom());
        return sc.getSocketFactory();
    }
}
