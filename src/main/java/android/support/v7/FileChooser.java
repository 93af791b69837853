/*
 * Opens a system file picker for a web page's file input and delivers the chosen Uri to the page's
 * ValueCallback. openChooser stores the callback and builds a GET_CONTENT chooser for the accept
 * type. It can add a camera, video or sound-recorder entry that writes to a new file in public
 * storage. It then requests camera and storage permissions before starting the chooser. The host
 * activity must forward onActivityResult here; it returns the picked Uri, or the capture file's
 * Uri when the result carries no data.
 */
package android.support.v7;

import com.tbruyelle.rxpermissions.RxPermissions;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.telnevio.pontos.inappbrowser.AppResources;

import java.io.File;
import rx.functions.Action1;

public class FileChooser {

    /**
     * onActivityResult acts only on results with this request code.
     */
    private static final int REQUEST_SELECT_FILE = 829;
    private Activity activity;
    /**
     * Output file of the most recent capture intent, returned when a result carries no data Uri.
     */
    private Uri cameraUri;
    /**
     * Replaced on every openChooser call, so only the latest page request receives a result.
     */
    private ValueCallback<Uri> filePathCallback;

    public FileChooser(Activity activity) {
        this.activity = activity;
    }

    public void openChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture, boolean isOpenMoreForAndroid5) {
        this.filePathCallback = filePathCallback;
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);

        // acceptType must be non-null; empty means any type.
        if (acceptType.isEmpty()) {
            chooserIntent.setType("*/*");
        } else {
            chooserIntent.setType(acceptType);
        }

        Intent intentChoose = Intent.createChooser(chooserIntent, "选择文件");

        // Capture entries are added only when the page asked for capture; the accept type prefix
        // picks video, audio or image.
        if (isCaptureEnabled(capture, isOpenMoreForAndroid5)) {
            Parcelable[] extraIntents;
            if (acceptType.startsWith("video/")) { // Videos
                File moviesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "PontosInAppBrowser");
                if (!moviesDir.exists()) {
                    moviesDir.mkdirs();
                }
                // The millisecond timestamp makes each name distinct per call; video and audio
                // names get no extension, unlike images.
                File videoFile = new File(moviesDir + File.separator + "VIDEO_" + String.valueOf(System.currentTimeMillis()));
                cameraUri = Uri.fromFile(videoFile);
                Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
                extraIntents = new Parcelable[]{takeVideoIntent};
            } else if (acceptType.startsWith("audio/")) { // Audio
                // Sound recordings go under the alarms directory.
                File soundDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS), "PontosInAppBrowser");
                if (!soundDir.exists()) {
                    soundDir.mkdirs();
                }
                File audioFile = new File(soundDir + File.separator + "AUDIO_" + String.valueOf(System.currentTimeMillis()));
                cameraUri = Uri.fromFile(audioFile);
                Intent takeAudioIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                takeAudioIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(audioFile));
                extraIntents = new Parcelable[]{takeAudioIntent};
            } else { // Images
                File picsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PontosInAppBrowser");
                if (!picsDir.exists()) {
                    picsDir.mkdirs();
                }
                File imageFile = new File(picsDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                cameraUri = Uri.fromFile(imageFile);
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                extraIntents = new Parcelable[]{takePictureIntent};
            }
            // Shows the capture intent alongside the picker choices.
            intentChoose.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        }

        startChooser(intentChoose);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // filePathCallback stays null until openChooser runs, so results arriving earlier are
        // dropped.
        if (requestCode == REQUEST_SELECT_FILE && filePathCallback != null) {

            Uri result = null;
            if (resultCode == Activity.RESULT_OK) {
                // A picker returns a data Uri. A capture app writing to EXTRA_OUTPUT may return
                // none, in which case the prepared file Uri stands in.
                if (data != null && data.getData() != null) {
                    result = data.getData();
                } else {
                    result = cameraUri;
                }
            }

            // A cancelled or failed result delivers null, telling the page no file was chosen.
            filePathCallback.onReceiveValue(result);
        }
    }

    /**
     * 是否在选择器中提供拍摄/录制入口
     *
     * @param capture               capture 属性值
     * @param isOpenMoreForAndroid5 为 true 时要求 capture 为 "true"，否则 capture 非空即可
     */
    private boolean isCaptureEnabled(String capture, boolean isOpenMoreForAndroid5) {
        // Example: capture "user" enables capture only when isOpenMoreForAndroid5 is false. In the
        // true branch, capture must be non-null.
        return isOpenMoreForAndroid5 ? capture.equals("true") : !TextUtils.isEmpty(capture);
    }

    private void startChooser(final Intent intent) {
        // RxPermissions emits true here only when all three permissions are granted.
        new RxPermissions(this.activity).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                .READ_EXTERNAL_STORAGE).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handlePermissionResult((Boolean) o);
            }

            public void handlePermissionResult(Boolean result) {
                if (result) {
                    activity.startActivityForResult(intent, REQUEST_SELECT_FILE);
                } else {
                    Toast.makeText(activity, AppResources.StringRes.inappbrowser_permission_not_required, Toast.LENGTH_SHORT).show();
                    // Delivers null so the page's file input is released after a refusal.
                    filePathCallback.onReceiveValue(null);
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                handlePermissionError((Throwable) o);
            }

            // On an error the chooser does not start and filePathCallback is not invoked.
            public void handlePermissionError(Throwable error) {
                // 权限请求出错时不做处理
            }
        });
    }
}
