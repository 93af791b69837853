/*
 * Stand-in for Crosswalk (org.xwalk.core): the UI callbacks of an XWalkView (page start/stop,
 * title, JavaScript prompt, file chooser). XWalkView calls them from its WebViewClient /
 * WebChromeClient.
 */
package org.xwalk.core;

import android.net.Uri;
import android.webkit.ValueCallback;

public class XWalkUIClient {
    public enum LoadStatus {
        FINISHED,
        FAILED,
        CANCELLED
    }

    public XWalkUIClient(XWalkView view) {
    }

    public void onPageLoadStarted(XWalkView view, String url) {
    }

    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
    }

    public void onReceivedTitle(XWalkView view, String title) {
    }

    /**
     * @return true if the client answers result itself, false for the view's own prompt dialog
     */
    public boolean onJsPrompt(XWalkView view, String url, String message, String defaultValue, XWalkJavascriptResult result) {
        return false;
    }

    /**
     * The client hands the chosen file (or null) to uploadFile.
     */
    public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }
}
