/*
 * Runs a full-screen camera for taking photos in one of two modes set by the event_type extra. In
 * mode 1 each shot is shown in an ImagePreviewDialog; confirming uploads it, the outcome is
 * reported through OcrActivityLauncher, and the taken files are deleted before finishing. In mode
 * 2 shots accumulate in photoPaths, up to nine, and the done button hands the list to
 * OcrSdk.startChooseImages. An orientation listener keeps rotationDegrees current. takePhoto
 * passes it to the FrameCapturer before every capture, together with the rate read from the
 * extras.
 */
package com.telnevio.sdk.ocr.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import com.telnevio.rainbow.main.R;
import android.support.v7.ResultCallback;
import android.support.v7.OcrUploader;
import android.support.v7.OcrSdk;
import android.support.v7.OcrActivityLauncher;
import android.support.v7.FrameCapturer;
import android.support.v7.ImageFileUtils;
import com.telnevio.rainbow.common.util.DialogUtil;
import android.support.v7.PhotoBean;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class TakePhotosActivity extends Activity implements FrameCapturer.CameraOpenCallback {

  private CameraSurfaceView cameraView;
  private FrameCapturer captureManager;

  private Button takePhotoButton;
  private TextView photoAmountText;
  private ProgressDialog uploadDialog;
  private ImagePreviewDialog previewDialog;

  /**
   * Clamped by loadExtras, then passed on to processImage and to startChooseImages.
   */
  private double rate;
  /**
   * 1 means a single photo with preview and 2 up to nine photos; the value is 0 when event_type is
   * neither.
   */
  private int captureMode;
  private String requestUrl;
  private String bizInfo;
  /**
   * Number of photos taken in mode 2, checked against the nine-photo limit.
   */
  private int photoCount = 0;

  /**
   * Latest device orientation snapped to 0, 90, 180 or 270; starts at 0.
   */
  private int rotationDegrees;
  /**
   * Paths of all photos taken; the upload, the hand-off and deletePhotoFiles all read it.
   */
  private ArrayList<String> photoPaths;
  private OrientationEventListener orientationEventListener;

  public static Intent createIntent(Context context) {
    return new Intent(context, TakePhotosActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {// 如果API < 16,既Android4.1之前
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else {// 如果API >= 16,既Android 4.1或以上
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
    setContentView(R.layout.activity_take_photos);
    captureManager = new FrameCapturer(this);
    loadExtras();
    bindViews();
    captureManager
        .verifyCameraOpen(cameraView.getCamerafacing(), this);

    // Examples: 100 gives 90, 200 gives 180, 300 gives 270 and 330 gives 0. Boundaries 45 and 135
    // go to 90, and 225 and 315 go to 270. The unknown value -1, reported when the device lies
    // flat, is below 45 and so gives 0.
    orientationEventListener = new OrientationEventListener(TakePhotosActivity.this, SensorManager.SENSOR_DELAY_NORMAL) {
      @Override
      public void onOrientationChanged(int orientation) {
        // Snap the device orientation to the nearest multiple of 90 degrees
        if (orientation > 315 || orientation < 45) {
          rotationDegrees = 0;
        } else if (orientation >= 45 && orientation <= 135) {
          rotationDegrees = 90;
        } else if (orientation > 135 && orientation < 225) {
          rotationDegrees = 180;
        } else if (orientation >= 225 && orientation <= 315) {
          rotationDegrees = 270;
        }
      }
    };
    // When no sensor can report, rotationDegrees stays 0 for every shot.
    if (orientationEventListener.canDetectOrientation()) {
      orientationEventListener.enable();
    } else {
      orientationEventListener.disable();
    }
  }

  /**
   * Any event_type other than 1 or 2 leaves captureMode at 0.
   */
  private void loadExtras() {
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      switch (bundle.getInt("event_type")) {
        case 1:
          captureMode = 1;
          break;

        case 2:
          captureMode = 2;
          break;
      }
      requestUrl = bundle.getString("url");
      bizInfo = bundle.getString("biz_info");
      // A missing rate reads as 0.0 and, like any value outside 0.1 to 1, becomes 0.8. For
      // example, 0.5 is kept and 1.5 becomes 0.8.
      rate = bundle.getDouble("rate");
      if (rate > 1 || rate < 0.1) {
        rate = 0.8;
      }
    }
  }

  private void bindViews() {
    photoPaths = new ArrayList<>();
    cameraView = (CameraSurfaceView) findViewById(R.id.camera_view);
    takePhotoButton = (Button) findViewById(R.id.button_take_photo);
    TextView doneButton = (TextView) findViewById(R.id.button_confirm);
    photoAmountText = (TextView) findViewById(R.id.photo_amount);

    takePhotoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The limit applies only in mode 2: once nine photos are taken, a further tap shows a
        // toast instead of capturing.
        if (captureMode == 2 && photoCount >= 9) {
          Toast.makeText(getApplicationContext(), getString(R.string.photo_amount_max), Toast.LENGTH_SHORT).show();
        } else {
          takePhoto();
        }
      }
    });

    // Mode 1 hides the done button and the counter, since that mode finishes through the preview
    // dialog instead.
    if (captureMode == 1) {
      doneButton.setVisibility(View.INVISIBLE);
      photoAmountText.setVisibility(View.INVISIBLE);
    } else {
      updatePhotoCount(0);
      doneButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // An empty list is refused with a toast rather than handed on.
          if (photoPaths.size() > 0) {
            submitPhotos();
          } else {
            Toast.makeText(getApplicationContext(), getString(R.string.photo_amount_empty), Toast.LENGTH_SHORT).show();
          }
        }
      });
      doneButton.setVisibility(View.VISIBLE);
      photoAmountText.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onResult(boolean success) {
    if (!success) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          showCameraFailDialog();
        }
      });
    } else {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          int rotation = getWindowManager().getDefaultDisplay().getRotation();
          int width = cameraView.getWidth();
          int height = cameraView.getHeight();
          captureManager.startPreview(cameraView.getHolder(), rotation, width, height);
          enableTakePhotoButton();
        }
      });
    }
  }

  @Override
  protected void onDestroy() {
    // Stops the sensor updates started in onCreate.
    if (orientationEventListener != null) {
      orientationEventListener.disable();
    }
    super.onDestroy();
  }

  private void takePhoto() {
    // The button stays disabled until one of the capture callbacks re-enables it, so repeated taps
    // cannot start another capture meanwhile.
    disableTakePhotoButton();
    // Auto cropping is requested only in mode 2.
    boolean autoCrop = captureMode == 2;
    // The snapped orientation is handed over through setCameraId just before processing.
    captureManager.setCameraId(rotationDegrees);
    captureManager.processImage("/photo", autoCrop, rate, new FrameCapturer.FrameCallback() {
      @Override
      public void onFaces(ArrayList<String> imagePathList) {
        enableTakePhotoButton();
        if (captureMode == 1) {
          // Only the first returned path is used, in either mode.
          previewSinglePhoto(imagePathList.get(0));
        } else {
          addPhoto(imagePathList.get(0));
        }
      }

      @Override
      public void onNoFaces() {
        enableTakePhotoButton();
        Toast.makeText(getApplicationContext(), getString(R.string.take_photo_fail), Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * The path is also recorded in photoPaths, where uploadPhoto reads index 0 and deletePhotoFiles
   * finds it. The dialog gets a one-item list at start index 0 in captureMode, so in mode 1 its
   * footer is hidden and its offset is 0.
   */
  private void previewSinglePhoto(String imagePath) {
    photoPaths.add(imagePath);
    ArrayList<PhotoBean> imageItems = new ArrayList<>();
    PhotoBean imageItem = new PhotoBean();
    imageItem.path = imagePath;
    imageItems.add(imageItem);
    showPreviewDialog(imageItems);
  }

  private void addPhoto(String imagePath) {
    photoCount++;
    photoPaths.add(imagePath);
    updatePhotoCount(photoCount);
  }

  private void enableTakePhotoButton() {
    takePhotoButton.setEnabled(true);
  }

  private void disableTakePhotoButton() {
    takePhotoButton.setEnabled(false);
  }

  private void showPreviewDialog(ArrayList<PhotoBean> imageItems) {
    previewDialog = new ImagePreviewDialog(this, R.style.ocr_preview_dialog_anim_style, imageItems, captureMode, 0, new ImagePreviewDialog.PreviewCallback() {
      @Override
      public void onConfirm() {
        if (captureMode == 1) {
          uploadPhoto();
        }
      }

      @Override
      public void onSelectionChanged(int index, boolean selected) {

      }

      @Override
      public void onBack() {
        // Back or cancel in the preview discards every taken file and ends the screen without
        // sending a result.
        previewDialog.dismiss();
        deletePhotoFiles();
        finish();
      }
    });
    previewDialog.show();
  }

  private void submitPhotos() {
    // The files stay on disk; only their paths, the mode and the rate are handed over before this
    // screen finishes.
    OcrSdk.getInstance().startChooseImages(requestUrl, bizInfo, captureMode, photoPaths, rate);
    finish();
  }

  private void deletePhotoFiles() {
    for (String imagePath : photoPaths) {
      ImageFileUtils.deleteFile(imagePath);
    }
  }

  private void updatePhotoCount(int photoCount) {
    // For example, 4 photos puts "4/9" into the photo_amount_tip string.
    String countTip = String.format(getString(R.string.photo_amount_tip), photoCount + "/9");
    photoAmountText.setText(countTip);
  }

  private void uploadPhoto() {
    // Uploads the single preview photo as Base64. Either outcome dismisses the progress and
    // preview dialogs, deletes the taken files and finishes. Success reports code 0 with the
    // response, and failure reports code 1 after a toast.
    String base64File = ImageFileUtils.encodeToBase64(photoPaths.get(0));
    OcrUploader.getInstance().uploadFile(this, requestUrl, base64File, "1", bizInfo, new ResultCallback() {
      @Override
      public void onSuccess(int id, String response) {
        uploadDialog.dismiss();
        OcrActivityLauncher.getInstance().sendTakePhotoResult(getApplicationContext(), 0, response);
        previewDialog.dismiss();
        deletePhotoFiles();
        finish();
      }

      @Override
      public void onFailure(int id, String response) {
        Log.i("TakePhotosActivity", "fail, response: " + response);
        uploadDialog.dismiss();
        Toast.makeText(getApplicationContext(), getString(R.string.upload_photo_fail), Toast.LENGTH_SHORT).show();
        OcrActivityLauncher.getInstance().sendTakePhotoResult(getApplicationContext(), 1, response);
        previewDialog.dismiss();
        deletePhotoFiles();
        finish();
      }
    });
    // An indeterminate progress dialog is shown while the upload runs; each callback dismisses it.
    uploadDialog = ProgressDialog.show(this, "", getString(R.string.uploading), true);
  }

  private void handleCameraFailure() {
    // Reports through the card-recognition result channel with code 1 and closes the screen.
    OcrActivityLauncher.getInstance().sendRecognizeCardResult(TakePhotosActivity.this, 1, "open camera fail");
    finish();
  }

  private void showCameraFailDialog() {
    // All three callbacks lead to handleCameraFailure, so any way of closing the alert reports and
    // finishes.
    DialogUtil.showAlert(this, getString(R.string.tip_open_camera_fail), getString(R.string.hint), new String[]{getString(R.string.confirm)}, new DialogUtil.DialogCallback() {
      @Override
      public void onPositive(String payload) {
        handleCameraFailure();
      }

      @Override
      public void onNegative(String payload) {
        handleCameraFailure();
      }

      @Override
      public void onCancel3(String payload) {
        handleCameraFailure();
      }
    });
  }
}
