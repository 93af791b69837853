/*
 * Stand-in for the company backend (test support, not app code): small JSON and hashing helpers
 * shared by the stand-in server's handlers.
 */
package com.telnevio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

final class Json {
    private Json() {
    }

    /** The value as text: "" when missing or null; the first key present wins. */
    static String s(JsonElement o, String... keys) {
        for (String k : keys) {
            JsonElement e = o instanceof JsonObject ? ((JsonObject) o).get(k) : null;
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return "";
    }

    static long n(JsonElement o, String... keys) {
        return (long) d(o, keys);
    }

    static double d(JsonElement o, String... keys) {
        try {
            return Double.parseDouble(s(o, keys));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonArray a(JsonElement o, String k) {
        JsonElement e = o instanceof JsonObject ? ((JsonObject) o).get(k) : null;
        return e instanceof JsonArray ? (JsonArray) e : new JsonArray();
    }

    static JsonObject o(JsonElement o, String k) {
        JsonElement e = o instanceof JsonObject ? ((JsonObject) o).get(k) : null;
        return e instanceof JsonObject ? (JsonObject) e : new JsonObject();
    }

    /** Adds key/value pairs; values that are no JSON tree yet go through Gson. */
    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : StubServer.GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonObject ok(Object... kv) {
        return put(err(0, "ok"), kv);
    }

    static JsonObject err(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return o;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    /** The object store's etag of a file of up to 4 MB: url-safe base64 of 0x16 + sha1(data). */
    static String etag(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x16);
        out.writeBytes(Store.digest("SHA-1", data));
        return Base64.getUrlEncoder().encodeToString(out.toByteArray());
    }
}
