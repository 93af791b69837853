/*
 * Runs a full-screen camera screen that previews, captures and confirms photos, using
 * Camera2Manager with an AutoFitTextureView on API 21 and later and CameraManager3 with a
 * SurfaceView on older releases. The camera is opened only once the preview surface exists and
 * RxPermissions reports the camera and storage permissions granted, and the lifecycle methods
 * close and reopen it. Each captured path is appended to photoPaths by onResult(String), which
 * posts to uiHandler so the screen changes on the main thread. In single-photo mode that shows the
 * shot with cancel and confirm buttons, and in take-photos mode it updates a counter. Confirm
 * either opens the crop screen, returns the list as an activity result, or sends it by local
 * broadcast.
 */
package com.telnevio.pontos.imagepicker.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import com.tbruyelle.rxpermissions.RxPermissions;
import android.support.v7.app.AppCompatActivity;
import rx.functions.Action1;
import com.telnevio.rainbow.main.R;
import android.support.v7.Camera2Manager;
import android.support.v7.CameraManager3;
import android.support.v7.TakePhotoCallback;
import android.support.v7.ToastUtil;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnevio.pontos.imagepicker.view.AutoFitTextureView;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageCameraActivity extends AppCompatActivity implements CameraManager3.CameraCallback,
        TakePhotoCallback, View.OnClickListener {

    /**
     * Builds an explicit intent with no extras, so all three flags read in onCreate default to
     * false and the screen opens in single-photo mode, not from the grid.
     */
    public static Intent newIntent(Context packageContext) {
        Intent intent = new Intent(packageContext, ImageCameraActivity.class);

        return intent;
    }

    /*
     * Flag used to indicate take photo from camera interested.
     */
    private boolean takePhotoMode = false;

    /*
     * Flag used to indicate whether the camera is launched from activity
     * from image grid or from folder sepcifying take photo from camera
     */
    private boolean fromGrid = false;

    /*
     * Flag used in cooperation with fromGrid, if fromGrid is true,
     * then if multipleSelect is true then user can take more then one
     * photos.
     */
    private boolean multipleSelect = false;

    /**
     * Set to the activity itself in onCreate. It is used for toasts and Glide, and
     * requestPermissions casts it to Activity.
     */
    private Context context;

    private LinearLayout choosePhotoLayout;
    private Button takePhotoButton;
    private Button takePhotoBackButton;
    private Button cancelButton;
    private Button confirmButton;
    private Button changeCameraButton;
    private TextView numberTextView;
    private ImageView photoImageView;

    /**
     * Paths reported by successful captures, in capture order. Cancel deletes the first path and
     * replaces the list with a new empty one, and confirm or preview hands the list on.
     */
    private ArrayList<String> photoPaths = new ArrayList<String>();
    /**
     * Last device orientation rounded to 0, 90, 180 or 270 degrees by the orientation listener.
     * Only the camera2 capture path passes it on, just before each shot.
     */
    private int rotation = 0;

    private Camera2Manager camera2;
    /**
     * Toggled between "0" and "1" by the change-camera button. It is reused whenever camera2 is
     * reopened.
     */
    private String camera2CameraId = "0";

    private AutoFitTextureView autoFitTextureView;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private CameraManager3 legacyCamera;

    /**
     * Legacy counterpart of camera2CameraId, toggled between 0 and 1.
     */
    private int legacyCameraId = 0;

    private OrientationEventListener orientationListener;

    /**
     * Drives the camera2 lifecycle from the texture view. It opens the camera when the surface
     * appears, updates the transform when the size changes, and closes the camera when the surface
     * goes away.
     */
    private TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, final int width, final int height) {
            // The camera opens only if RxPermissions reports all three permissions granted. width
            // and height are final so the callback can use them later. A denial shows a toast and
            // finishes the activity.
            requestPermissions(new Action1() {
                @Override
                public void call(final Object args) {
                    onPermissionResult((Boolean) args);
                }

                public void onPermissionResult(Boolean result) {
                    if (result) {
                        camera2.openCamera(ImageCameraActivity.this, camera2CameraId, width, height, camera2Callback);
                    } else {
                        ToastUtil.show(context, R.string.imagepicker_permission_not_required);
                        finish();
                    }
                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            camera2.configureTransform(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            camera2.closeCamera();
            // Under the TextureView contract, returning false leaves releasing the SurfaceTexture
            // to the caller instead of the view.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /**
     * Legacy counterpart of textureListener. After permission it calls initCamera, which reports
     * back through onResult(boolean), and that starts the preview. The camera is released when the
     * surface is destroyed.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            requestPermissions(new Action1() {
                @Override
                public void call(final Object args) {
                    onPermissionResult((Boolean) args);
                }

                public void onPermissionResult(Boolean result) {
                    if (result) {
                        legacyCamera.initCamera(ImageCameraActivity.this, legacyCameraId, ImageCameraActivity.this);
                    } else {
                        ToastUtil.show(context, R.string.imagepicker_permission_not_required);
                        finish();
                    }
                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            legacyCamera.releaseCamera();
        }
    };

    /**
     * Gives Camera2Manager the view to render into and receives the preview size it chose.
     */
    private Camera2Manager.PreviewCallback camera2Callback = new Camera2Manager.PreviewCallback() {
        @Override
        public TextureView getTextureView() {
            return autoFitTextureView;
        }

        @Override
        public void onPreviewSizeChosen(Size previewSize) {
            // In portrait the preview width and height are swapped before setting the ratio. For
            // example, a 1920x1080 size gives an aspect ratio of 1080 by 1920.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // landscape mode
                autoFitTextureView.setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
            } else {
                // portrait mode
                autoFitTextureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
            }
        }
    };

    /**
     * Created while the activity is constructed, so the no-argument Handler binds to the main
     * looper and handleMessage runs on the UI thread. The message's what value is never examined.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hides the shutter and back buttons, shows only photoPaths.get(0), then reveals and
            // enables cancel and confirm and slides them in.
            if (!takePhotoMode) {   // one image mode
                takePhotoButton.setVisibility(View.INVISIBLE);
                takePhotoBackButton.setVisibility(View.INVISIBLE);

                displayPreview(photoPaths.get(0));

                photoImageView.setVisibility(View.VISIBLE);
                choosePhotoLayout.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setEnabled(true);
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setEnabled(true);
                if (changeCameraButton != null) {
                    changeCameraButton.setVisibility(View.INVISIBLE);
                }

                animateButtons();
            } else {
                // Only the counter changes here, with the list size inserted into a format string.
                // After the third capture, for example, it shows 3.
                numberTextView.setText(getString(R.string.imagepicker_take_photo_number, String.valueOf(photoPaths.size())));
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        // Before Jelly Bean, fullscreen is set with a window flag. Later releases set it with a
        // system UI flag on the decor view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        setContentView(R.layout.imagepicker_activity_camera);

        context = this;

        // A missing extra reads as false for each of the three flags.
        takePhotoMode = getIntent().getBooleanExtra("is_take_photos", false);
        fromGrid = getIntent().getBooleanExtra("from_grid", false);
        multipleSelect = getIntent().getBooleanExtra("is_multiple", false);

        takePhotoButton = (Button) findViewById(R.id.button_take_photo);
        takePhotoButton.setOnClickListener(this);
        takePhotoButton.setEnabled(true);

        // In single mode only the back button is looked up, and numberTextView stays null. In
        // take-photos mode takePhotoBackButton stays null, and the counter and preview button are
        // set up instead.
        if (!takePhotoMode) {
            takePhotoBackButton = (Button) findViewById(R.id.button_take_photo_back);
            takePhotoBackButton.setOnClickListener(this);
            takePhotoBackButton.setEnabled(true);

            takePhotoBackButton.setVisibility(View.VISIBLE);
        } else {
            numberTextView = (TextView) findViewById(R.id.textview_number);
            numberTextView.setVisibility(View.VISIBLE);

            Button previewButton = (Button) findViewById(R.id.button_preview_images);
            previewButton.setVisibility(View.VISIBLE);
            previewButton.setOnClickListener(this);
            previewButton.setEnabled(true);
        }

        choosePhotoLayout = (LinearLayout) findViewById(R.id.choose_photo);

        cancelButton = (Button) findViewById(R.id.button_take_photo_cancel);
        cancelButton.setOnClickListener(this);
        // Cancel and confirm start disabled. uiHandler enables them once a captured photo is
        // shown.
        cancelButton.setEnabled(false);

        confirmButton = (Button) findViewById(R.id.button_take_photo_confirm);
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(false);

        photoImageView = (ImageView) findViewById(R.id.imageview_photo);
        photoImageView.setVisibility(View.INVISIBLE);

        /*
         * For Android 5.0+ use autofittextureview
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Android 5.0
            autoFitTextureView = (AutoFitTextureView) findViewById(R.id.autofittextureview);
            autoFitTextureView.setVisibility(View.VISIBLE);
            autoFitTextureView.setSurfaceTextureListener(textureListener);
        } else {
            // Older releases preview on a SurfaceView with a transparent format. Its callback
            // drives the legacy camera.
            surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
            surfaceView.setVisibility(View.VISIBLE);

            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.setFormat(PixelFormat.TRANSPARENT);

            surfaceHolder.addCallback(surfaceCallback);
        }

        // The camera manager is chosen with the same SDK check as the preview view, so only one of
        // camera2 and legacyCamera is ever assigned. Both come from getInstance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            camera2 = Camera2Manager.getInstance();

            // The camera switch button appears only when this check returns true. Otherwise
            // changeCameraButton stays unset and the shutter and cancel paths leave it alone.
            if (camera2.hasMultipleCameras((Activity) this)) {
                initChangeCameraButton();
            }
        } else {
            legacyCamera = CameraManager3.getInstance();

            if (legacyCamera.hasMultipleCameras()) {
                initChangeCameraButton();
            }
        }

        // Rounds to the nearest quarter turn. For example, 100 gives 90, 200 gives 180, 300 gives
        // 270 and 10 gives 0. The unknown-orientation value -1 is below 45, so it also yields 0.
        OrientationEventListener listener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation > 315 || orientation < 45) {

                    rotation = 0;
                } else if (orientation >= 45 && orientation <= 135) {
                    rotation = 90;
                } else if (orientation > 135 && orientation < 225) {
                    rotation = 180;
                } else if (orientation >= 225 && orientation <= 315) {
                    rotation = 270;
                }
            }
        };

        orientationListener = listener;

        // The listener is enabled only when the sensor can report orientation, and onDestroy
        // disables it.
        if (listener.canDetectOrientation()) {
            listener.enable();
        } else {
            listener.disable();
        }
    }

    @Override
    public void onClick(View view) {
        // The ids are tested with separate if statements rather than else-if. Each view has one
        // id, so a click runs at most one branch.
        int resId = view.getId();

        if (resId == R.id.button_take_photo) {
            takePicture();
        }

        if (resId == R.id.button_take_photo_back) {
            finish();
        }

        if (resId == R.id.button_take_photo_cancel) {
            // Restores the capture controls, deletes the first captured file through whichever
            // manager is active, and clears the list.
            photoImageView.setVisibility(View.INVISIBLE);

            takePhotoButton.setVisibility(View.VISIBLE);
            takePhotoBackButton.setVisibility(View.VISIBLE);
            choosePhotoLayout.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            confirmButton.setVisibility(View.INVISIBLE);
            if (changeCameraButton != null) {
                changeCameraButton.setVisibility(View.VISIBLE);
            }

            if (photoPaths != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    camera2.deleteImage(photoPaths.get(0));
                } else {
                    legacyCamera.deleteImage(photoPaths.get(0));
                }
                photoPaths = new ArrayList<String>();
            }

            // Only the legacy path reopens here, by releasing and reinitialising the camera. That
            // restarts the preview through onResult(boolean).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                legacyCamera.releaseCamera();
                legacyCamera.initCamera(ImageCameraActivity.this, legacyCameraId, ImageCameraActivity.this);
            }
        }

        if (resId == R.id.button_take_photo_confirm) {
            // From the grid in single mode, the first path goes to ImageCropActivity with request
            // code 1007. From the grid in multiple mode, the whole list is returned with result
            // code 1005. Otherwise the list is broadcast. The last two cases finish the activity.
            if (fromGrid) {
                if (!multipleSelect) {
                    Intent intent = new Intent(this, ImageCropActivity.class);
                    intent.putExtra("extra_crop_image", photoPaths.get(0));
                    startActivityForResult(intent, 1007);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("extra_result_items_take_photo", photoPaths);
                    setResult(1005, intent);
                    finish();
                }
            } else {
                finishWithPhotos(photoPaths);
            }
        }

        // Flips the camera id, then reopens camera2 at the texture view's current size, or
        // releases and reinitialises the legacy camera.
        if (resId == R.id.button_change_camera) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (camera2CameraId.equals("0")) {
                    camera2CameraId = "1";
                } else {
                    camera2CameraId = "0";
                }

                camera2.closeCamera();
                camera2.openCamera(this, camera2CameraId, autoFitTextureView.getWidth(), autoFitTextureView.getHeight(), camera2Callback);
            } else {
                if (legacyCameraId == 0) {
                    legacyCameraId = 1;
                } else {
                    legacyCameraId = 0;
                }

                legacyCamera.releaseCamera();
                legacyCamera.initCamera(ImageCameraActivity.this, legacyCameraId, this);
            }
        }

        // Opens ImageGridActivity with the captured list and the from_camera flag under request
        // code 1006. An empty list shows a toast instead.
        if (resId == R.id.button_preview_images) {
            if (photoPaths != null && photoPaths.size() > 0) {
                Intent intent = new Intent(this, ImageGridActivity.class);
                intent.putExtra("extra_result_items_take_photo", photoPaths);
                intent.putExtra("from_camera", true);
                startActivityForResult(intent, 1006);
            } else {
                ToastUtil.show(this, R.string.imagepicker_no_take_photo);
            }
        }
    }

    /**
     * The camera2 background thread starts before any open. If the texture is already available,
     * the available callback has already run, so the camera is opened directly. Otherwise the
     * listener is set again. The legacy path reattaches the callback and reinitialises the camera
     * only when the surface is still valid.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            camera2.startBackgroundThread();

            if (autoFitTextureView.isAvailable()) {
                camera2.openCamera(this, camera2CameraId, autoFitTextureView.getWidth(), autoFitTextureView.getHeight(), camera2Callback);
            } else {
                autoFitTextureView.setSurfaceTextureListener(textureListener);
            }
        } else {
            if (surfaceHolder.getSurface().isValid()) {
                surfaceHolder = surfaceView.getHolder();
                surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
                surfaceHolder.addCallback(surfaceCallback);
                legacyCamera.initCamera(ImageCameraActivity.this, legacyCameraId, this);
            }
        }
    }

    /**
     * The camera is closed before its background thread is stopped, and both happen before
     * super.onPause.
     */
    @Override
    public void onPause() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            camera2.closeCamera();
            camera2.stopBackgroundThread();
        } else {
            legacyCamera.releaseCamera();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (orientationListener != null) {
            orientationListener.disable();
        }

        super.onDestroy();
    }

    /**
     * Called only when the manager reports more than one camera. Assigning changeCameraButton is
     * what makes the null checks elsewhere show or hide it.
     */
    public void initChangeCameraButton() {
        changeCameraButton = (Button) findViewById(R.id.button_change_camera);
        changeCameraButton.setOnClickListener(this);
        changeCameraButton.setEnabled(true);
        changeCameraButton.setVisibility(View.VISIBLE);
    }

    /**
     * Slides cancel in from the right and confirm from the left over 200 ms, each from an offset
     * of screenWidth / 2. A 1080-pixel portrait width gives 540 px. In landscape, 1920 px is
     * halved to 960, giving 480 px.
     */
    public void animateButtons() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        int screenWidth;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenWidth = metrics.widthPixels;
        } else {
            screenWidth = metrics.widthPixels / 2;
        }

        ObjectAnimator cancelAnim = ObjectAnimator.ofFloat(cancelButton, "translationX", screenWidth / 2, 0);
        cancelAnim.setDuration(200);
        cancelAnim.start();

        ObjectAnimator confirmAnim = ObjectAnimator.ofFloat(confirmButton, "translationX", -screenWidth / 2, 0);
        confirmAnim.setDuration(200);
        confirmAnim.start();
    }

    /**
     * Callback from the legacy initCamera. The local rotation is the display's rotation constant
     * from getRotation and shadows the degree-valued field. Preview starts on the surface at its
     * current size.
     */
    @Override
    public void onResult(boolean hasCamera) {
        if (hasCamera) {
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            int surfaceWidth = surfaceView.getWidth();
            int surfaceHeight = surfaceView.getHeight();
            SurfaceHolder surfaceHolder = surfaceView.getHolder();

            legacyCamera.startPreview(surfaceHolder, rotation, surfaceWidth, surfaceHeight);
        }
    }

    /**
     * Sets or clears the translucent-status bit in the window attributes and applies them again.
     * This code only calls it with true.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }

        window.setAttributes(winParams);
    }

    /**
     * Posts the RxPermissions request to the UI thread. It emits one Boolean that is true only
     * when every listed permission is granted. The error action swallows failures, so the callback
     * does not run on error.
     */
    private void requestPermissions(final Action1<Boolean> callback, final String... permissions) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RxPermissions((Activity) context).request(permissions).subscribe(callback, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable args) {
                        // errors are ignored
                    }
                });
            }
        });
    }

    /**
     * Request and result codes are ignored, and only the extras decide. A non-null
     * "extra_result_items" is passed back with 1005 when fromGrid, or broadcast otherwise. A
     * non-null "extra_crop_image" is then checked separately and passed back with 1007.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            Serializable imagesSerializable = data.getSerializableExtra("extra_result_items");

            if (imagesSerializable != null) {
                if (fromGrid) {
                    setResult(1005, data);
                    finish();
                } else {
                    finishWithPhotos((ArrayList<String>) data.getSerializableExtra("extra_result_items"));
                }
            }

            Serializable cropSerializable = data.getSerializableExtra("extra_crop_image");

            if (cropSerializable != null) {
                setResult(1007, data);
                finish();
            }
        }
    }

    /**
     * On camera2 the current rotation is set before capture. The legacy manager gets the activity
     * both as its context and as the photo callback.
     */
    private void takePicture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            camera2.setRotation(rotation);
            camera2.takePicture((TakePhotoCallback) this);
        } else {
            legacyCamera.takePicture(this, this);
        }
    }

    /**
     * Success callback. The path is added first so uiHandler sees it. Posting a message instead of
     * touching views here means the capture callback can arrive on any thread.
     */
    @Override
    public void onResult(String photoPath) {
        photoPaths.add(photoPath);

        Message message = uiHandler.obtainMessage();
        message.what = 0x0001;
        message.sendToTarget();
    }

    /**
     * Failure callback. It only shows a toast, using the application context.
     */
    @Override
    public void onResult() {
        ToastUtil.show(getApplicationContext(), R.string.imagepicker_take_photo_fail);
    }

    /**
     * Display preview of selected image according to current SDK version.
     *  API level 21+ use the size of the texture view
     *  lower API levels use the size of the surface view
     * @param path selected image path
     */
    private void displayPreview(String path) {
        int previewWidth;
        int previewHeight;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            previewWidth = autoFitTextureView.getWidth();
            previewHeight = autoFitTextureView.getHeight();
        } else {
            previewWidth = surfaceView.getWidth();
            previewHeight = surfaceView.getHeight();
        }

        // override makes Glide decode the image at the preview view's current pixel size.
        Glide.with(context).load(path).override(previewWidth, previewHeight).into(photoImageView);
    }

    /**
     * Delivers the list by local broadcast, with action "extra_result_items" and extra
     * "image_path", instead of through setResult. Only receivers registered in this process for
     * that action get it.
     */
    private void finishWithPhotos(ArrayList<String> photos) {
        Intent intent = new Intent();
        intent.setAction("extra_result_items");
        intent.putExtra("image_path", photos);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        finish();
    }
}
