/*
 * Wraps one legacy Camera for capture screens, in the order openCamera, startPreview with the
 * surface and screen rotation, takePicture or requestOneShotPreview, then releaseCamera.
 * openCamera caches a Parameters object that startPreview fills with sizes, focus mode and
 * rotation before setCameraDisplayOrientation applies it in one setParameters call. The previewing
 * flag gates both startPreview and takePicture, and getInstance offers a lazily created shared
 * instance.
 */
package android.support.v7;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class CameraManager2 {

    /**
     * Null until openCamera succeeds and again after releaseCamera; several methods skip their
     * work while it is null.
     */
    private Camera camera;
    private Camera.Parameters parameters;
    private Camera.Size previewSize;
    /**
     * True after a successful startPreview; after a capture it takes the restartPreview value, and
     * releaseCamera clears it.
     */
    private boolean previewing;
    private int displayOrientation;
    private int cameraId;

    public CameraManager2() {

        this.previewing = false;
        this.cameraId = 0;
    }

    /**
     * When camera take a picture,this interface call.
     */
    public interface PictureListener {

        void onPictureSaved(String filePath);

        void onPictureFailed();
    }

    /**
     * 获取相机管理器实例，如果实例为空则创建。
     * 采用单例模式的私有静态内部类实现。
     *
     * @return 相机管理器实例
     */
    public static CameraManager2 getInstance() {

        return SingletonHolder.INSTANCE;
    }

    /**
     * 打开指定ID的相机。
     *
     * @param cameraId 摄像头ID。0为后置摄像头，1为前置摄像头。
     * @return 是否成功打开相机
     */
    public boolean openCamera(int cameraId) {

        // Stored even if opening fails; setCameraDisplayOrientation uses it to read the camera's
        // facing and sensor orientation.
        this.cameraId = cameraId;

        try {

            camera = Camera.open(cameraId);
            parameters = camera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);// 设置照片格式

        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 开始预览，但不保存图片。
     *
     * @param holder   预览使用的SurfaceHolder
     * @param rotation 屏幕旋转方向
     * @param width    预览区域宽度
     * @param height   预览区域高度
     */
    public void startPreview(SurfaceHolder holder, int rotation, int width, int height) {

        // A second call while previewing is ignored, as is any call before openCamera succeeds.
        if (isPreviewing() || camera == null) {
            return;
        }

        // 设置最佳照片尺寸
        Camera.Size pictureSize = PhotoHelper.getInstance().findOptimalSize(parameters.getSupportedPictureSizes(), aspectRatio(width, height));
        // aspectRatio divides the longer side by the shorter, so 1080x1920 and 1920x1080 both ask
        // for about 1.78; picture and preview sizes target the same ratio.
        parameters.setPictureSize(pictureSize.width, pictureSize.height);

        // 设置最佳预览尺寸
        previewSize = PhotoHelper.getInstance().findOptimalSize(parameters.getSupportedPreviewSizes(), aspectRatio(width, height));
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        // 设置自动聚焦（如果可以）
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {

            // If the mode is unsupported the camera keeps its existing focus mode.
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        // Must come before startPreview, because this call is where the sizes and focus mode above
        // reach the camera.
        setCameraDisplayOrientation(rotation, parameters);

        try {

            camera.setPreviewDisplay(holder);
            camera.startPreview();
            setPreviewing(true);
        } catch (IOException e) {
            setPreviewing(false);

            e.printStackTrace();
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private void setCameraDisplayOrientation(int rotation, Camera.Parameters parameters) {

        // A rotation value outside the four Surface constants leaves degrees at 0.
        int degrees = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {

            // Example: sensor 270 with screen 90 gives displayOrientation 0 and result 0; sensor
            // 270 with screen 0 gives 270 and result 90.
            this.displayOrientation = (info.orientation + degrees) % 360;
            result = (360 - displayOrientation) % 360;  // compensate the mirror
        } else {  // 后置摄像头

            // Adding 360 keeps the value non-negative: sensor 90 with screen 270 gives
            // (90-270+360)%360 = 180; sensor 90 with screen 0 gives 90.
            result = (info.orientation - degrees + 360) % 360;
            this.displayOrientation = result;
        }

        camera.setDisplayOrientation(result);
        // The JPEG rotation uses the angle before mirror compensation.
        parameters.setRotation(displayOrientation);
        camera.setParameters(parameters);
    }

    /**
     * 关闭相机并释放资源。
     */
    public void releaseCamera() {

        if (camera != null) {

            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            setPreviewing(false);
            camera = null;
        }
    }

    /**
     * Delivers only the next preview frame to callback; ignored when no camera is open.
     */
    public void requestOneShotPreview(Camera.PreviewCallback callback) {

        if (camera != null) {

            camera.setOneShotPreviewCallback(callback);
        }
    }

    public void setRotation(int degree) {

        // Requires an open camera. Reads fresh parameters rather than the cached field, so the
        // next setCameraDisplayOrientation sets rotation back to displayOrientation.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setRotation(degree);
        camera.setParameters(parameters);
    }

    /**
     * 拍照并将照片保存到指定文件。
     *
     * @param filename       照片保存路径
     * @param restartPreview 拍照后是否继续预览
     * @param listener       保存结果回调
     */
    public void takePicture(final String filename, final boolean restartPreview, final PictureListener listener) {

        // Without a running preview nothing is captured and the listener is never called.
        if (isPreviewing() && camera != null) {

            camera.takePicture(shutterCallback, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {

                    // Capture stops the preview; when restartPreview is false the flag drops, so
                    // startPreview will run again.
                    setPreviewing(restartPreview);
                    if (restartPreview) {

                        camera.startPreview();
                    }

                    // The listener hears either onPictureSaved with the same filename or
                    // onPictureFailed, depending on whether PhotoHelper wrote the bytes.
                    if (PhotoHelper.getInstance().writeBytes(data, filename)) {

                        listener.onPictureSaved(filename);
                    } else {

                        listener.onPictureFailed();
                    }
                }
            });
        }
    }

    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            Log.d("OCR SDK", "taking a picture! Shutter!");
        }
    };

    /**
     * Get current preview size. This need call after {@link CameraManager2#startPreview(SurfaceHolder, int, int, int)} run.
     *
     * @return preview size.
     */
    public Camera.Size getPreviewSize() {

        return this.previewSize;
    }

    public int getDisplayOrientation() {

        return this.displayOrientation;
    }

    private float aspectRatio(int width, int height) {

        // Float division, so a zero side gives Infinity or NaN instead of throwing.
        return width > height ? (float) width / height : (float) height / width;
    }

    private boolean isPreviewing() {

        return previewing;
    }

    private void setPreviewing(boolean previewing) {

        this.previewing = previewing;
    }

    /**
     * Single instance of CameraManager2.
     */
    private static class SingletonHolder {
        /**
         * Created by JVM class initialization on the first getInstance call.
         */
        private static final CameraManager2 INSTANCE = new CameraManager2();
    }
}
