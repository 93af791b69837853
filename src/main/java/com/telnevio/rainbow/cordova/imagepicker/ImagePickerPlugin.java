/*
 * Implements a Cordova plugin that lets the web side get an image from the camera, the gallery, or
 * a chooser offering both, shows it in a full-screen preview, and returns a file path through the
 * JavaScript callback. execute reads the size limit and image type, then starts a system activity;
 * the outcome arrives in onActivityResult, which resolves a file path, stores it in originalPath
 * and opens the preview dialog. The preview's buttons are routed through onClick, and confirming
 * hands off to onImagePicked, which copies or scales the file on a worker thread before reporting
 * it. A separate full-screen camera dialog drives android.hardware.Camera through a surface
 * callback and feeds captured JPEG bytes into the same preview. The state shared across these
 * steps is the pending CallbackContext, the capture target imageUri, originalPath, maxSize,
 * imageType, the "original" checkbox, and the open dialogs.
 */
package com.telnevio.rainbow.cordova.imagepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevio.rainbow.cordova.R;
import com.telnevio.rainbow.cordova.imagepicker.constant.CB;
import com.telnevio.rainbow.cordova.imagepicker.constant.CMD;
import com.telnevio.rainbow.cordova.imagepicker.constant.ImageType;
import com.telnevio.rainbow.cordova.imagepicker.utils.Util;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the views in both the camera dialog and the preview dialog,
 * so a single onClick dispatches on view id for every button.
 */
public class ImagePickerPlugin extends CordovaPlugin implements OnClickListener {
    private static final String TAG = "ImagePickerPlugin";

    private static final String COLOR_ICON_NORMAL = "#ffffff";
    private static final String COLOR_ICON_DARK = "#C2C2C2";

    // 状态提示语
    private static final String CHOOSE_IMAGE = "选择图片";
    private static final String SENDING_IMAGE = "正在发送中";
    private static final String RESULE_PICK_FAIL = "获取图片失败";

    // Dialog提示语
    private static final String ALERT_DIALOG_OK = "知道了";
    private static final String ALERT_DIALOG_TITLE = "提醒";
    private static final String ALERT_OVER_LIMIT_PREF = "请勿上传超过";
    private static final String ALERT_OVER_LIMIT_SUFF = "的图片";
    private static final String ALERT_INVALID_TYPE = "文件格式不支持，请重新选择";

    /**
     * Limit in kilobytes: 5 * 1024 = 5120 KB, which the alert in onClick formats as 5.0M.
     */
    private static final float DEFAULT_MAX_SIZE = 5 * 1024;
    /**
     * The same request code is used for every launch path (chooser, album, camera), so
     * onActivityResult treats all of them alike.
     */
    private static final int IMAGE_PICKER_RESULTCODE = 1;

    /**
     * Replaced on each execute call, so a new call supersedes any pending one; sendUpdate sets it
     * to null once a final result has been sent.
     */
    private CallbackContext _callbackContext;
    private CordovaInterface _cordova;
    private CMD cmd;
    /**
     * File URI that the camera intent is told to write to. It is used as the fallback when the
     * returned intent carries no data URI.
     */
    private Uri imageUri;
    private Camera camera;
    private Dialog cameraDialog;
    private Dialog previewDialog;
    private CheckBox original;
    /**
     * Set in onActivityResult and read later by the OK handler and the worker thread in
     * onImagePicked.
     */
    private String originalPath;
    /**
     * Limit in kilobytes, applied only when the user asks to send the original file.
     */
    private float maxSize;
    private Bundle bundle = null;
    private ProgressDialog loadingDialog;

    private ImageType imageType = ImageType.USER_UPLOAD_IMG;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        _cordova = cordova;
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        // Each call to execute rebinds the callback. Results from an earlier, still-open picker
        // flow therefore go to the newest caller.
        _callbackContext = callbackContext;
        // Enum valueOf throws IllegalArgumentException for an unknown action name, and that
        // exception propagates out of execute.
        cmd = CMD.valueOf(action);

        // 最大尺寸(KB)
        maxSize = DEFAULT_MAX_SIZE;
        // Argument 2 is the size limit in KB. Both a JSON null and the literal text "null" keep
        // the default; for example, "2048" gives a limit of 2048 KB (2.0M). Text that is not a
        // number makes parseFloat throw NumberFormatException.
        if (!args.isNull(2)) {
            String size = args.getString(2);
            if (!size.equalsIgnoreCase("null")) {
                maxSize = Float.parseFloat(size);
            }
        }

