/*
 * Turns camera output from CameraManager2 into image files for the recognizers. startCapture asks
 * for one preview frame, and onPreviewFrame collects it. Once the threshold is reached,
 * ProcessFramesTask converts the NV21 data to JPEG on a background thread, compresses the frames
 * that pass ImageValidator, and passes their paths to the current FrameCallback on the main
 * thread. processImage instead takes a full picture and scales it by a rate. The callback, frame
 * list and image path are shared fields that every startCapture call replaces, so a result goes to
 * whichever callback was set last.
 */
package android.support.v7;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FrameCapturer implements Camera.PreviewCallback {

    private Context context;
    private Handler handler = new Handler();
    private FrameCallback callback;
    private ArrayList<byte[]> frames = new ArrayList<>();
    private int frameThreshold;
    private CameraManager2 cameraManager;
    private AsyncTask<ArrayList<byte[]>, String, ArrayList<String>> processTask;

    private String imagePath;

    public FrameCapturer(Context context) {
        this.context = context;
        this.cameraManager = CameraManager2.getInstance();
    }

    /**
     * 开启相机
     * @param cameraId
     * @param callback
     */
    public void verifyCameraOpen(final int cameraId, final CameraOpenCallback callback) {
        // openCamera runs off the calling thread, and onResult is invoked on that new thread
        // rather than the main thread.
        new Thread() {
            @Override
            public void run() {
                boolean result = cameraManager.openCamera(cameraId);
                callback.onResult(result);
            }
        }.start();
    }

    public void startPreview(SurfaceHolder holder, int width, int height, int orientation) {
        cameraManager.startPreview(holder, width, height, orientation);
    }

    /**
     * 从相机预览中抓取一帧
     * @param imagePath
     * @param callback
     */
    public void startCapture(String imagePath, FrameCallback callback) {
        this.imagePath = imagePath;
        // With a threshold of 1 the very first preview frame is processed, so each request yields
        // one image or none.
        this.frameThreshold = 1;
        this.callback = callback;
        // A fresh list keeps frames from an earlier request from being processed again.
        frames = new ArrayList<>();
        cameraManager.requestOneShotPreview(this);
    }

    public void setCameraId(int cameraId) {
        cameraManager.setRotation(cameraId);
    }

    public void processImage(String path, boolean isFront, final double rate, final FrameCallback callback) {
        // The image here comes from a full picture rather than the preview stream.
        cameraManager.takePicture(ImageFileUtils.createImageFile(path), isFront, new CameraManager2.PictureListener() {
            @Override
            public void onPictureSaved(String path) {
                if (callback != null) {
                    ArrayList<String> images = new ArrayList<>();
                    // The saved picture is scaled by rate with rotation 0 in landscape mode, and
                    // then the unscaled file is removed. The list passed on always holds exactly
                    // this one path.
                    String result = ImageFileUtils.compressImageScaled(context, path, 0, rate, Constant.MODE_LANDSCAPE);
                    images.add(result);
                    ImageFileUtils.deleteFile(path);
                    callback.onFaces(images);
                }
            }

            @Override
            public void onPictureFailed() {
                // A failed picture is reported the same way as a frame with no usable face.
                if (callback != null) { callback.onNoFaces(); }
            }
        });
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames collect until frameThreshold is reached. Below it, another one-shot preview frame
        // is requested 200 ms later.
        frames.add(data);
        if (frames.size() >= frameThreshold) {
            processTask = new ProcessFramesTask();
            processTask.execute(frames);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() { cameraManager.requestOneShotPreview(FrameCapturer.this); }
            }, 200);
        }
    }

    /**
     * 回调结果：
     * 1. 获取到有效图片
     * 2. 没有获取到有效图片
     */
    public interface FrameCallback {
        void onFaces(ArrayList<String> images);
        void onNoFaces();
    }

    public interface CameraOpenCallback {
        void onResult(boolean result);
    }

    private class ProcessFramesTask extends AsyncTask<ArrayList<byte[]>, String, ArrayList<String>> {

        @Override
        protected ArrayList<String> doInBackground(ArrayList<byte[]>[] frames) {
            // The varargs array holds the one list passed to execute, and processFrames reads only
            // its first element.
            return processFrames(frames);
        }

        @Override
        protected void onPostExecute(ArrayList<String> images) { deliverResults(images); }

        protected ArrayList<String> processFrames(ArrayList<byte[]>... items) {
            ArrayList<String> images = new ArrayList<>();
            for (byte[] data : items[0]) {
                // The preview size is read for each frame, and the whole w by h area is encoded.
                Camera.Size size = cameraManager.getPreviewSize();
                int w = size.width;
                int h = size.height;
                try {
                    String path = ImageFileUtils.createImageFile(imagePath);
                    FileOutputStream out = new FileOutputStream(path);
                    Rect rect = new Rect(0, 0, w, h);
                    YuvImage yuv = new YuvImage(data, ImageFormat.NV21, w, h, null);
                    // Quality 100 keeps the intermediate JPEG at full quality for the validator
                    // and the final compression step.
                    yuv.compressToJpeg(rect, 100, out);
                    // Frames that fail validation are dropped, so an empty result means no usable
                    // image. Either way the intermediate JPEG is deleted.
                    if (ImageValidator.validate(path)) {
                        String image = ImageFileUtils.compressImage(context, path, cameraManager.getDisplayOrientation(), Constant.MODE_LANDSCAPE);
                        images.add(image);
                        out.flush();
                        out.close();
                        ImageFileUtils.deleteFile(path);
                    } else {
                        out.close();
                        ImageFileUtils.deleteFile(path);
                    }
                } catch (IOException e) {
                    // An I/O error skips only this frame, and the remaining frames are still
                    // processed.
                    Log.e("OCR SDK", e.getMessage());
                }
            }
            return images;
        }

        protected void deliverResults(ArrayList<String> images) {
            // A null callback drops the result, but the frame list is still cleared.
            if (callback != null) {
                if (images.isEmpty()) {
                    callback.onNoFaces();
                } else {
                    callback.onFaces(images);
                }
            }
            frames = new ArrayList<>();
        }
    }
}
