package com.telnevio.rainbow.main.features.filemanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.telnevio.rainbow.common.base.RainbowApplication;

import java.io.File;
import java.util.Locale;

/**
 * Builds the intent that hands a local file to another app ("open with").
 */
public class FileOpener {

    /**
     * An ACTION_VIEW intent typed by the file's extension (any type when the extension is
     * unknown), or null when the file does not exist. From Android 7 the file goes out through
     * the app's file provider with read permission.
     */
    public static Intent getOpenIntent(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists() || file.isDirectory()) {
            return null;
        }

        String name = file.getName();
        String ext = name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) {
            mime = "*/*";
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context context = RainbowApplication.getAppContext();
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".file.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mime);
        return intent;
    }
}
