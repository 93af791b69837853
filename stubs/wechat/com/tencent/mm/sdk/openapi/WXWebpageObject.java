/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), a sign-in/share service: a web page link
 * to share.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
