/*
 * Returns false for a null hostname or session; otherwise it returns whatever the default
 * HttpsURLConnection verifier decides.
 */
package com.telnevio.spider.network.okhttp;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class TrustAllHostnameVerifier implements HostnameVerifier {
	@Override
	public boolean verify(String hostname, SSLSession session) {
		if (hostname == null || session == null) {
			return false;
		}
		// Delegates to the platform's default hostname check
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
