/*
 * Stand-in for the company backend (test support, not app code): the in-memory store of the
 * stand-in server, seeded from one JSON file (stubs/server/data/seed.json). Every answer of the
 * server is computed from this store and the request; the public getters let tests look inside.
 */
package com.telnevio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    final SecureRandom random = new SecureRandom();
    final JsonObject seed, settings, attendance, stay;
    final Map<String, JsonObject> users = new LinkedHashMap<>();      // by username
    final Map<String, JsonObject> channels = new LinkedHashMap<>();   // by channel id
    final Map<String, JsonObject> favs = new LinkedHashMap<>();       // by fid
    final List<JsonObject> messages, webapps, extensions, adverts, releases, areas, devices, meetings; // devices: call terminals
    final Map<String, String> sessions = new HashMap<>();             // session id -> username
    final Map<String, JsonObject> sms = new HashMap<>();              // sms sid -> record
    final Map<String, JsonObject> uptokens = new HashMap<>();
    final Map<String, JsonObject> files = new HashMap<>();            // key -> meta
    final Map<String, byte[]> blobs = new HashMap<>();
    final List<JsonObject> smsLog = new ArrayList<>(), crashReports = new ArrayList<>(), tracks = new ArrayList<>(),
            actions = new ArrayList<>(), events = new ArrayList<>(), questions = new ArrayList<>(), clockins = new ArrayList<>(), stayReports = new ArrayList<>();
    final List<String> requests = new ArrayList<>();                  // "POST /path", in order
    final List<JsonObject> ocrUploads = new ArrayList<>();            // pictures sent to the OCR service
    final Map<String, JsonObject> faces = new HashMap<>();            // OCR service: biz_info -> face record
    final List<java.util.function.Consumer<JsonObject>> messageListeners = new ArrayList<>(); // the push broker
    private long seq;

    public Store(Path seedFile) throws IOException {
        seed = JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8)).getAsJsonObject();
        settings = Json.o(seed, "settings");
        attendance = Json.o(seed, "attendance");
        stay = Json.o(seed, "stay");
        for (JsonObject u : list("users")) users.put(Json.s(u, "username"), u);
        for (JsonObject c : list("channels")) channels.put(Json.s(c, "id"), c);
        messages = list("messages");
        webapps = list("webapps");
        extensions = list("extensions");
        adverts = list("adverts");
        releases = list("releases");
        areas = list("areas");
        devices = list("devices");
        meetings = list("meetings");
        for (Map.Entry<String, JsonElement> f : Json.o(seed, "files").entrySet())
            putFile(f.getKey(), Base64.getDecoder().decode(Json.s(f.getValue(), "base64")), Json.s(f.getValue(), "type"), f.getKey(), "");
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Json.a(seed, key)) out.add(e.getAsJsonObject());
        return out;
    }

    synchronized String newId(String prefix) {
        return prefix + Long.toString(System.currentTimeMillis(), 36) + (++seq);
    }

    String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    JsonObject userByUid(String uid) {
        for (JsonObject u : users.values()) if (uid.equals(Json.s(u, "uid"))) return u;
        return null;
    }

    /** By log-in name or by a bound phone number. */
    JsonObject userByLogin(String name) {
        for (JsonObject u : users.values())
            if (name.equals(Json.s(u, "username")) || name.equals(Json.s(u, "tel")) && Json.n(u, "is_tel_bind") == 1) return u;
        return null;
    }

    JsonObject sessionUser(String sid) {
        String name = sid == null ? null : sessions.get(sid);
        return name == null ? null : users.get(name);
    }

    String newSession(JsonObject u) {
        String sid = Json.hex(randomBytes(16));
        sessions.put(sid, Json.s(u, "username"));
        return sid;
    }

    /** Ends every session of the user except keep (may be null). */
    void endSessions(String username, String keep) {
        sessions.entrySet().removeIf(e -> e.getValue().equals(username) && !e.getKey().equals(keep));
    }

    JsonObject putFile(String key, byte[] data, String type, String name, String uploader) {
        JsonObject meta = Json.put(new JsonObject(), "key", key, "mimeType", type.isEmpty() ? "application/octet-stream" : type,
                "filename", name, "fsize", data.length, "hash", Json.etag(data), "uploader", uploader, "date", System.currentTimeMillis());
        files.put(key, meta);
        blobs.put(key, data);
        return meta;
    }

    static boolean has(JsonArray a, String v) {
        return a.contains(new JsonPrimitive(v));
    }

    /** The array under k, created when missing (per-user sets: channels, stick, noalert, read, deleted). */
    static JsonArray list(JsonObject o, String k) {
        if (!(o.get(k) instanceof JsonArray)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static void add(JsonArray a, String v) {
        if (!has(a, v)) a.add(v);
    }

    static byte[] digest(String alg, byte[] data) {
        try {
            return MessageDigest.getInstance(alg).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- for tests ----

    public synchronized JsonObject user(String username) {
        return users.get(username);
    }

    /** The last SMS code the server "sent" to this phone number, or null. */
    public synchronized String lastSmsCode(String tel) {
        for (int i = smsLog.size() - 1; i >= 0; i--)
            if (tel.equals(Json.s(smsLog.get(i), "tel"))) return Json.s(smsLog.get(i), "code");
        return null;
    }

    public synchronized boolean hasSession(String username) {
        return sessions.containsValue(username);
    }

    /** Expires the user's sessions, so the app meets errcode 10010013 and logs in again. */
    public synchronized void expireSessions(String username) {
        endSessions(username, null);
    }

    public synchronized byte[] file(String key) {
        return blobs.get(key);
    }

    /** The contents of the files this user (uid) has uploaded. */
    public synchronized List<byte[]> uploads(String uid) {
        List<byte[]> out = new ArrayList<>();
        for (Map.Entry<String, JsonObject> f : files.entrySet())
            if (uid.equals(Json.s(f.getValue(), "uploader"))) out.add(blobs.get(f.getKey()));
        return out;
    }

    public synchronized List<JsonObject> messages(String chid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : messages) if (chid.equals(Json.s(m, "chid"))) out.add(m);
        return out;
    }

    public synchronized List<JsonObject> favs(String username) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : favs.values()) if (Json.s(f, "uid").equals(Json.s(users.get(username), "uid"))) out.add(f);
        return out;
    }

    /** The user favourites a visible message (as from another device); returns the favourite. */
    public synchronized JsonObject addFav(String username, String mid) {
        return Content.favOf(this, users.get(username), mid);
    }

    /** Publishes a channel message, as the company's back office would (its body is also the summary the list shows). */
    public synchronized JsonObject addMessage(String chid, String title, String body) {
        JsonArray content = new JsonArray();
        content.add(Json.put(new JsonObject(), "title", title, "desc", body, "body", body));
        JsonObject m = Json.put(new JsonObject(), "id", newId("m"), "chid", chid, "uid", chid, "date", System.currentTimeMillis(),
                "contents", title, "type", 0, "reply", 1, "share", 1, "content", content);
        messages.add(m);
        for (java.util.function.Consumer<JsonObject> listener : messageListeners) listener.accept(m);
        return m;
    }

    /** The web app with this token as the back office edits it (e.g. offline_vc: its offline package's version, 0 for none). */
    public synchronized JsonObject webapp(String token) {
        for (JsonObject w : webapps) if (token.equals(Json.s(w, "token"))) return w;
        return null;
    }

    /** The video meeting with this number (participants, invited, ...). */
    public synchronized JsonObject meeting(String number) {
        for (JsonObject m : meetings) if (number.equals(Json.s(m, "number"))) return m;
        return null;
    }

    /** Publishes a release of the app with its apk (served at appurl), as the company's back office would. */
    public synchronized JsonObject publishRelease(String vn, int basevc, int minBasevc, byte[] apk) {
        String key = "app-" + vn + ".apk";
        putFile(key, apk, "application/vnd.android.package-archive", key, "");
        JsonObject r = Json.put(new JsonObject(), "_id", newId("rel"), "platform", 0, "branch", "master", "vn", vn, "basevc", basevc,
                "deltavc", 0, "min_basevc", minBasevc, "date", System.currentTimeMillis(), "size", apk.length, "desc", "Release " + vn,
                "open", 1, "mode", 0, "appurl", "/files/" + key, "md5", Json.hex(digest("MD5", apk)));
        releases.add(r);
        return r;
    }

    /** Adds to a published release its patch (bsdiff) from version vn (code vc), served at its url, as the back office would. */
    public synchronized JsonObject addPatch(JsonObject release, String vn, int vc, byte[] patch) {
        String key = "app-" + vn + "-" + Json.s(release, "vn") + ".patch";
        putFile(key, patch, "application/octet-stream", key, "");
        JsonObject p = Json.put(new JsonObject(), "vn", vn, "vc", vc, "size", patch.length, "url", "/files/" + key, "md5", Json.hex(digest("MD5", patch)));
        list(release, "patches").add(p);
        return p;
    }

    /** The API calls received so far, as "POST /api/v2/...", oldest first. */
    public synchronized List<String> requests() { return new ArrayList<>(requests); }
    public synchronized List<JsonObject> crashReports() { return new ArrayList<>(crashReports); }
    public synchronized List<JsonObject> tracks() { return new ArrayList<>(tracks); }
    public synchronized List<JsonObject> actions() { return new ArrayList<>(actions); }
    public synchronized List<JsonObject> events() { return new ArrayList<>(events); }
    /** What users sent to channels (/api/v2/channel/qa) with the answer given, oldest first. */
    public synchronized List<JsonObject> questions() { return new ArrayList<>(questions); }
    public synchronized List<JsonObject> clockins() { return new ArrayList<>(clockins); }
    public synchronized List<JsonObject> stayReports() { return new ArrayList<>(stayReports); }
    /** The pictures the OCR service took in: file_id, biz_info, file_type, data (base64). */
    public synchronized List<JsonObject> ocrUploads() { return new ArrayList<>(ocrUploads); }
}
