/*
 * Receives the action chosen in ShareDialog, with the decoded QR text or the image bitmap.
 */
package com.telnevio.rainbow.browser;

import android.graphics.Bitmap;

public interface ShareListener {

    void onParseResult(String qr);

    void onShareToFriends(Bitmap b);

    void onShareToTimeline(Bitmap b);

    void onSaveImage(Bitmap b);

    void onFavorite();

}
