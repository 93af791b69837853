/*
 * Each download call registers a Task in a shared map under that map's lock and starts one thread
 * for it. The thread streams the response into the temp file and sends events through deliver. It
 * ends through finish, which drops the task from the map before the last event is sent. stop only
 * sets a flag that the thread polls between reads. Event wraps one notice as a Runnable, so
 * deliver can run it at once or post it to the main looper.
 */
package android.support.v7;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The file downloader service (route "/file_downloader/service"): downloads a URL to a file on its
 * own thread. The data goes to the target path plus ".temp" and is renamed to the target path when
 * complete. Each download has an id (from its URL and path) that the callback reports first and
 * that stop and open take.
 *
 * ProgressCallback as the downloader uses it: onDateSelected(id, soFar, total) pending,
 * onRangeSelected(id, soFar, total) connected, onTimeSelected(id, soFar, total, bytesPerSecond)
 * progress, onStatusText(id, path) completed, onCountChanged(id, soFar, total) stopped,
 * onMessage(id, error) failed, onModeChanged(id) the same download is running already.
 * asyncMode true calls back on the download thread, false on the main thread.
 */
public class FileDownloaderServiceImpl implements FileDownloaderService {

    private static final String TEMP_SUFFIX = ".temp";

    /**
     * Guarded by its own monitor, because caller threads and download threads both change it. It
     * holds only downloads that have not yet finished.
     */
    private final Map<Integer, Task> tasks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Downloads need no context: paths are absolute.
     */
    @Override
    public void setContext(Context context) {
    }

    @Override
    public void download(Activity activity, String url, String path, boolean asyncMode, ProgressCallback callback) {
        // The same URL and path always give the same id, so a repeat request is recognised as the
        // same download.
        int id = (url + "|" + path).hashCode();
        final Task task;
        // The check and the insert share one lock, so two calls for the same id cannot both start
        // a thread. The loser gets only the duplicate notice.
        synchronized (tasks) {
            if (tasks.containsKey(id)) {
                deliver(asyncMode, new Event(callback, Event.WARN, id, 0, 0, 0, null));
                return;
            }
            task = new Task(id, url, path, asyncMode, callback);
            tasks.put(id, task);
        }
        // With asyncMode this pending notice, like the duplicate one, runs on the thread that
        // called download, because deliver runs the event where it is called.
        deliver(asyncMode, new Event(callback, Event.PENDING, id, 0, 0, 0, null));
        new Thread(task, "file-downloader-" + id).start();
    }

    /**
     * Stops the download; its partly written ".temp" file stays.
     */
    @Override
    public void stop(Activity activity, int id) {
        synchronized (tasks) {
            Task task = tasks.get(id);
            if (task != null) {
                // An unknown or finished id is ignored. The thread notices the flag only after its
                // next read returns.
                task.stopped = true;
            }
        }
    }

    /**
     * Clears a download before it is started again: stops it if it runs and deletes what it had
     * written to path plus ".temp".
     */
    @Override
    public void open(Activity activity, int id, String path) {
        stop(activity, id);
        // File.delete reports failure through its result, which is ignored here, so a missing temp
        // file does nothing.
        new File(path + TEMP_SUFFIX).delete();
    }

    private void deliver(boolean asyncMode, Event event) {
        if (asyncMode) {
            event.run();
        } else {
            // The Handler queue keeps posting order, so main-thread callbacks arrive in the order
            // they were sent.
            mainHandler.post(event);
        }
    }

    private class Task implements Runnable {
        final int id;
        final String url;
        final String path;
        final boolean asyncMode;
        final ProgressCallback callback;
        /**
         * volatile so the download thread sees the flag set by stop without taking the lock.
         */
        volatile boolean stopped;

        Task(int id, String url, String path, boolean asyncMode, ProgressCallback callback) {
            this.id = id;
            this.url = url;
            this.path = path;
            this.asyncMode = asyncMode;
            this.callback = callback;
        }

        @Override
        public void run() {
            File target = new File(path);
            File temp = new File(path + TEMP_SUFFIX);
            int soFar = 0;
            int total = 0;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                int code = connection.getResponseCode();
                // A status outside 200 to 299 becomes an IOException, so it ends in the error
                // callback with a message such as "HTTP 404".
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code);
                }
                // HttpURLConnection gives -1 when the length is unknown, so the connected and
                // progress events can report a total of -1.
                total = connection.getContentLength();
                deliver(asyncMode, new Event(callback, Event.CONNECTED, id, soFar, total, 0, null));

