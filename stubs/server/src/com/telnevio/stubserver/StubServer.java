/*
 * Stand-in for the company backend (test support, not app code): a small working replacement of
 * the server the app talks to (/login and /api/v2 REST, attendance /api/v1/attend|stay, tracking,
 * crash reports, upload tokens and uploads; the OCR service a page names; the call screen's meeting and
 * contacts services) on the JDK's HTTP server, bound to 127.0.0.1.
 * Start: java com.telnevio.stubserver.StubServer [port] [seedFile], or in process with
 * StubServer.start(port, seed); startHttps(port) serves the same over TLS too (what the app asks
 * for with a fixed https://). Sessions are the "sid" cookie that /login sets.
 */
package com.telnevio.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    public static final int DEFAULT_PORT = 18080;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Handler {
        Object handle(Call c) throws Exception;
    }

    private record Route(boolean auth, Handler handler) {
    }

    /** One request: its JSON body, the session's user, and the status and cookie the answer sets. */
    static final class Call {
        final HttpExchange ex;
        final byte[] raw;
        JsonObject body = new JsonObject(), user;
        String sessionId, setCookie;
        int status = 200;

        Call(HttpExchange ex, byte[] raw) {
            this.ex = ex;
            this.raw = raw;
            try {
                JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                if (e.isJsonObject()) body = e.getAsJsonObject();
            } catch (RuntimeException notJson) {
                // multipart or empty: the body stays empty
            }
            String query = ex.getRequestURI().getRawQuery();   // a GET's parameters
            if ("GET".equals(ex.getRequestMethod()) && query != null)
                for (String kv : query.split("&"))
                    body.addProperty(URLDecoder.decode(kv.split("=", 2)[0], StandardCharsets.UTF_8),
                            kv.contains("=") ? URLDecoder.decode(kv.split("=", 2)[1], StandardCharsets.UTF_8) : "");
        }

        String s(String... keys) {
            return Json.s(body, keys);
        }

        long n(String... keys) {
            return Json.n(body, keys);
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        /** This server as the client reached it, for the URLs that answers carry. */
        String base() {
            return "http://" + (header("Host").isEmpty() ? "127.0.0.1" : header("Host"));
        }

        String abs(String url) {
            return url.startsWith("/") ? base() + url : url;
        }
    }

    private final HttpServer http;
    private HttpsServer https;
    private Path keyStore;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        Account.register(this, store);
        Content.register(this, store);
        Field.register(this, store);
        Ocr.register(this, store);
        Meeting.register(this, store);
    }

    /** Port 0 picks a free port; port() tells which. */
    public static StubServer start(int port, Path seed) throws IOException {
        StubServer server = new StubServer(port, new Store(seed));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        if (https != null) https.stop(0);
        pool.shutdownNow();
    }

    public Store store() {
        return store;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /**
     * Serves the same endpoints and store over TLS as well, on https://127.0.0.1:port (port 0: a free
     * one) with a certificate for 127.0.0.1 made now; returns the port. trustStore() is the device's side.
     */
    public int startHttps(int port) throws Exception {
        keyStore = selfSignedKeys(Files.createTempDirectory("stub-server").resolve("server.p12"), "server");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys(), "stand-in".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::serve);
        https.setExecutor(pool);
        https.start();
        return https.getAddress().getPort();
    }

    /**
     * A trust store (PKCS12, password "stand-in") holding this server's certificate: what a device
     * with the company's CA installed has (the platform's javax.net.ssl.trustStore).
     */
    public Path trustStore() throws Exception {
        java.security.KeyStore trusted = java.security.KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("server", keys().getCertificate("server"));
        Path file = keyStore.resolveSibling("trust.p12");
        try (OutputStream out = Files.newOutputStream(file)) {
            trusted.store(out, "stand-in".toCharArray());
        }
        return file;
    }

    /** Makes a PKCS12 key store (password "stand-in") with a key and certificate for 127.0.0.1 under alias. */
    static Path selfSignedKeys(Path file, String alias) throws IOException, InterruptedException {
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", file.toString(), "-storepass", "stand-in", "-keypass", "stand-in").redirectErrorStream(true).start();
        String out = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) throw new IOException("keytool: " + out);
        return file;
    }

    private java.security.KeyStore keys() throws Exception {
        java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            keys.load(in, "stand-in".toCharArray());
        }
        return keys;
    }

    /** path: "GET /path" for a GET, else a POST; "{room}" stands for the meeting number in /meeting-service/meeting-host/ROOM/.. */
    void route(String path, boolean auth, Handler handler) {
        routes.put(path, new Route(auth, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Route r = routes.get(("GET".equals(ex.getRequestMethod()) ? "GET " : "") + path.replaceFirst("^(" + Meeting.HOST + ")[^/]+/", "$1{room}/"));
            if (r == null) {
                Content.get(store, ex, path);
                return;
            }
            Call c = new Call(ex, readBody(ex));
            Object out;
            synchronized (store) {
                store.requests.add(ex.getRequestMethod() + " " + path);
                c.sessionId = cookie(ex, "sid");
                c.user = store.sessionUser(c.sessionId);
                out = r.auth() && c.user == null ? Json.err(10010013, "登录已失效，请重新登录") : r.handler().handle(c);
            }
            if (c.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", c.setCookie);
            ex.getResponseHeaders().add("X-Reqid", store.newId("r"));
            send(ex, c.status, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(Json.err(-1, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    /** The request body; the tracking client sends it gzipped. */
    private static byte[] readBody(HttpExchange ex) throws IOException {
        byte[] raw;
        try (InputStream in = ex.getRequestBody()) {
            raw = in.readAllBytes();
        }
        if (raw.length == 0 || !"gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) return raw;
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(raw))) {
            return in.readAllBytes();
        }
    }

    private static String cookie(HttpExchange ex, String name) {
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String part : h.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
        return null;
    }

    /** multipart/form-data as field name -> {"filename", "type", "data" (bytes), "value" (text)}. */
    static Map<String, Map<String, Object>> multipart(Call c) {
        Map<String, Map<String, Object>> parts = new HashMap<>();
        String type = c.header("Content-Type");
        if (!type.contains("boundary=")) return parts;
        byte[] delim = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] raw = new byte[c.raw.length + 2];
        raw[0] = '\r';
        raw[1] = '\n';
        System.arraycopy(c.raw, 0, raw, 2, c.raw.length);
        for (int pos = indexOf(raw, delim, 0), next; pos >= 0; pos = next) {
            int head = pos + delim.length + 2, data = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            next = data < 0 ? -1 : indexOf(raw, delim, data);
            if (next < 0) break;
            String h = new String(raw, head, data - head, StandardCharsets.UTF_8);
            byte[] bytes = Arrays.copyOfRange(raw, data + 4, next);
            Map<String, Object> part = new HashMap<>(Map.of("filename", attr(h, "filename"), "data", bytes,
                    "value", new String(bytes, StandardCharsets.UTF_8), "type", ""));
            for (String line : h.split("\r\n"))
                if (line.toLowerCase().startsWith("content-type:")) part.put("type", line.substring(13).trim());
            parts.put(attr(h, "name"), part);
        }
        return parts;
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        return i < 0 ? "" : head.substring(i + key.length() + 4, head.indexOf('"', i + key.length() + 4));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    public static void main(String[] args) throws IOException {
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/server/data/seed.json");
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT, seed);
        System.out.println("stand-in backend listening on " + server.baseUrl() + " (seed " + seed + ")");
    }
}
