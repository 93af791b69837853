/*
 * Helpers for download names and display: guessing a file name from a URL and a URL-decoded
 * Content-Disposition header, formatting byte counts with a unit, and extracting a lowercase
 * extension from a URL or file name.
 */
package com.telnevio.pontos.inappbrowser.browser.download;

import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;

class FileUtils {

    static String guessFileName(String url, String mimeType, String contentDisposition) {

        // decode to utf8
        contentDisposition = decodeUtf8(contentDisposition);

        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);

        return fileName;
    }

    /**
     * Returns the input unchanged when it is null, empty or not valid percent-encoding, because
     * the caught exception leaves the variable as it was.
     */
    private static String decodeUtf8(String input) {
        if (!TextUtils.isEmpty(input)) {
            try {
                input = URLDecoder.decode(input, "utf-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return input;
    }

    private static final String BYTES = "bytes";
    private static final String KB = "KB";
    private static final String MB = "MB";
    private static final String GB = "GB";

    /**
     * Negative sizes are shown as zero bytes. The unit thresholds are 1024, 1024² and 1024³; for
     * example, 1536 falls in the KB range and becomes 1.5, formatted as "1.50KB", while 500 stays
     * "500bytes" with no space.
     */
    static String formatSize(int size) {

        if (size < 0) {
            size = 0;
        }

        DecimalFormat df = new DecimalFormat("####.00");
        String fileSize;

        if (size < 1024) {
            fileSize = size + BYTES;
        } else if (size < 1048576) {
            fileSize = df.format((float) size / 1024) + KB;
        } else if (size < 1073741824) {
            fileSize = df.format((float) size / 1024 / 1024) + MB;
        } else {
            fileSize = df.format((float) size / 1024 / 1024 / 1024) + GB;
        }

        return fileSize;
    }

    /**
     * Example: "report.PDF?v=2" becomes "report.PDF" and then "pdf". A name without a dot gives
     * null, and anything from a "%" or "/" after the last dot is dropped.
     */
    static String getExtension(String url) {
        String extension;
        // Remove query
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }

        if (url.lastIndexOf(".") == -1) {
            extension = null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            // Check if there is anything after extension
            if (ext.contains("%")) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.contains("/")) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            extension = ext.toLowerCase();
        }

        return extension;
    }
}
