package com.valvirex.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Stand-in for the XYLink SDK's JSON helper: hands on to Gson.
 */
public final class JsonUtil {

    private static final Gson GSON = new Gson();
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private JsonUtil() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** Reads the UTF-8 JSON text between the buffer's position and limit. */
    public static <T> T toObject(ByteBuffer buffer, Class<T> type) {
        ByteBuffer copy = buffer.duplicate();
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        return GSON.fromJson(new String(bytes, UTF8), type);
    }

    /** A JSON string element is read as JSON text; any other element is mapped directly. */
    public static <T> T toObject(JsonElement element, Class<T> type) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return GSON.fromJson(element.getAsString(), type);
        }
        return GSON.fromJson(element, type);
    }
}
