/*
 * Stand-in for the Alipay SDK (com.alipay.sdk), a billing service: recognises Alipay H5 cashier
 * URLs, and answers every payment as unpaid (no payment is made here, so no return URL).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * The order info (the URL's query) when url is an Alipay H5 cashier page, else "".
     */
    public synchronized String fetchOrderInfoFromH5PayUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();
        String query = uri.getEncodedQuery();
        if (("wappaygw.alipay.com".equals(host) || "mclient.alipay.com".equals(host)) && path != null
                && (path.equals("/service/rest.htm") || path.equals("/cashier/mobilepay.htm")
                || path.equals("/home/exterfaceAssign.htm")) && !TextUtils.isEmpty(query)) {
            return query;
        }
        return "";
    }

    /**
     * Pays an order: unpaid here, so the result carries no return URL.
     */
    public synchronized H5PayResultModel h5Pay(String orderInfo, boolean isShowPayLoading) {
        // unpaid: there is no page to return to
        return new H5PayResultModel("");
    }
}
