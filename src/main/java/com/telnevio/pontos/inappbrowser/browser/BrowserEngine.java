/*
 * Operations a host drives on an embedded engine: setup with a BrowserCallback through
 * loadUrlWithOptions, navigation and history, cookies, font size, JavaScript evaluation with an
 * optional result callback, and teardown.
 */
package com.telnevio.pontos.inappbrowser.browser;

import android.webkit.ValueCallback;

public interface BrowserEngine {

  void loadUrlWithOptions(String url, int webViewMode, boolean useCaches, BrowserCallback callback);

  boolean canGoBack();

  void goBack();

  void clearHistory();

  void reload();

  void stopLoading();

  void loadUrl(String url);

  String getUrl();

  void setCookie2(String url, String cookie);

  String getCookie(String url);

  void setFontSize(int fontSize);

  void evaluateJavascript(ValueCallback<String> callback, String... javascripts);

  void destroy();

}
