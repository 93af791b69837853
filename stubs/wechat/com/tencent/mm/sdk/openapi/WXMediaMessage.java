/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), a sign-in/share service: a
 * message to share: title, description, thumbnail and one media object.
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    /**
     * The payload of a message (text, image, web page, video, file).
     */
    public interface IMediaObject {
    }

    /**
     * Stores the thumbnail as JPEG bytes.
     */
    public final void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }
}
