/*
 * Each call builds a new TLS SSLContext whose only trust manager is a TrustAllManager, seeded by a
 * new SecureRandom. It returns that context's socket factory and passes any setup failure to the
 * caller.
 */
package com.telnevio.spider.network.okhttp;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * TLS socket factory whose certificate checks go through TrustAllManager.
 */
public class SslSocketFactory {

    public static SSLSocketFactory getSocketFactory() throws Exception {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{new TrustAllManager()}, new SecureRandom());
        return sslContext.getSocketFactory();
    }
}
