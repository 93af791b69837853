/*
 * Stand-in for Crosswalk (org.xwalk.core): a response that a resource client gives in place of
 * loading a resource; made by XWalkResourceClient.createXWalkWebResourceResponse.
 */
package org.xwalk.core;

import android.webkit.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

public class XWalkWebResourceResponse {
    private final String mimeType;
    private final String encoding;
    private final InputStream data;
    private final int statusCode;
    private final String reasonPhrase;
    private final Map<String, String> responseHeaders;

    XWalkWebResourceResponse(String mimeType, String encoding, InputStream data, int statusCode,
                             String reasonPhrase, Map<String, String> responseHeaders) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.responseHeaders = responseHeaders;
    }

    /**
     * The same response for android.webkit. The WebView takes a status line only for a non-redirect
     * status with a reason phrase; otherwise the body alone is handed on.
     */
    WebResourceResponse toWebResourceResponse() {
        if (statusCode > 0 && reasonPhrase != null && reasonPhrase.trim().length() > 0) {
            try {
                return new WebResourceResponse(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
            } catch (IllegalArgumentException e) {
                // a 3xx status, which WebResourceResponse refuses
            }
        }
        WebResourceResponse response = new WebResourceResponse(mimeType, encoding, data);
        response.setResponseHeaders(responseHeaders);
        return response;
    }
}
