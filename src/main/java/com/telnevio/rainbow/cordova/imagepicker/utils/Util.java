package com.telnevio.rainbow.cordova.imagepicker.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.telnevio.rainbow.cordova.imagepicker.constant.ImageType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * File and bitmap helpers of ImagePickerPlugin. Photos taken, copies of album images and scaled
 * images are kept in the app's own picture folder ("imagepicker" under the external files dir, or
 * under the internal files dir when there is no external storage).
 */
public class Util {
    private static final String DIR_NAME = "imagepicker";
    // longest side of the preview shown before sending
    private static final int PREVIEW_MAX_SIDE = 1280;
    // longest side of a scaled image: an avatar is shown small, an upload in a chat
    private static final int AVATAR_MAX_SIDE = 640;
    private static final int UPLOAD_MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    public static File getImageDir(Context context) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A new, not yet existing file for a photo.
     */
    public static File createCaptureFile(Context context) {
        return new File(getImageDir(context), "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Writes the JPEG data of a photo taken in the camera dialog to a new file; returns its path.
     */
    public static String saveToSDCard(byte[] data, Context context) throws IOException {
        File file = createCaptureFile(context);
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    public static Bitmap downloadBitmap(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("not an image: " + url);
                }
                return bitmap;
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The image at path, sampled down to about PREVIEW_MAX_SIDE and turned upright.
     */
    public static Bitmap getPreviewImage(String path) {
        return decodeScaled(path, PREVIEW_MAX_SIDE);
    }

    /**
     * The size of the file as the user reads it: "500.0K" below 1 MB, else "2.3M".
     */
    public static String getFileSize(File file) {
        DecimalFormat df = new DecimalFormat("#0.0");
        double kb = file.length() / 1024.0;
        if (kb < 1024) {
            return df.format(kb) + "K";
        }
        return df.format(kb / 1024) + "M";
    }

    /**
     * Whether the file is an image the picker sends (JPEG, PNG, GIF, BMP or WebP).
     */
    public static boolean checkValidMimeType(String path) {
        if (path == null) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String mimeType = options.outMimeType;
        if (mimeType == null) {
            return false;
        }
        mimeType = mimeType.toLowerCase(Locale.US);
        return mimeType.equals("image/jpeg") || mimeType.equals("image/jpg") || mimeType.equals("image/png")
                || mimeType.equals("image/gif") || mimeType.equals("image/bmp") || mimeType.equals("image/x-ms-bmp")
                || mimeType.equals("image/webp");
    }

    /**
     * The file path behind a picked image's Uri. Content that has no file of its own (e.g. from a
     * cloud provider) is copied into the picker's folder first; null when it can't be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // "image:42" names row 42 of the media store's images
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if (split.length == 2) {
                path = queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
        } else {
            path = queryData(context, uri, null, null);
        }
        if (path != null && new File(path).canRead()) {
            return path;
        }
        try {
            File copy = createCaptureFile(context);
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            copy(in, copy);
            return copy.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Whether the file is larger than maxSize KB.
     */
    public static boolean isOverLimit(File file, float maxSize) throws IOException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        return file.length() > maxSize * 1024;
    }

    /**
     * Whether the file already lies in the picker's own folder (a photo taken for it), so it
     * needs no copy.
     */
    public static boolean isCaptured(Context context, String path) {
        File parent = new File(path).getAbsoluteFile().getParentFile();
        return parent != null && parent.equals(getImageDir(context).getAbsoluteFile());
    }

    /**
     * Copies the file into the picker's folder; returns the copy's path.
     */
    public static String copyFile(Context context, String path) throws IOException {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot);
        File copy = new File(getImageDir(context), "COPY_" + System.currentTimeMillis() + extension);
        copy(new FileInputStream(path), copy);
        return copy.getAbsolutePath();
    }

    public static boolean isGif(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outMimeType != null) {
            return "image/gif".equalsIgnoreCase(options.outMimeType);
        }
        return path.toLowerCase(Locale.US).endsWith(".gif");
    }

    /**
     * A JPEG copy of the image, upright, whose longest side is at most 640 px for an avatar and
     * 1280 px for an upload; returns its path.
     */
    public static String createScaledImage(Context context, ImageType imageType, String path) throws IOException {
        int maxSide = imageType == ImageType.USER_AVATAR ? AVATAR_MAX_SIDE : UPLOAD_MAX_SIDE;
        Bitmap bitmap = decodeScaled(path, maxSide);
        if (bitmap == null) {
            throw new IOException("can't decode " + path);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longest = Math.max(width, height);
        if (longest > maxSide) {
            float scale = (float) maxSide / longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File dest = new File(getImageDir(context), "SCALED_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(dest);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return dest.getAbsolutePath();
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    // Decodes with the largest power-of-two sample size that keeps the longest side >= maxSide,
    // then turns the bitmap as the EXIF orientation says.
    private static Bitmap decodeScaled(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longest / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = readRotation(path);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        return bitmap;
    }

    private static int readRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