        // 指定图片类型(目前支持：普通图片USER_UPLOAD_IMG、用户头像USER_AVATAR)
        imageType = ImageType.USER_UPLOAD_IMG;
        if (!args.isNull(3)) {
            String type = args.getString(3);
            // Only "a1" selects the avatar type. Each call starts from USER_UPLOAD_IMG, so the
            // type does not carry over to later calls on this plugin instance.
            if (!type.equalsIgnoreCase("null") && type.equals("a1")) {
                imageType = ImageType.USER_AVATAR;
            }
        }

        // Each branch only launches UI; the actual result is delivered later through
        // onActivityResult and the callback.
        switch (cmd) {
            case PIC_PHOTO_OR_ALBUM:
                showImageChooser();
                break;
            case PIC_SYSALBUM:
                openAlbum();
                break;
            case PIC_SYSPHOTO:
                openCamera();
                break;
            default:
                break;
        }

        // Returns true for every action that valueOf accepts, including the ones the default
        // branch ignores.
        return true;
    }

    /**
     * Builds the full-screen custom camera dialog. Both arguments must be non-null: the literal
     * text "null" hides the sample image area or the header, and any other text is used as the
     * sample URL or the title.
     */
    private void showCameraDialog(String header, String sample_url) {
        cameraDialog = new Dialog(_cordova.getActivity(), android.R.style.Theme_NoTitleBar);
        cameraDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置对话框属性
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the window's current attributes before widening them to MATCH_PARENT, so the
        // other window settings are kept. They are applied after setContentView.
        lp.copyFrom(cameraDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        cameraDialog.setContentView(R.layout.imagepicker_camera_dialog);
        cameraDialog.getWindow().setAttributes(lp);

        // 初始化元素
        SurfaceView surfaceView = (SurfaceView) cameraDialog.findViewById(R.id.surfaceView);
        // The holder callback opens the camera only once the surface exists, because the preview
        // needs a display surface to attach to.
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().setKeepScreenOn(true);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        RelativeLayout headerLayout = (RelativeLayout) cameraDialog.findViewById(R.id.headerLayout);
        RelativeLayout sampleImageLayout = (RelativeLayout) cameraDialog.findViewById(R.id.sampleImageLayout);
        ImageView sampleImage = (ImageView) cameraDialog.findViewById(R.id.sampleImage);
        TextView title = (TextView) cameraDialog.findViewById(R.id.title);
        Button cancel = (Button) cameraDialog.findViewById(R.id.cancel);
        ImageView takePicture = (ImageView) cameraDialog.findViewById(R.id.takePicture);
        Button chooseAlbum = (Button) cameraDialog.findViewById(R.id.chooseAlbum);

        // 添加事件监听器
        cancel.setOnClickListener(this);
        takePicture.setOnClickListener(this);
        chooseAlbum.setOnClickListener(this);
        surfaceView.setOnClickListener(this);

        cameraDialog.show();

        // The dialog is already showing at this point. A failed download is only logged, which
        // leaves the sample image empty while its layout stays visible.
        if (!sample_url.equals("null")) {
            sampleImageLayout.setOnClickListener(this);
            try {
                sampleImage.setImageBitmap(Util.downloadBitmap(sample_url));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            sampleImageLayout.setVisibility(View.GONE);
        }

        if (!header.equals("null")) {
            title.setText(header);
        } else {
            headerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Ties the camera's lifetime to the preview surface: the camera is opened on create,
     * reconfigured on every change, and released on destroy.
     */
    private final class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Called for each size or format change, so parameters are reapplied and the preview
            // restarts. It does nothing if opening the camera failed.
            initCamera();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // Any exception here, whether from open or from setPreviewDisplay, is only logged.
                camera = Camera.open();
                camera.setPreviewDisplay(holder);
                initCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Setting the field to null after release makes later initCamera calls skip
            // configuration.
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }

        private void initCamera() {
            if (camera != null) {
                // 获取摄像头参数
                Camera.Parameters parameters = camera.getParameters();
                // Every orientation other than landscape, including undefined, is treated as
                // portrait. That rotates both the on-screen preview and the saved JPEG by 90
                // degrees.
                if (_cordova.getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    parameters.set("orientation", "portrait");
                    // 将相机旋转 90°以适应 portrait
                    camera.setDisplayOrientation(90);
                    parameters.setRotation(90);
                } else {
                    parameters.set("orientation", "landscape");
                    camera.setDisplayOrientation(0);
                    parameters.setRotation(0);
                }

                // 设置图片格式
                parameters.setPictureFormat(ImageFormat.JPEG);
                // Uses the first supported preview size for both the preview and the picture; the
                // order of that list is up to the device.
                List<Size> sizeList = parameters.getSupportedPreviewSizes();
                parameters.setPictureSize(sizeList.get(0).width, sizeList.get(0).height);
                parameters.setPreviewSize(sizeList.get(0).width, sizeList.get(0).height);

                // 设置为微距模式，以尽量支持近距离拍摄。
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);

                // 设置参数
                camera.setParameters(parameters);
                camera.startPreview();

                // 设置自动对焦
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (success) {
                            Log.d(TAG, "onAutoFocus");
                        } else {
                            Log.d(TAG, "onAutoFocus fail");
                        }
                    }
                });
            }
        }
    }

    /**
     * Launches a chooser whose main target is the content picker, with camera capture added as an
     * extra initial option. imageUri is prepared beforehand so that, if the camera is picked,
     * onActivityResult can fall back to that file.
     */
    private void showImageChooser() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = Util.createCaptureFile(_cordova.getActivity());
        imageUri = Uri.fromFile(photo);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooserIntent = Intent.createChooser(i, CHOOSE_IMAGE);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});

        _cordova.startActivityForResult(this, chooserIntent, IMAGE_PICKER_RESULTCODE);
    }

    /**
     * Camera-only path. It updates imageUri the same way the chooser does, because the capture
     * result usually comes back without a data URI.
     */
    private void openCamera() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = Util.createCaptureFile(_cordova.getActivity());
        imageUri = Uri.fromFile(photo);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        _cordova.startActivityForResult(this, captureIntent, IMAGE_PICKER_RESULTCODE);
    }

    /**
     * Gallery-only path. It leaves imageUri unchanged, since the picker returns its choice as the
     * intent's data URI.
     */
    private void openAlbum() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooserIntent = Intent.createChooser(i, CHOOSE_IMAGE);
        _cordova.startActivityForResult(this, chooserIntent, IMAGE_PICKER_RESULTCODE);
    }

    /**
     * Receives the JPEG bytes from the custom camera dialog, writes them to storage and opens the
     * preview for that file.
     */
    private final class PictureCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                bundle = new Bundle();
                bundle.putByteArray("bytes", data);

                String path = Util.saveToSDCard(data, _cordova.getActivity()); // save to SD Card
                showPreviewDialog(path);
                // takePicture stops the preview, so it is restarted to keep the camera dialog live
                // behind the preview.
                camera.startPreview(); // restart preview
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The originalPath parameter shadows the field. The parameter drives the preview image, the
     * size label and the MIME check, while the OK handler and onImagePicked read the field.
     */
    private void showPreviewDialog(String originalPath) {
        previewDialog = new Dialog(_cordova.getActivity(), android.R.style.Theme_NoTitleBar);
        previewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置对话框属性
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(previewDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        previewDialog.setContentView(R.layout.imagepicker_preview_dialog);
        previewDialog.getWindow().setAttributes(lp);
        previewDialog.getWindow().getAttributes().windowAnimations = R.style.imagepicker_dialog_anim_style;
        // On release of the back key, the preview closes and the chooser reopens. Returning false
        // leaves the key unconsumed, so the dialog's own back handling still runs.
        previewDialog.setOnKeyListener(new OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    onBackPressed();
                }
                return false;
            }
        });

        // 初始化元素
        ImageView previewImage = (ImageView) previewDialog.findViewById(R.id.previewImage);
        Button ok = (Button) previewDialog.findViewById(R.id.ok);
        ImageButton close = (ImageButton) previewDialog.findViewById(R.id.close);
        original = (CheckBox) previewDialog.findViewById(R.id.original);

        // 设置元素事件
        ok.setOnClickListener(this);
        close.setOnClickListener(this);

        // 设置按钮图标
        Drawable closeIcon = _cordova.getActivity().getResources().getDrawable(
                R.drawable.imagepicker_close);
        // SRC_ATOP tints only the icon's opaque pixels white.
        closeIcon.setColorFilter(Color.parseColor(COLOR_ICON_NORMAL), PorterDuff.Mode.SRC_ATOP);
        // View.setBackground exists only from API 16, so older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            close.setBackgroundDrawable(closeIcon);
        } else {
            close.setBackground(closeIcon);
        }

        original.setOnClickListener(this);

        // With a null path the image and size label are skipped. The label is only computed when
        // the path is non-null and reads as the resource string followed by the size in
        // parentheses.
        if (originalPath != null) {
            try {
                // 显示和原图大小
                File imgFile = new File(originalPath);
                // The bitmap is loaded only if the file exists, but the size label is attempted
                // either way. Any failure is logged and leaves the dialog partly filled.
                if (imgFile.exists()) {
                    Bitmap preview = Util.getPreviewImage(originalPath);
                    previewImage.setImageBitmap(preview);
                }

                original.setText(_cordova.getActivity().getResources()
                        .getString(R.string.imagepicker_original)
                        + "(" + Util.getFileSize(new File(originalPath)) + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 用户头像不显示"显示原图"选项
        if (imageType == ImageType.USER_AVATAR) {
            original.setVisibility(View.GONE);
        }

        // The MIME check runs after the preview is showing, so the alert appears on top of it.
        // However that alert is dismissed, the preview closes and the chooser reopens.
        previewDialog.setOnShowListener(new OnShowListener() {

            public void onShow(DialogInterface dialog) {
                // mime类型校验，发现无效类型则弹出提示信息
                if (!Util.checkValidMimeType(originalPath)) {
                    showAlertDialog(ALERT_INVALID_TYPE, new OnDismissListener() {

                        public void onDismiss(DialogInterface dialog) {
                            dialog.dismiss();
                            onBackPressed();
                        }
                    });
                }
            }
        });

        // Closes the sending spinner whenever the preview goes away, which is how onImagePicked
        // ends the spinner after it dismisses the preview.
        previewDialog.setOnDismissListener(new OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });

        previewDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // RESULT_OK and RESULT_CANCELED are handled; any other result code is ignored and sends
        // nothing.
        if (requestCode == IMAGE_PICKER_RESULTCODE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = null;
                // Camera results often arrive with a null intent or no data, so the capture file
                // is used instead. A gallery pick supplies its own URI.
                if (intent == null || intent.getData() == null) {
                    uri = imageUri;
                } else {
                    uri = intent.getData();
                }
                // Stored in the field because the OK handler and the worker thread read it later,
                // after this method has returned.
                originalPath = Util.getPath(_cordova.getActivity(), uri);
                showPreviewDialog(originalPath);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancel is final: keepCallback is false, so the callback is released and later
                // sends are dropped.
                sendCancelResult(CB.CANCEL);
            }
        }
    }

    private void sendErrorCallback() {
        // Reports the failure text as an error result on the pending callback.
        _callbackContext.error(RESULE_PICK_FAIL);
    }

    private void sendUpdate(JSONObject obj, boolean keepCallback) {
        sendUpdate(obj, keepCallback, PluginResult.Status.OK);
    }

    /**
     * Does nothing when no callback is pending. A non-kept result clears the context, so the
     * callback receives exactly one final result.
     */
    private void sendUpdate(JSONObject obj, boolean keepCallback, PluginResult.Status status) {
        if (_callbackContext != null) {
            PluginResult result = new PluginResult(status, obj);
            result.setKeepCallback(keepCallback);
            _callbackContext.sendPluginResult(result);
            if (!keepCallback) {
                _callbackContext = null;
            }
        }
    }

    /**
     * Sends {type, path} with keepCallback true, so the JavaScript callback stays registered after
     * a success.
     */
    private void sendResult(CB cb, String path) {
        JSONObject obj;
        try {
            obj = new JSONObject();
            obj.put("type", cb);
            obj.put("path", path);
            sendUpdate(obj, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only {type} and closes the callback, because no path exists for a cancel.
     */
    private void sendCancelResult(CB cb) {
        JSONObject obj;
        try {
            obj = new JSONObject();
            obj.put("type", cb);
            sendUpdate(obj, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Close behaves exactly like the back key: the preview is dropped and the chooser
            // opens again.
            case R.id.close:
                onBackPressed();
                break;
            case R.id.cancel:
                // Only closes the camera dialog; no result is sent to the callback.
                cameraDialog.dismiss();
                break;
            case R.id.takePicture:
                // Only the JPEG callback is given; the shutter and raw callbacks are null.
                camera.takePicture(null, null, new PictureCallback());
                break;
            case R.id.chooseAlbum:
                openAlbum();
                break;
            case R.id.ok:
                try {
                    // 显示原图并大于给定值
                    if (original.isChecked()
                            && Util.isOverLimit(new File(originalPath), maxSize)) {
                        DecimalFormat df = new DecimalFormat("#.0");
                        String alert;
                        // Chooses the unit from the limit. For example, 500 gives "500.0K", and
                        // 1536 gives 1536 / 1024 = 1.5, shown as "1.5M".
                        if (maxSize < 1024) {
                            alert = ALERT_OVER_LIMIT_PREF + df.format(maxSize)
                                    + "K" + ALERT_OVER_LIMIT_SUFF;
                        } else {
                            alert = ALERT_OVER_LIMIT_PREF + df.format(maxSize / 1024)
                                    + "M" + ALERT_OVER_LIMIT_SUFF;
                        }
                        // Unchecking after the alert means the next OK sends a scaled image, which
                        // bypasses the limit.
                        showAlertDialog(alert, new OnDismissListener() {

                            public void onDismiss(DialogInterface dialog) {
                                original.setChecked(false);
                            }
                        });
                    } else {
                        onImagePicked();
                    }
                } catch (IOException e) {
                    sendErrorCallback();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the spinner on the calling thread, then does the file work on a new thread. After the
     * success or error result is sent, dismissing the preview also closes the spinner through the
     * preview's dismiss listener.
     */
    private void onImagePicked() {
        showLoadingDialog();
        new Thread() {

            public void run() {
                try {
                    String copyedPath;
                    // A captured file is used in place, while a picked file is first copied into
                    // the app's own location.
                    if (Util.isCaptured(_cordova.getActivity(), originalPath)) {
                        copyedPath = originalPath;
                    } else {
                        copyedPath = Util.copyFile(_cordova.getActivity(), originalPath);
                    }
                    String destPath = copyedPath;
                    // Scales unless the original was requested or the file is a GIF, then deletes
                    // the unscaled input. For a captured file that input is the capture itself,
                    // because copyedPath equals originalPath.
                    if (!original.isChecked() && !Util.isGif(copyedPath)) {
                        destPath = Util.createScaledImage(_cordova.getActivity(),
                        		imageType, copyedPath);
                        Util.deleteFile(copyedPath);
                    }
                    sendResult(CB.SUCCESS, destPath);
                } catch (IOException e) {
                    sendErrorCallback();
                }
                // Runs after both success and error, so the preview and spinner always close when
                // the thread finishes.
                previewDialog.dismiss();
            }
        }.start();
    }

    /**
     * Reopening the chooser creates a new capture file and replaces imageUri. The same callback
     * stays pending for the next pick.
     */
    private void onBackPressed() {
        previewDialog.dismiss();
        showImageChooser();
    }

    // 显示加载对话框
    private void showLoadingDialog() {
        // A new dialog is created on each send and cannot be cancelled by the user; it is closed
        // only through the preview's dismiss listener.
        loadingDialog = new ProgressDialog(_cordova.getActivity());
        loadingDialog.setMessage(SENDING_IMAGE);
        loadingDialog.setCancelable(false);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.show();
    }

    // 显示简单对话框
    private void showAlertDialog(String message, OnDismissListener onDismissListener) {
        // The OK button only dismisses the alert. The supplied listener runs on every dismissal,
        // so callers put their follow-up action there.
        AlertDialog.Builder builder = new AlertDialog.Builder(_cordova.getActivity());
        builder.setMessage(message);
        builder.setTitle(ALERT_DIALOG_TITLE);

        builder.setPositiveButton(ALERT_DIALOG_OK, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setOnDismissListener(onDismissListener);
        alertDialog.show();
    }
}
