/*
 * Stand-in for the Alipay SDK (com.alipay.sdk), a billing service: the outcome of an H5 payment;
 * the return URL is the page to show after paying (empty when nothing was paid).
 */
package com.alipay.sdk.util;

public class H5PayResultModel {
    private final String returnUrl;

    public H5PayResultModel(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
