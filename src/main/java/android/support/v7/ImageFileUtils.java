package android.support.v7;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files of the OCR screens: each flow keeps its pictures in its own folder ("/photo", "/card",
 * "/face") under the OCR folder on external storage, and removes the folder when its screen ends.
 */
public class ImageFileUtils {

    private static final String TAG = "OCR SDK";

    private static final int JPEG_QUALITY = 90;

    public static String getDirPath(String subDir) {
        return Environment.getExternalStorageDirectory() + "/ocr" + subDir;
    }

    /**
     * A new, unused path for a JPEG in the folder (created if missing), named by the current
     * millisecond.
     */
    public static String createImageFile(String subDir) {
        File dir = new File(getDirPath(subDir));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        int n = 1;
        while (file.exists()) {
            file = new File(dir, System.currentTimeMillis() + "_" + n++ + ".jpg");
        }
        return file.getPath();
    }

    public static void deleteFile(String path) {
        PhotoHelper.getInstance().deleteFile(path);
    }

    public static void deleteDir(String dirPath) {
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDir(file.getPath());
                } else {
                    file.delete();
                }
            }
        }
        dir.delete();
    }

    /**
     * The file's bytes as Base64 without line breaks, the form the OCR server takes; "" if the
     * file can't be read.
     */
    public static String encodeToBase64(String path) {
        try {
            InputStream in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            Log.e(TAG, "can't read " + path, e);
            return "";
        }
    }

    public static String compressImage(Context context, String path, int degree, int mode) {
        return compressImageScaled(context, path, degree, 1.0, mode);
    }

    /**
     * Turns the picture by degree, fits it into the screen's size in the mode's orientation (never
     * enlarging), scales it by rate and saves it as a new JPEG beside the source. Returns the new
     * path, or the source path if the picture can't be decoded or written.
     */
    public static String compressImageScaled(Context context, String path, int degree, double rate, int mode) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int boxWidth = mode == Constant.MODE_LANDSCAPE ? longSide : shortSide;
        int boxHeight = mode == Constant.MODE_LANDSCAPE ? shortSide : longSide;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return path;
        }
        boolean turned = degree % 180 != 0;
        int width = turned ? options.outHeight : options.outWidth;
        int height = turned ? options.outWidth : options.outHeight;
        float scale = Math.min(1f, Math.min((float) boxWidth / width, (float) boxHeight / height)) * (float) rate;

        int sampleSize = 1;
        while (width / (sampleSize * 2) >= width * scale && height / (sampleSize * 2) >= height * scale) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap sampled = BitmapFactory.decodeFile(path, options);
        if (sampled == null) {
            return path;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        float rest = scale * sampleSize;
        matrix.postScale(rest, rest);
        Bitmap result = Bitmap.createBitmap(sampled, 0, 0, sampled.getWidth(), sampled.getHeight(), matrix, true);

        File source = new File(path);
        String target = new File(source.getParentFile(), "c" + System.currentTimeMillis() + "_" + source.getName()).getPath();
        try {
            FileOutputStream out = new FileOutputStream(target);
            result.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            out.flush();
            out.close();
            return target;
        } catch (IOException e) {
            Log.e(TAG, "can't write " + target, e);
            return path;
        } finally {
            if (result != sampled) {
                result.recycle();
            }
            sampled.recycle();
        }
    }

    /**
     * Reads a picked picture, sampled down so its width stays near reqWidth; null if it can't be
     * read.
     */
    public static Bitmap decodeUri(Context context, int reqWidth, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sampleSize = 1;
            while (reqWidth > 0 && options.outWidth / (sampleSize * 2) >= reqWidth) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "can't read " + uri, e);
            return null;
        }
    }
}
