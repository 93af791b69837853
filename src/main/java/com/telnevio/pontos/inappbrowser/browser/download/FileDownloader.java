/*
 * Downloads one URL on its own thread, sending the optional cookie and user agent. Data is
 * streamed to target + ".temp", and that file is renamed to the target once the stream ends. Every
 * step is reported to DownloadNotifier under the target's absolute path: progress after each read,
 * then finished, or failed on any IOException. As a Thread, each instance is meant to be started
 * once.
 */
package com.telnevio.pontos.inappbrowser.browser.download;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file of a page into the browser's download folder on its own thread. The data goes
 * to target + ".temp", which is renamed to target when complete; DownloadNotifier hears of each
 * step.
 */
public class FileDownloader extends Thread {
    private static final String TAG = "FileDownloader";

    private final String url;
    private final String cookie;
    private final String userAgent;
    private final File target;

    public FileDownloader(String url, String cookie, String userAgent, File target) {
        this.url = url;
        this.cookie = cookie;
        this.userAgent = userAgent;
        this.target = target;
    }

    @Override
    public void run() {
        // The final path names the download in all notifications, even while the data is still in
        // the temp file.
        String path = target.getAbsolutePath();
        File temp = new File(path + ".temp");
        DownloadNotifier notifier = DownloadNotifier.getInstance();
        HttpURLConnection connection = null;
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (!TextUtils.isEmpty(cookie)) {
                connection.setRequestProperty("Cookie", cookie);
            }
            if (!TextUtils.isEmpty(userAgent)) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            // A connection that stalls for 10 s, or a read that stalls for 15 s, ends in the
            // IOException path.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            // This is -1 when the server sends no length, and it is passed on unchanged as the
            // total.
            int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int downloaded = 0;
                int read;
                // Progress is reported after every read of up to 8192 bytes, and each report posts
                // one Runnable to the main thread.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloaded += read;
                    notifier.notifyProgress(path, downloaded, total);
                }
            } finally {
                out.close();
                in.close();
            }
            // The old file is removed first so that renameTo is not blocked by an existing target.
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot rename " + temp);
            }
            notifier.notifyFinished(path);
        } catch (IOException e) {
            Log.w(TAG, url + ": " + e);
            temp.delete();
            notifier.notifyFailed(path);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
