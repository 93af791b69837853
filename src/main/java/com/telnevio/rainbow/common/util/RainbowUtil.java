package com.telnevio.rainbow.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.EncodedStrings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.TypedValue;
import android.webkit.MimeTypeMap;

import org.json.JSONArray;

import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers shared by the app: empty checks, time and date text, HTML conversion of message
 * text, clipboard, network type, MIME types and the reversible encryption of stored passwords.
 */
public class RainbowUtil {

    private static final Pattern ANCHOR = Pattern.compile("<a\\s[^>]*>.*?</a>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern WEB_URL = Pattern.compile("https?://[^\\s<>\"']+",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern WEBAPP_URL = Pattern.compile("yzl-wp://[^\\s<>\"']+");
    private static final Pattern BACKGROUND_SPAN = Pattern.compile(
            "<span\\s+style=\"[^\"]*background(?:-color)?\\s*:\\s*([^;\"]+)[^\"]*\"\\s*>(.*?)</span>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * True for null, an empty string, collection, map or array, and a number equal to 0.
     */
    public static boolean isEmptyValue(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() == 0;
        }
        return false;
    }

    public static boolean isEmpty(Object value) {
        return isEmptyValue(value);
    }

    public static Long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Milliseconds since local midnight.
     */
    public static int getTimeOfDayMillis() {
        Calendar now = Calendar.getInstance();
        return ((now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)) * 60
                + now.get(Calendar.SECOND)) * 1000 + now.get(Calendar.MILLISECOND);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Fills a format string such as "%1$s天前" with the given arguments.
     */
    public static String formatString(String format, String[] args) {
        return String.format(format, (Object[]) args);
    }

    public static String formatWithArgs(String format, String[] args) {
        return formatString(format, args);
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html);
    }

    /**
     * Message text as spans. yzl-style tags are kept as literal text, for the message view to turn
     * into background colours.
     */
    public static Spanned htmlToSpannable(String html) {
        if (html == null) {
            return new SpannableString("");
        }
        String kept = html.replaceAll("<(/?yzl-style[^>]*)>", "&lt;$1&gt;");
        return Html.fromHtml(kept);
    }

    /**
     * The text of a message with its markup removed, as read aloud.
     */
    public static CharSequence formatText(String text) {
        return fromHtml(text);
    }

    /**
     * Plain text with web addresses made clickable.
     */
    public static CharSequence linkify(String text) {
        SpannableString spannable = new SpannableString(text);
        Linkify.addLinks(spannable, Linkify.WEB_URLS);
        return spannable;
    }

    /**
     * Wraps bare http(s) addresses that are not already inside a link in an anchor.
     */
    public static String convertHtmlLinks(String html) {
        return wrapOutsideAnchors(html, WEB_URL);
    }

    /**
     * Wraps bare web-app addresses (yzl-wp://token) in an anchor, so the message view opens them.
     */
    public static String convertRainbowLinks(String html) {
        return wrapOutsideAnchors(html, WEBAPP_URL);
    }

    /**
     * Turns spans with a background colour into yzl-style tags, which the message view draws.
     */
    public static String convertYzlStyles(String html) {
        Matcher matcher = BACKGROUND_SPAN.matcher(html);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String replacement = "<yzl-style background=\"" + matcher.group(1).trim() + "\">"
                    + matcher.group(2) + "</yzl-style>";
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private static String wrapOutsideAnchors(String html, Pattern link) {
        StringBuilder out = new StringBuilder();
        Matcher anchors = ANCHOR.matcher(html);
        int last = 0;
        while (anchors.find()) {
            out.append(wrapLinks(html.substring(last, anchors.start()), link));
            out.append(anchors.group());
            last = anchors.end();
        }
        out.append(wrapLinks(html.substring(last), link));
        return out.toString();
    }

    private static String wrapLinks(String text, Pattern link) {
        Matcher matcher = link.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String url = matcher.group();
            matcher.appendReplacement(sb, Matcher.quoteReplacement("<a href=\"" + url + "\">" + url + "</a>"));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    public static ArrayList<String> jsonArrayToList(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public static boolean copyToClipboard(Context context, String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the address in the system's browser or the app that handles it.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * MIME type from the file's extension, or from the content resolver when the extension is
     * unknown.
     */
    public static String getMimeType(String path, Context context) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new java.io.File(path)).toString());
        String type = null;
        if (!TextUtils.isEmpty(extension)) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        }
        if (type == null) {
            type = context.getContentResolver().getType(Uri.fromFile(new java.io.File(path)));
        }
        return type;
    }

    /**
     * "wifi", "2g", "3g", "4g", "mobile" for another cellular type, or "none" without a connection.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "mobile";
        }
    }

    /**
     * The network type sent with every request.
     */
    public static String getNetworkStateString(Context context) {
        return getNetworkType(context);
    }

    /**
     * AES of the text under a key derived from the database key, as Base64. An empty text stays
     * empty.
     */
    public static String encrypt(String plain) {
        if (TextUtils.isEmpty(plain)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, passwordKey());
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reverses encrypt. Text that was not made by encrypt gives "".
     */
    public static String decrypt(String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, passwordKey());
            byte[] plain = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static SecretKeySpec passwordKey() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(EncodedStrings.firstConstant.getBytes(StandardCharsets.UTF_8));
        byte[] key = new byte[16];
        System.arraycopy(digest, 0, key, 0, key.length);
        return new SecretKeySpec(key, "AES");
    }
}
