/*
 * Holds one process-wide URL string. As a routing interceptor it adds that URL to every postcard
 * under "scheme_url" when it is non-empty, then lets the chain continue. The empty string means no
 * URL, and callers set, test and clear it through the static methods.
 */
package com.telnevio.rainbow.main;

import android.content.Context;
import android.support.v7.IInterceptor;
import android.support.v7.InterceptorCallback;
import android.support.v7.Postcard;
import android.text.TextUtils;

public class SchemeUrlPlugin implements IInterceptor {
    /**
     * Static, so one value is shared across the process; it is only reset by clearSchemeUrl.
     */
    private static String schemeUrl = "";

    @Override
    public void init(Context context) {

    }

    @Override
    public void process(Postcard data, InterceptorCallback chain) {
        if (!TextUtils.isEmpty(schemeUrl)) {
            data.withString("scheme_url", schemeUrl);
        }
        chain.onContinue(data);
    }

    public static void setSchemeUrl(String url) {
        schemeUrl = url;
    }

    public static boolean hasSchemeUrl() {
        return (!TextUtils.isEmpty(schemeUrl));
    }

    public static void clearSchemeUrl() {
        schemeUrl = "";
    }
}
