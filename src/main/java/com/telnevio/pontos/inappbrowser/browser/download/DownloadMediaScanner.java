/*
 * Asks the system media scanner to index one file. The constructor connects, and the connected
 * callback scans the stored path with a null MIME type so the type is inferred from the extension.
 * The completion callback then disconnects.
 */
package com.telnevio.pontos.inappbrowser.browser.download;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class DownloadMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection connection;

    private String filePath;

    public DownloadMediaScanner(Context context, String filePath) {
        this.filePath = filePath;
        connection = new MediaScannerConnection(context, this);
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
