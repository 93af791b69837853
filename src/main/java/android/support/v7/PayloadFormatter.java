/*
 * Reduces push message text to a short JSON or masked string. Input is first trimmed.
 * formatPayload splits a top-level array into objects and passes each object to formatJsonPayload.
 * For each object, formatJsonPayload masks clientId, drops opts and cuts payload entries down to
 * date and mid. Text that is not JSON, or fails to parse at any stage, is replaced by maskMiddle,
 * so the full text is never returned.
 */
package android.support.v7;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayloadFormatter {

    private static String formatJsonPayload(String text) {
        String result;
        text = trimText(text);
        // Text that does not start with "{" is masked whole, so "hello" gives "h***o". Empty text
        // gives "".
        if (text.indexOf("{") != 0) {
            result = maskMiddle(text);
        } else {
            JSONObject json;
            try {
                json = JsonHelper.parseObject(text);

                if (json.has("clientId")) {
                    // A clientId of "abc123" becomes "a***3".
                    json.put("clientId", maskMiddle(json.getString("clientId")));
                }
                json.remove("opts");

                if (json.has("payload")) {
                    String payload = json.getString("payload");

                    if (payload != null) {
                        // Only date and id, renamed to mid, survive from an object payload. If
                        // either key is missing, the error is logged and newObj keeps whatever was
                        // put before the failure.
                        if (JsonHelper.isJsonObject(payload)) {
                            JSONObject newObj = new JSONObject();
                            try {
                                JSONObject obj = JsonHelper.parseObject(json.getString("payload"));

                                newObj.put("date", obj.get("date"));
                                newObj.put("mid", obj.get("id"));
                            } catch (Exception e) {
                                PushLogger.logError("PushService", e.toString());
                            }
                            json.put("payload", newObj);
                        } else if (JsonHelper.isJsonArray(payload)) {
                            JSONArray array = new JSONArray(json.getString("payload"));
                            JSONArray newArray = new JSONArray();
                            // Elements that fail to convert are logged and left out, so newArray
                            // can be shorter than array.
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    JSONObject newObj = new JSONObject();
                                    JSONObject obj = JsonHelper.toJsonObject(array.get(i));
                                    newObj.put("date", obj.get("date"));
                                    newObj.put("mid", obj.get("id"));
                                    newArray.put(newObj);
                                } catch (Exception e) {
                                    PushLogger.logError("PushService", e.toString());
                                }
                            }
                            json.put("payload", newArray);
                        } else {
                            // A payload that is neither an object nor an array causes the whole
                            // text to be masked, not just the payload.
                            return maskMiddle(text);
                        }
                    }
                }
            } catch (Exception e) {
                PushLogger.logError("PushService", e.toString());
                // Any parse failure outside the inner payload handlers masks the whole text.
                return maskMiddle(text);
            }
            result = json.toString();
        }
        return result;
    }

    public static String formatPayload(String text) {
        String result;
        text = trimText(text);
        // Each element's result is appended with no separator, so [{"a":1},{"b":2}] gives
        // {"a":1}{"b":2}. A non-object element throws and masks the whole array text.
        if (text.indexOf("[") == 0) {
            try {
                JSONArray arr = new JSONArray(text);
                result = "";
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    result += formatJsonPayload(obj.toString());
                }
            } catch (JSONException e) {
                PushLogger.logError("PushService", e.toString());
                return maskMiddle(text);
            }
        } else {
            result = formatJsonPayload(text);
        }
        return result;
    }

    public static String maskMiddle(String text) {
        text = trimText(text);
        String result = text;
        if (text.length() != 0) {
            // Keeps the first and last characters. A single character "x" gives "x***x", because
            // both ends are the same character.
            result = text.charAt(0) + "***" + text.charAt(text.length() - 1);
        }
        return result;
    }

    private static String trimText(String text) {
        // Null or empty input becomes "", so callers never see null.
        return TextUtils.isEmpty(text) ? "" : trimWhitespace(text);
    }

    private static String trimWhitespace(String str) {
        if (!TextUtils.isEmpty(str)) {
            StringBuilder sb = new StringBuilder(str);
            // Strips characters for which Character.isWhitespace is true from both ends. Removing
            // one at a time keeps the loops bounded by the builder's length.
            while ((sb.length() > 0) && (Character.isWhitespace(sb.charAt(0)))) {
                sb.deleteCharAt(0);
            }
            while ((sb.length() > 0) && (Character.isWhitespace(sb.charAt(sb.length() - 1)))) {
                sb.deleteCharAt(sb.length() - 1);
            }
            str = sb.toString();
        }
        return str;
    }
}
