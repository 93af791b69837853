/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), a small working replacement: one running
 * download. It fetches the URL with HttpURLConnection into the target file (resuming a partial file
 * with a Range request, renaming it to the server's file name if asked), reports progress and the
 * outcome to the RequestCallBack on the main thread, and can be cancelled.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpHandler<T> implements Runnable {
    // onLoading is called at most this often while the data arrives (ms)
    private static final long PROGRESS_RATE = 1000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public enum State {
        WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static State valueOf(int value) {
            for (State state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return FAILURE;
        }
    }

    private final String url;
    private final String fileSavePath;
    private final boolean autoResume;
    private final boolean autoRename;
    private final RequestCallBack<T> callback;
    private volatile State state = State.WAITING;

    public HttpHandler(String url, String fileSavePath, boolean autoResume, boolean autoRename, RequestCallBack<T> callback) {
        this.url = url;
        this.fileSavePath = fileSavePath;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callback = callback;
    }

    public State getState() {
        return state;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callback;
    }

    public boolean isCancelled() {
        return state == State.CANCELLED;
    }

    /**
     * Stops the download; the partial file stays for a later resume.
     */
    public void cancel() {
        if (state == State.SUCCESS || state == State.FAILURE || state == State.CANCELLED) {
            return;
        }
        state = State.CANCELLED;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onCancelled();
            }
        });
    }

    @Override
    public void run() {
        if (isCancelled()) {
            return;
        }
        state = State.STARTED;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        HttpURLConnection connection = null;
        try {
            File target = new File(fileSavePath);
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long existing = autoResume && target.isFile() ? target.length() : 0;

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (existing > 0) {
                connection.setRequestProperty("RANGE", "bytes=" + existing + "-");
            }
            int code = connection.getResponseCode();
            if (code == 416 && existing > 0) {
                // The file is already complete
                succeed(connection, target);
                return;
            }
            if (code >= 300) {
                throw new HttpException(code, connection.getResponseMessage());
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long current = append ? existing : 0;
            long length = connection.getContentLength();
            final long total = length < 0 ? -1 : length + current;

            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target, append);
            try {
                byte[] buffer = new byte[8192];
                long lastReport = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (isCancelled()) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    state = State.LOADING;
                    long now = SystemClock.uptimeMillis();
                    // The interval is fixed at one second here, whereas xUtils takes it from the
                    // callback's own rate setting, which also defaults to one second.
                    if (now - lastReport >= PROGRESS_RATE) {
                        lastReport = now;
                        reportProgress(total, current);
                    }
                }
                out.flush();
            } finally {
                out.close();
                in.close();
            }
            reportProgress(total, current);

            if (autoRename) {
                target = renameToServerName(connection, target);
            }
            succeed(connection, target);
        } catch (final HttpException e) {
            fail(e);
        } catch (IOException e) {
            fail(new HttpException(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // Names the file as the server's Content-Disposition says (unless a file of that name exists)
    private File renameToServerName(HttpURLConnection connection, File target) {
        String disposition = connection.getHeaderField("Content-Disposition");
        if (disposition == null) {
            return target;
        }
        Matcher m = Pattern.compile("filename\\*?=\"?([^\";]+)\"?").matcher(disposition);
        if (!m.find()) {
            return target;
        }
        String name = m.group(1);
        if (name.contains("''")) {
            // filename*=charset''name
            name = name.substring(name.indexOf("''") + 2);
        }
        try {
            name = URLDecoder.decode(name, "UTF-8");
        } catch (Exception e) {
            // keep the name as it stands
        }
        name = new File(name).getName();
        if (TextUtils.isEmpty(name)) {
            return target;
        }
        File renamed = new File(target.getParent(), name);
        while (renamed.exists()) {
            renamed = new File(target.getParent(), System.currentTimeMillis() + name);
        }
        return target.renameTo(renamed) ? renamed : target;
    }

    private void reportProgress(final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!isCancelled()) {
                    callback.onLoading(total, current, false);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void succeed(HttpURLConnection connection, File file) {
        state = State.SUCCESS;
        final ResponseInfo<T> info = new ResponseInfo<T>(connection, (T) file, false);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(info);
            }
        });
    }

    private void fail(final HttpException e) {
        if (isCancelled()) {
            return;
        }
        state = State.FAILURE;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e, e.getMessage());
            }
        });
    }

    private static void post(Runnable r) {
        MAIN.post(r);
    }
}
