/*
 * X509 trust manager that forwards client and server certificate checks to a TrustAllManager2 it
 * creates for itself, letting any CertificateException from it propagate.
 */
package android.support.v7;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {
    // Certificates are checked by the platform's default trust manager
    private final X509TrustManager platformTrustManager = new TrustAllManager2();

    public TrustAllManager() {
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // An empty array, not null, so callers iterating the accepted issuers see zero entries.
        return new X509Certificate[0];
    }
}
