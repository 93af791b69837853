/*
 * Serves downloaded files over local HTTP. start binds the socket and runs an accept loop on its
 * own thread, and each connection is handed to a new thread. That thread reads the request line
 * and headers, resolves the file through findFile using DownloadManager's records, and streams it
 * with sendFile. Every response closes the connection. stop closes the server socket, which ends
 * the accept loop.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.download;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Local HTTP server on 127.0.0.1:59923 that lets a page play or open the files it downloaded:
 * GET /media/LOCAL_ID?appId=APP_ID answers with the file of that download record when the record
 * belongs to that app and to this server's user. Single byte ranges ("Range: bytes=a-b") are
 * served, so video players can seek.
 */
public class LocalFileServer {
    public static final int PORT = 59923;
    private static final String TAG = "LocalFileServer";

    private final Context context;
    private final String uid;
    private ServerSocket serverSocket;
    private Thread acceptThread;

    public LocalFileServer(Context context, String uid) {
        this.context = context;
        this.uid = uid;
    }

    public void start() throws IOException {
        // Bound to the loopback address only, with a backlog of 16; a second start while the port
        // is taken throws from here.
        serverSocket = new ServerSocket(PORT, 16, InetAddress.getByName("127.0.0.1"));
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // After stop, accept throws and isClosed becomes true, so the loop ends.
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        // One thread per connection, so a slow client does not hold up the others.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }).start();
                    } catch (IOException e) {
                        // The exception that close causes in accept is expected and not logged.
                        if (!serverSocket.isClosed()) {
                            Log.w(TAG, e.toString());
                        }
                    }
                }
            }
        });
        acceptThread.start();
    }

    public boolean isAlive() {
        return serverSocket != null && !serverSocket.isClosed() && acceptThread != null && acceptThread.isAlive();
    }

    public void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            Log.w(TAG, e.toString());
        }
    }

    private void serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String requestLine = reader.readLine();
            String range = null;
            String line;
            // Headers are read up to the blank line; only Range is kept, and its name is matched
            // without regard to case.
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                if (line.toLowerCase().startsWith("range:")) {
                    range = line.substring("range:".length()).trim();
                }
            }
            OutputStream out = socket.getOutputStream();
            // requestLine is null when the client closes before sending anything; the empty array
            // then leads to 405.
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length < 2 || !("GET".equals(parts[0]) || "HEAD".equals(parts[0]))) {
                writeStatus(out, "405 Method Not Allowed");
                return;
            }
            // A host is prefixed so that Uri parses the path and query: "/media/7?appId=a" gives
            // the segments media and 7, and appId a.
            File file = findFile(Uri.parse("http://localhost" + parts[1]));
            if (file == null) {
                writeStatus(out, "404 Not Found");
                return;
            }
            sendFile(out, file, range, "HEAD".equals(parts[0]));
        } catch (IOException e) {
            Log.w(TAG, e.toString());
        } finally {
            try {
                // Closed on every path, including the early 405 and 404 answers.
                socket.close();
            } catch (IOException e) {
                Log.w(TAG, e.toString());
            }
        }
    }

    /**
     * The file of /media/LOCAL_ID?appId=APP_ID, or null when the record is missing, belongs to
     * another app or user, or has no file.
     */
    protected File findFile(Uri uri) {
        // Only /media/LOCAL_ID is accepted; more or fewer segments give null and so 404.
        if (uri.getPathSegments().size() != 2 || !"media".equals(uri.getPathSegments().get(0))) {
            return null;
        }
        DownloadInfo info = ApiService.getDownloadManager(context).getDownloadInfoByLocalId(uri.getPathSegments().get(1));
        String appId = uri.getQueryParameter("appId");
        if (info == null || appId == null || !appId.equals(info.getAppId())
                || (uid != null && info.getUid() != null && !uid.equals(info.getUid()))) {
            return null;
        }
        File file = new File(info.getFileSavePath());
        // A missing file or a directory gives null, which answers 404.
        return file.isFile() ? file : null;
    }

    private void sendFile(OutputStream out, File file, String range, boolean headOnly) throws IOException {
        long length = file.length();
        long start = 0;
        long end = length - 1;
        boolean partial = false;
        // Only a single range is handled; a header with a comma, or one not in bytes, gets the
        // whole file with 200.
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            // The limit -1 keeps an empty last part, so "200-" splits into "200" and "".
            String[] bounds = range.substring("bytes=".length()).split("-", -1);
            try {
                if (bounds[0].isEmpty()) {
                    // Suffix form: "bytes=-300" on a 1000-byte file gives start 700 and end 999.
                    start = Math.max(0, length - Long.parseLong(bounds[1]));
                } else {
                    start = Long.parseLong(bounds[0]);
                    if (!bounds[1].isEmpty()) {
                        // An end past the file is clamped: "bytes=200-5000" on a 1000-byte file
                        // gives 200 to 999.
                        end = Math.min(end, Long.parseLong(bounds[1]));
                    }
                }
                partial = true;
            } catch (NumberFormatException e) {
                // A bound that is not a number falls back to the whole file with 200.
                partial = false;
            }
            // For example, "bytes=1000-" on a 1000-byte file starts at the length and is answered
            // 416.
            if (partial && (start > end || start >= length)) {
                out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + length
                        + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                out.flush();
                return;
            }
        }
        // Bytes to send, bounds included: 200 to 999 gives 800; an empty file without a range
        // gives 0.
        long count = end - start + 1;
        StringBuilder header = new StringBuilder();
        header.append(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        header.append("Content-Type: ").append(mimeType(file)).append("\r\n");
        header.append("Accept-Ranges: bytes\r\n");
        header.append("Content-Length: ").append(count).append("\r\n");
        if (partial) {
            header.append("Content-Range: bytes ").append(start).append('-').append(end).append('/').append(length).append("\r\n");
        }
        header.append("Connection: close\r\n\r\n");
        out.write(header.toString().getBytes("UTF-8"));
        // HEAD gets the same headers, including Content-Length, but no body.
        if (!headOnly) {
            InputStream in = new FileInputStream(file);
            try {
                if (start > 0) {
                    in.skip(start);
                }
                byte[] buffer = new byte[8192];
                long left = count;
                int read;
                // Reads at most the bytes left, so a range stops at its end, and ends early if the
                // file is shorter than expected.
                while (left > 0 && (read = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                    out.write(buffer, 0, read);
                    left -= read;
                }
            } finally {
                in.close();
            }
        }
        out.flush();
    }

    private static String mimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The extension after the last dot is lowercased before lookup; no dot or an unknown
        // extension gives application/octet-stream.
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * Used for the bodiless 405 and 404 answers.
     */
    private static void writeStatus(OutputStream out, String status) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        out.flush();
    }
}