                File folder = target.getParentFile();
                if (folder != null && !folder.exists()) {
                    folder.mkdirs();
                }
                InputStream in = connection.getInputStream();
                // FileOutputStream truncates any existing temp file, so every attempt writes from
                // byte zero.
                OutputStream out = new FileOutputStream(temp);
                try {
                    byte[] buffer = new byte[8192];
                    long start = SystemClock.elapsedRealtime();
                    long lastReport = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        // The block just read when the flag is seen is not written.
                        if (stopped) {
                            break;
                        }
                        out.write(buffer, 0, read);
                        soFar += read;
                        long now = SystemClock.elapsedRealtime();
                        // At most every 100 ms, so the callback is not flooded.
                        if (now - lastReport >= 100) {
                            lastReport = now;
                            // Clamped to 1 ms so the division never divides by zero. Example:
                            // 512000 bytes after 2000 ms gives a speed of 256000 bytes per second.
                            long elapsed = Math.max(now - start, 1);
                            int speed = (int) (soFar * 1000L / elapsed);
                            deliver(asyncMode, new Event(callback, Event.PROGRESS, id, soFar, total, speed, null));
                        }
                    }
                } finally {
                    in.close();
                    out.close();
                }

                if (stopped) {
                    finish(new Event(callback, Event.STOPPED, id, soFar, total, 0, null));
                    return;
                }
                // With an unknown length the total becomes the bytes read, so the last progress
                // event shows full. Example: -1 with 4096 read becomes 4096 of 4096.
                if (total <= 0) {
                    total = soFar;
                }
                deliver(asyncMode, new Event(callback, Event.PROGRESS, id, soFar, total, 0, null));
                // A file already at the target is removed first. A failed rename is thrown and
                // reported as an error, with the temp file left in place.
                if (target.exists()) {
                    target.delete();
                }
                if (!temp.renameTo(target)) {
                    throw new IOException("cannot rename " + temp + " to " + target);
                }
                finish(new Event(callback, Event.COMPLETED, id, soFar, total, 0, path));
            } catch (Exception e) {
                // Every failure ends here, including bad status and rename. String.valueOf turns a
                // null message into the text "null".
                finish(new Event(callback, Event.ERROR, id, soFar, total, 0, String.valueOf(e.getMessage())));
            } finally {
                // Runs on every path, including stop and error.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void finish(Event event) {
            // Removing the task before delivering means a callback that calls download again for
            // the same URL and path starts a new download.
            synchronized (tasks) {
                tasks.remove(id);
            }
            deliver(asyncMode, event);
        }
    }

    /**
     * Values are copied in when the event is built, so a posted event reports the state at that
     * moment.
     */
    private static class Event implements Runnable {
        static final int PENDING = 0;
        static final int CONNECTED = 1;
        static final int PROGRESS = 2;
        static final int COMPLETED = 3;
        static final int STOPPED = 4;
        static final int ERROR = 5;
        static final int WARN = 6;

        final ProgressCallback callback;
        final int type;
        final int id;
        final int soFar;
        final int total;
        final int speed;
        final String text;

        Event(ProgressCallback callback, int type, int id, int soFar, int total, int speed, String text) {
            this.callback = callback;
            this.type = type;
            this.id = id;
            this.soFar = soFar;
            this.total = total;
            this.speed = speed;
            this.text = text;
        }

        @Override
        public void run() {
            // With no callback the download still runs and writes the file, but nothing is told.
            if (callback == null) {
                return;
            }
            switch (type) {
                case PENDING:
                    callback.onDateSelected(id, soFar, total);
                    break;
                case CONNECTED:
                    callback.onRangeSelected(id, soFar, total);
                    break;
                case PROGRESS:
                    callback.onTimeSelected(id, soFar, total, speed);
                    break;
                case COMPLETED:
                    callback.onStatusText(id, text);
                    break;
                case STOPPED:
                    callback.onCountChanged(id, soFar, total);
                    break;
                case ERROR:
                    callback.onMessage(id, text);
                    break;
                case WARN:
                    callback.onModeChanged(id);
                    break;
            }
        }
    }
}
