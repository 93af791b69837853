package com.telnevio.pontos.inappbrowser.browser.download;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Passes the progress of the browser's file downloads to the download list screen that is open.
 * Paths are those of the finished files; while downloading, the file is path + ".temp".
 */
public class DownloadNotifier {

    public interface DownloadListener2 {
        void onProgressUpdate(String path, int downloaded, int total);

        void onDownloadFailed(String path);

        void onDownloadFinished(String path);
    }

    private static final DownloadNotifier INSTANCE = new DownloadNotifier();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private WeakReference<DownloadListener2> listenerRef;

    public static DownloadNotifier getInstance() {
        return INSTANCE;
    }

    /**
     * The last registered screen gets the updates; it is held weakly, so a closed screen drops out.
     */
    public void register(DownloadListener2 listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public void notifyProgress(final String path, final int downloaded, final int total) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener2 listener = getListener();
                if (listener != null) {
                    listener.onProgressUpdate(path, downloaded, total);
                }
            }
        });
    }

    public void notifyFailed(final String path) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener2 listener = getListener();
                if (listener != null) {
                    listener.onDownloadFailed(path);
                }
            }
        });
    }

    public void notifyFinished(final String path) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener2 listener = getListener();
                if (listener != null) {
                    listener.onDownloadFinished(path);
                }
            }
        });
    }

    private DownloadListener2 getListener() {
        return listenerRef == null ? null : listenerRef.get();
    }
}
