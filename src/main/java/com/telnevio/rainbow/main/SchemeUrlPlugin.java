package com.telnevio.rainbow.main;

import android.content.Context;
import android.support.v7.eo;
import android.support.v7.ep;
import android.support.v7.ew;
import android.text.TextUtils;

public class SchemeUrlPlugin implements ew {
    private static String schemeUrl = "";

    @Override
    public void a(Context context) {

    }

    @Override
    public void a(eo data, ep chain) {
        // The key is added only when a scheme URL is set, and the chain is always passed on either
        // way.
        if (!TextUtils.isEmpty(schemeUrl)) {
            data.a("scheme_url", schemeUrl);
        }
        chain.a(data);
    }

    public static void setSchemeUrl(String url) {
        schemeUrl = url;
    }

    public static boolean hasSchemeUrl() {
        return (!TextUtils.isEmpty(schemeUrl));
    }

    /**
     * Resetting to empty makes hasSchemeUrl() return false again.
     */
    public static void clearSchemeUrl() {
        schemeUrl = "";
    }
}
