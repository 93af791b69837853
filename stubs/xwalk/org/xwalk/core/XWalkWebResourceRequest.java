/*
 * Stand-in for Crosswalk (org.xwalk.core): a resource request of the page, as handed to
 * XWalkResourceClient.shouldInterceptLoadRequest.
 */
package org.xwalk.core;

import android.net.Uri;

import java.util.Map;

public interface XWalkWebResourceRequest {

    Uri getUrl();

    boolean isForMainFrame();

    Map<String, String> getRequestHeaders();
}
