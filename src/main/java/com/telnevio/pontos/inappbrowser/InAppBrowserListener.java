package com.telnevio.pontos.inappbrowser;

import android.support.v7.XWalkWebClient;
import android.webkit.WebResourceResponse;

import com.telnevio.pontos.jssdk.common.BasePluginManager;
import com.telnevio.pontos.jssdk.common.JsapiActionReceiver;
import com.telnevio.pontos.jssdk.jsprompt.Interceptor;
import com.telnevio.pontos.jssdk.model.PageContent;

import java.util.ArrayList;
import java.util.List;

import org.xwalk.core.XWalkWebResourceResponse;

/**
 * What the screen that hosts an InAppBrowser hears from it and gives it. The first group is the
 * host's part. The second group is what the engine view (BrowserView) reports; by default it is
 * handed on to the first group, and InAppBrowser itself takes progress, errors and downloads.
 */
public interface InAppBrowserListener {

    void onPageStarted();

    void onPageFinished();

    void onReceivedTitle(String title);

    boolean shouldOverrideUrlLoading(String url);

    void onImageLongPress(String url);

    void onPageContent(PageContent content);

    BasePluginManager createPluginManager();

    Interceptor createInterceptor();

    ArrayList<String> getReceiverActions();

    JsapiActionReceiver createActionReceiver();

    default void onPageStarted(String url) {
        onPageStarted();
    }

    default void onPageFinished(String url) {
        onPageFinished();
    }

    default void onReceivedError(String description) {
    }

    default void onProgressChanged(int progress) {
    }

    default WebResourceResponse shouldInterceptRequest(String url) {
        return null;
    }

    default XWalkWebResourceResponse shouldInterceptXWalkRequest(XWalkWebClient webClient, String url) {
        WebResourceResponse r = shouldInterceptRequest(url);
        return r == null ? null : webClient.createXWalkWebResourceResponse(r.getMimeType(), r.getEncoding(), r.getData(),
                r.getStatusCode(), r.getReasonPhrase(), r.getResponseHeaders());
    }

    default void onDownloadStart(String url, String contentDisposition, String mimetype) {
    }

    default List<String> getJsApiActions() {
        return getReceiverActions();
    }

    default JsapiActionReceiver getJsapiActionReceiver() {
        return createActionReceiver();
    }

    default BasePluginManager getJsApiPluginManager() {
        return createPluginManager();
    }

    default Interceptor getJsApiInterceptor() {
        return createInterceptor();
    }

    default void onLongPressed(String url) {
        onImageLongPress(url);
    }

    default void onPageContentGet(PageContent pageContent) {
        onPageContent(pageContent);
    }
}
