/*
 * Holds the shared photo helpers: choosing a camera size, writing bitmaps or raw image buffers to
 * files, mirroring an image loaded through Glide, scaling large images down, building timestamped
 * paths, and registering files with the gallery. One lazily created instance holds only a size
 * comparator. createImagePath supplies the target file that saveBitmap, compressImage and the
 * mirroring path fill, and addToGallery then publishes it.
 */
package android.support.v7;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.Image;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoHelper {
    private static PhotoHelper instance;
    private SizeComparator sizeComparator = new SizeComparator();

    public static PhotoHelper getInstance() {
        if (instance == null) instance = new PhotoHelper();
        return instance;
    }

    /**
     * Sorts the caller's list in place by ascending width. It keeps the first size with both sides
     * of at least 600 and swaps it only for one with a strictly closer aspect ratio, so among
     * equally close sizes the narrowest stays. Example with screen ratio 1.78: 800x600 (1.33) is
     * kept first, 1280x720 (1.78) replaces it, and 1920x1080 (also 1.78) does not. Returns null
     * for an empty list or when no size reaches 600 on both sides.
     */
    public Camera.Size findOptimalSize(List<Camera.Size> sizes, float screenAspectRatio) {
        Camera.Size optimalSize = null;
        Collections.sort(sizes, sizeComparator);
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size size = sizes.get(i);
            if (size.width < 600 || size.height < 600) continue;
            if (optimalSize == null)
                optimalSize = size;
            if (isCloserAspect(size, optimalSize, screenAspectRatio)) {
                optimalSize = size;
            }
        }
        return optimalSize;
    }

    private boolean isCloserAspect(Camera.Size sizeA, Camera.Size sizeB, float screenAspectRatio) {
        // Both ratios are taken long side over short side, so a portrait or landscape size
        // compares the same way.
        float aAspectRatio = sizeA.width > sizeA.height ? (float) sizeA.width / sizeA.height : (float) sizeA.height / sizeA.width;
        float bAspectRatio = sizeB.width > sizeB.height ? (float) sizeB.width / sizeB.height : (float) sizeB.height / sizeB.width;
        float aDiff = aAspectRatio - screenAspectRatio;
        float bDiff = bAspectRatio - screenAspectRatio;
        return Math.abs(aDiff) < Math.abs(bDiff);
    }

    /**
     * Compares width only, so sizes with equal widths count as equal and keep their order under
     * the stable Collections.sort.
     */
    private class SizeComparator implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            return compareWidth((Camera.Size) left, (Camera.Size) right);
        }

        public int compareWidth(Camera.Size left, Camera.Size right) {
            return left.width == right.width ? 0 : left.width > right.width ? 1 : -1;
        }
    }

    /**
     * Deletes any existing file at the path, encodes the bitmap as JPEG at quality 100 in memory,
     * and returns whether writeBytes succeeded.
     */
    public boolean saveBitmap(Bitmap bitmap, String filePath) {
        deleteFile(filePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return writeBytes(baos.toByteArray(), filePath);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    boolean saveImage(Image image, String filePath) {
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        boolean success = writeBytes(bytes, filePath);
        image.close();
        getExifRotation(filePath);
        return success;
    }

    /**
     * Maps the EXIF orientation tag to degrees. ROTATE_180 gives 270, ROTATE_90 gives 180,
     * ROTATE_270 gives 0, and any other value present gives 90. A missing tag or an unreadable
     * file gives 0.
     */
    private int getExifRotation(String filePath) {
        int ret = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null) {
            int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (exifRotation != -1) {
                switch (exifRotation) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        ret = 270;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        ret = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        break;
                    default:
                        ret = 90;
                }
            }
        }
        return ret;
    }

    /**
     * Creates or truncates the file and writes all bytes. Any IOException returns false. close is
     * tried again in finally, and a second close on a closed stream has no effect.
     */
    boolean writeBytes(byte[] bytes, String filePath) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            fos.write(bytes);
            fos.flush();
            fos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) try { fos.close(); } catch (IOException ignored) { }
        }
    }

    interface OnPathCallback {
        void onPathReady(String path);
    }

    /**
     * Glide requests must be started on the main thread, so the load is posted there. The decoded
     * bitmap is flipped left to right, saved under a new path and added to the gallery, and its
     * path is delivered. A failed load delivers null. The outer catch covers only posting the
     * runnable, not errors inside the Glide callbacks.
     */
    void loadMirroredImage(final Activity activity, final String sourcePath, final OnPathCallback callback) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.with(activity).load(sourcePath).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget() {
                        @Override
                        public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation target) {
                            mirrorAndSave((Bitmap) resource, target);
                        }

                        public void mirrorAndSave(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                            String filePath = createImagePath();
                            Matrix matrix = new Matrix();
                            matrix.postScale(-1, 1);
                            Bitmap mirror = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            saveBitmap(mirror, filePath);
                            PhotoHelper.getInstance().addToGallery(activity, filePath);
                            callback.onPathReady(filePath);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            callback.onPathReady(null);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onPathReady(null);
        }
    }

    /**
     * First decodes only the bounds, then derives a whole-number inSampleSize from the longer side
     * divided by 1280, and re-encodes at JPEG quality 85 under a new path. Example: 4000x3000
     * gives 3, which the decoder rounds down to a power of two, so it decodes at 2000x1500. A side
     * under 2560, such as 2000, gives 1 and no downsampling. A square image also keeps 1. The
     * original path is returned when decoding yields null or writing fails.
     */
    public String compressImage(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;
        int raw_width = options.outWidth;
        int raw_height = options.outHeight;
        // 如果宽度大的话根据宽度固定大小缩放
        boolean isHorizontalImg = raw_width > raw_height;
        int size = 1;
        float maxSize = 1280f;
        float realWidth = raw_width;
        float realHeight = raw_height;
        if (isHorizontalImg && realWidth > maxSize) {
            size = (int) (realWidth / maxSize);
        } else if (raw_width < raw_height && realHeight > maxSize) {
            size = (int) (realHeight / maxSize);
        }
        options.inSampleSize = size > 0 ? size : 1;
        // 缩放图片
        Bitmap compressedBitmap = BitmapFactory.decodeFile(filePath, options);
        String newFilePath = createImagePath();
        if (compressedBitmap != null) {
            FileOutputStream baos = null;
            try {
                baos = new FileOutputStream(newFilePath);
                compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                baos.flush();
                baos.close();
                compressedBitmap.recycle();
                return newFilePath;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                compressedBitmap.recycle();
                if (baos != null) try { baos.close(); } catch (IOException ignored) { }
            }
        }
        return filePath;
    }

    /**
     * Builds a path in a fixed folder on external storage and creates the folder when it is
     * missing. Names differ only by the millisecond timestamp, so two calls in the same
     * millisecond return the same path.
     */
    public String createImagePath() {
        final String APP_PHOTO_PATH = Environment.getExternalStorageDirectory() + "/pontos/images";
        File folder = new File(APP_PHOTO_PATH);
        if (!folder.exists()) folder.mkdirs();
        String filePath = folder.getPath() + "/" + "rainbow." + System.currentTimeMillis() + ".jpg";
        return filePath;
    }

    /**
     * A missing file is ignored, and the result of delete is not checked.
     */
    public void deleteFile(String filePath) {
        File pictureFile = new File(filePath);
        if (pictureFile.exists()) {
            pictureFile.delete();
        }
    }

    /**
     * Inserts the decoded picture into MediaStore, then asks the media scanner to index the file.
     * A failed insert only returns null, and the scan broadcast is still sent.
     */
    public void addToGallery(Context context, String filePath) {
        // The display name is the text after the last slash. The whole file is decoded to a
        // full-size bitmap for the insert.
        MediaStore.Images.Media.insertImage(context.getContentResolver(),
                BitmapFactory.decodeFile(filePath),
                filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()), null);
        // 通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
    }
}
