/*
 * Asks the media scanner to index one file: the constructor connects, onMediaScannerConnected
 * starts the scan, and onScanCompleted disconnects, so each instance handles a single path.
 */
package com.telnevio.rainbow.common.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private MediaScannerConnection connection;
    private String filePath;

    public MediaScanner(Context context, String filePath) {
        this.filePath = filePath;
        this.connection = new MediaScannerConnection(context, this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(filePath, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }

}
