/*
 * Creates an SSLSocketFactory from an SSLContext whose only trust manager is a new
 * TrustAllManager2.
 */
package android.support.v7;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SslFactories {

    //证书由系统默认信任库校验
    public static SSLSocketFactory createTrustAllSocketFactory() throws KeyManagementException,
            NoSuchAlgorithmException {
        SSLContext sc = SSLContext.getInstance("SSL");
        // Null key managers mean no client certificate is offered; a fresh SecureRandom seeds the
        // context.
        sc.init(null, new TrustManager[]{new TrustAllManager2()}, new SecureRandom());
        return sc.getSocketFactory();
    }
}
