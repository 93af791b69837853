/*
 * Stand-in for the Apache Cordova 3.x API (org.apache.cordova): the web view client of a Cordova
 * web view; links that name a phone, map, mail, SMS or store go to the app that handles them.
 */
package org.apache.cordova;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CordovaWebViewClient extends WebViewClient {
    private static final String TAG = "CordovaWebViewClient";

    protected CordovaInterface cordova;
    protected CordovaWebView appView;

    public CordovaWebViewClient(CordovaInterface cordova) {
        this.cordova = cordova;
    }

    public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }

    public void setWebView(CordovaWebView view) {
        this.appView = view;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(WebView.SCHEME_TEL) || url.startsWith("sms:") || url.startsWith(WebView.SCHEME_GEO)
                || url.startsWith(WebView.SCHEME_MAILTO) || url.startsWith("market:")) {
            try {
                Intent intent = new Intent(url.startsWith(WebView.SCHEME_TEL) ? Intent.ACTION_DIAL : Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LOG.e(TAG, "Error with " + url + ": " + e.toString());
            }
            return true;
        }
        return false;
    }
}
