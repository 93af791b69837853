/*
 * Small org.json helpers: parse a string into a JSONObject, turn any object into one by
 * serialising it with Gson and parsing the result, and test whether a string parses as an object
 * or as a non-empty array.
 */
package android.support.v7;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    public static JSONObject parseObject(String str) throws JSONException {
        return new JSONObject(str);
    }

    public static JSONObject toJsonObject(Object object) throws JSONException {
        return new JSONObject(new Gson().toJson(object));
    }

    public static boolean isJsonObject(String json) {
        boolean success;
        try {
            // Any exception from parsing gives false, after its stack trace is printed.
            parseObject(json);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    public static boolean isJsonArray(String json) {
        boolean success = false;
        try {
            JSONArray arr = new JSONArray(json);
            // "[]" parses without error but still gives false, since only arrays with at least one
            // element count.
            if (arr.length() > 0) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }
}
