/*
 * Defines how an engine view reports page events back to its host: URL overrides, page start and
 * finish, title, errors, progress and downloads. It also asks the host for file choosing, JS
 * prompt answers, request interception, cookies and scheme or host settings. The prompt and
 * interception methods come in pairs, one taking system WebView types and one taking XWalk types,
 * so either engine reports through the same host.
 */
package com.telnevio.pontos.inappbrowser.browser;

import android.net.Uri;
import android.support.v7.XWalkWebClient;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkWebResourceResponse;

public interface BrowserCallback {

  boolean shouldOverrideUrlLoading(String url);

  void onPageStarted(String url);

  void onPageFinished(String url);

  void onTitleReceived(String title);

  void onReceivedError(int errorCode, String description, String failingUrl);

  void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);

  void onProgressChanged(int newProgress);

  Boolean onJsPrompt(String origin, String url, String message, JsPromptResult result);

  /**
   * XWalk twin of the prompt method above; BrowserView answers both the same way.
   */
  Boolean onJsPrompt(String origin, String url, String message, XWalkJavascriptResult result);

  WebResourceResponse interceptRequest(String url);

  /**
   * Also receives the engine's XWalk client along with the URL.
   */
  XWalkWebResourceResponse interceptXWalkRequest(XWalkWebClient webClient, String url);

  void onBackPressed2();

  void onLoadingChanged(boolean loading);

  void setPageCookie(String url, String cookie);

  String getCookie(String url);

  void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

  String getCustomScheme();

  String getJsapiScheme();

  String getCustomHost();
}
