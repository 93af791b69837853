/*
 * Stand-in for the Apache Cordova 3.x API (org.apache.cordova): file helpers for plugins.
 */
package org.apache.cordova;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.Locale;

public class FileHelper {

    /**
     * Returns the mime type of the data behind a content:// URI (asked of the content resolver) or
     * of a path or file:// URL (from its extension); null when it can't be told.
     */
    public static String getMimeType(String uriString, CordovaInterface cordova) {
        Uri uri = Uri.parse(uriString);
        if (uriString.startsWith("content://")) {
            return cordova.getActivity().getContentResolver().getType(uri);
        }
        String path = uri.getPath() != null ? uri.getPath() : uriString;
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        String extension = path.substring(dot + 1).toLowerCase(Locale.US);
        if (extension.equals("3ga")) {
            return "audio/3gpp";
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
