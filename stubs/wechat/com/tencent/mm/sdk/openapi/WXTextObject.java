/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), a sign-in/share service: a text
 * to share.
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
