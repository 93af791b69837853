package com.telnevio.pontos.inappbrowser;

/**
 * How an InAppBrowser is set up: engine, user agent, JS API scheme, local web-app scheme, download
 * folder, text zoom and the watermark user.
 */
public class InAppBrowserOptions {

    public enum BrowserType {
        XWALK, WEBVIEW
    }

    private BrowserType browserType = BrowserType.WEBVIEW;
    private String userAgent = "";
    private boolean jsapiEnabled;
    private String jsapiScheme = "";
    private String localScheme = "";
    private String localUrlPrefix = "";
    private String filesDir = "";
    private int fontSize;
    private String uid;

    public BrowserType getBrowserType() {
        return browserType;
    }

    public void setBrowserType(BrowserType browserType) {
        this.browserType = browserType;
    }

    /**
     * Added to the engine's own user agent.
     */
    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public boolean isJsapiEnabled() {
        return jsapiEnabled;
    }

    public void setJsapiEnabled(boolean jsapiEnabled) {
        this.jsapiEnabled = jsapiEnabled;
    }

    /**
     * The prompt scheme of JS API calls; empty while the JS API is off, so no prompt is taken.
     */
    public String getJsapiScheme() {
        return jsapiEnabled ? jsapiScheme : "";
    }

    public void setJsapiScheme(String jsapiScheme) {
        this.jsapiScheme = jsapiScheme;
    }

    public void setLocalScheme(String localScheme) {
        this.localScheme = localScheme;
    }

    /**
     * Sub-resources under this scheme (e.g. "yzl-wp://") are fetched from getCustomHost instead.
     */
    public String getCustomScheme() {
        return localScheme;
    }

    public void setLocalUrlPrefix(String localUrlPrefix) {
        this.localUrlPrefix = localUrlPrefix;
    }

    /**
     * What replaces getCustomScheme in a sub-resource URL, e.g. the server's web-app root.
     */
    public String getCustomHost() {
        return localUrlPrefix;
    }

    /**
     * Download folder, relative to the external storage root, e.g. "/rainbow/webview/files/".
     */
    public String getFilesDir() {
        return filesDir;
    }

    public void setFilesDir(String filesDir) {
        this.filesDir = filesDir;
    }

    /**
     * Text zoom step: the engine zooms to fontSize + 75 percent.
     */
    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * The user shown as a watermark over the pages; null for none.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
