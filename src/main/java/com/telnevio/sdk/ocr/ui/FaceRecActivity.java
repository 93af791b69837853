/*
 * Runs a full-screen camera screen that either registers a face or verifies one against a server,
 * chosen by the event_type extra (5 or 6), and reports the outcome through OcrActivityLauncher
 * before finishing. onCreate opens the camera asynchronously, and onResult then starts the preview
 * and enables the recognize button, whose click starts a chain of helper callbacks. Registration
 * runs startLiveness, a frame capture and uploadFace. Verification runs startFaceCheck,
 * startFaceCompare, startComparison and verifyFace. Each path that reports sets resultSent first,
 * so onDestroy sends a cancel report only when nothing else was sent.
 */
package com.telnevio.sdk.ocr.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import com.telnevio.rainbow.main.R;
import android.support.v7.ResultCallback;
import android.support.v7.OcrUploader;
import android.support.v7.OcrActivityLauncher;
import android.support.v7.LivenessDetector;
import android.support.v7.FrameCapturer;
import android.support.v7.FaceVerifier;
import android.support.v7.ActionManager;
import android.support.v7.ImageFileUtils;
import com.telnevio.rainbow.common.util.DialogUtil;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnevio.sdk.ocr.ui.widget.ScanView;

import java.util.ArrayList;

import org.json.JSONObject;

public class FaceRecActivity extends Activity implements FrameCapturer.CameraOpenCallback {

  private ScanView scanView;
  private CameraSurfaceView cameraView;
  private FrameCapturer captureManager;
  private OcrUploader faceService;
  private FaceVerifier faceCheckHelper;
  private ActionManager livenessHelper;
  private LivenessDetector faceCompareHelper;
  private OcrActivityLauncher resultReporter;

  private TextView tipText;
  private Button recognizeButton;
  private String url;
  private String bizInfo;
  /**
   * 5 selects face registration and 6 face verification. Any other value, including 0 when the
   * intent has no extras, gives the recognize button no effect.
   */
  private int eventType;
  /**
   * Last server failure message, kept so the retry dialog can pass it on in its register report.
   */
  private String errorMessage;
  private boolean resultSent = false;

  /**
   * Returns a bare intent; callers add the event_type, url and biz_info extras that loadExtras
   * reads.
   */
  public static Intent createIntent(Context context) {
    return new Intent(context, FaceRecActivity.class);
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
    setContentView(R.layout.activity_face_rec);
    scanView = (ScanView) findViewById(R.id.scan_view);
    tipText = (TextView) findViewById(R.id.face_check_tip);
    faceService = OcrUploader.getInstance();
    resultReporter = OcrActivityLauncher.getInstance();
    livenessHelper = ActionManager.getInstance();
    captureManager = new FrameCapturer(this);
    // loadExtras must run before the two helpers below are built, because they take url and
    // bizInfo. bindViews must run before verifyCameraOpen, which reads the facing from cameraView.
    loadExtras();
    faceCheckHelper = new FaceVerifier(this, url, bizInfo, captureManager);
    faceCompareHelper = new LivenessDetector(this, url, bizInfo, captureManager);
    bindViews();
    captureManager
        .verifyCameraOpen(cameraView.getCamerafacing(), this);
  }

  /**
   * With no extras, eventType stays 0 and url and bizInfo stay null.
   */
  private void loadExtras() {
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      eventType = bundle.getInt("event_type");
      url = bundle.getString("url");
      bizInfo = bundle.getString("biz_info");
    }
  }

  private void bindViews() {
    ImageView backBtn = (ImageView) findViewById(R.id.image_view_back);
    backBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    cameraView = (CameraSurfaceView) findViewById(R.id.camera_view);
    recognizeButton = (Button) findViewById(R.id.button_recognize);
    recognizeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (eventType == 5) {
          startCapture();
        } else if (eventType == 6) {
          startFaceCheck();
        }
      }
    });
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
          enableRecognizeButton();
        }
      });
    }
  }

  @Override
  protected void onDestroy() {
    // Back navigation and system destroy arrive here without a report. Every path that reports
    // sets resultSent first, so no second report is added. A screen recreated for a configuration
    // change reports nothing; its new instance does.
    if (!resultSent && !isChangingConfigurations()) {
      resultReporter.sendRecognizeCardResult(this, 2, "user cancel card recognize!");
    }
    // Runs on every destroy, including configuration changes: pending uploader requests are
    // cancelled and the captured face directory is removed.
    faceService.cancelAll();
    ImageFileUtils.deleteDir(ImageFileUtils.getDirPath("/face"));
    super.onDestroy();
  }

  /**
   * Registration path: the button stays disabled until a failure callback or the retry dialog's
   * cancel re-enables it.
   */
  private void startCapture() {
    disableRecognizeButton();
    startLiveness();
  }

  private void startFaceCheck() {
    disableRecognizeButton();
    // onReady brings up the scan overlay and a match hands off to startFaceCompare. Failure or
    // timeout shows a message and re-enables the button without sending any report.
    faceCheckHelper.start(new FaceVerifier.FaceCallback() {
      @Override
      public void onReady() {
        showScanView();
      }

      @Override
      public void onMatched(String imagePath) {
        startFaceCompare();
      }

      @Override
      public void onFailed(String msg) {
        showErrorDialog(getString(R.string.tip_face_check_fail));
        enableRecognizeButton();
      }

      @Override
      public void onTimeout() {
        showErrorDialog(getString(R.string.tip_face_check_capture_fail));
        enableRecognizeButton();
      }
    });
  }

  private void startFaceCompare() {
    // Tips are shown as they arrive, and success moves on to the server comparison. onFailed
    // reports code 1 with the message and ends the screen, while onNoFace lets the user try again.
    faceCompareHelper.start(new LivenessDetector.LivenessCallback() {
      @Override
      public void onTip(String msg) {
        tipText.setText(msg);
      }

      @Override
      public void onSuccess(final String imagePath) {
        startComparison();
      }

      @Override
      public void onFailed(String msg) {
        resultSent = true;
        resultReporter.sendCompareFaceResult(FaceRecActivity.this, 1, msg);
        finish();
      }

      @Override
      public void onNoFace() {
        showErrorDialog(getString(R.string.tip_face_check_capture_fail));
        enableRecognizeButton();
      }
    });
  }

  private void startLiveness() {
    // After the hold step completes, frames are captured into the /face directory and only the
    // first returned path is uploaded.
    livenessHelper.startHold(this, new ActionManager.DoneCallback() {
      @Override
      public void onDone() {
        showScanView();
        captureManager.startCapture("/face", new FrameCapturer.FrameCallback() {
          @Override
          public void onFaces(ArrayList<String> imagePathList) {
            uploadFace(imagePathList.get(0));
          }

          @Override
          public void onNoFaces() {
            Toast.makeText(FaceRecActivity.this, getString(R.string.recognize_fail), Toast.LENGTH_SHORT).show();
            enableRecognizeButton();
          }
        });
      }
    });
  }

  /**
   * Updates the tip, then waits for the compare step of the same ActionManager before asking the
   * server to verify.
   */
  private void startComparison() {
    tipText.setText(getString(R.string.tip_compare));
    livenessHelper.startCompare(this, new ActionManager.DoneCallback() {
      @Override
      public void onDone() {
        verifyFace();
      }
    });
  }

  /**
   * The image is sent as Base64, and its file is deleted on either outcome. Success reports code 0
   * with the server message and finishes. Failure keeps the message and asks the user through the
   * retry dialog.
   */
  private void uploadFace(final String imagePath) {
    String base64String = ImageFileUtils.encodeToBase64(imagePath);
    faceService.registerFace(this, url, bizInfo, base64String, new ResultCallback() {
          @Override
          public void onSuccess(int code, String message) {
            resultSent = true;
            resultReporter.sendRegisterFaceResult(FaceRecActivity.this, 0, message);
            ImageFileUtils.deleteFile(imagePath);
            finish();
          }

          @Override
          public void onFailure(int code, String message) {
            errorMessage = message;
            ImageFileUtils.deleteFile(imagePath);
            showRetryDialog();
          }
        }
    );
  }

  /**
   * Reports code 0 only when the response JSON has an rtninfo field whose string value is itself
   * JSON with verify equal to 1. For example {"rtninfo":"{\"verify\":1}"} gives 0, while verify 0,
   * a missing rtninfo or any parse error falls through to code 1. Either way the full response
   * text is passed along.
   */
  private void verifyFace() {
    faceService.verifyFace(this, url, bizInfo, "yzl", new ResultCallback() {
      @Override
      public void onSuccess(int i, String response) {
        // Set before parsing, so a parse exception still leaves the screen marked as reported.
        resultSent = true;
        try {
          JSONObject result = new JSONObject(response);
          if (result.has("rtninfo")) {
            // rtninfo holds a JSON string rather than an object, so it is parsed a second time.
            JSONObject rtninfo = new JSONObject(result.getString("rtninfo"));
            int checkResult = rtninfo.getInt("verify");
            if (checkResult == 1) {
              resultReporter.sendCompareFaceResult(FaceRecActivity.this, 0, response);
              finish();
              // Returns so the failure report below is not also sent.
              return;
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        resultReporter.sendCompareFaceResult(FaceRecActivity.this, 1, response);
        finish();

      }

      @Override
      public void onFailure(int i, String response) {
        // A server failure reports code 1 straight away; this path offers no retry.
        errorMessage = response;
        resultSent = true;
        resultReporter.sendCompareFaceResult(FaceRecActivity.this, 1, response);
        finish();
      }

    });
  }

  /**
   * Hides the overlay and shows an informational alert. Its callbacks do nothing, so the caller
   * re-enables the button itself.
   */
  private void showErrorDialog(final String msg) {
    hideScanView();
    DialogUtil.showAlert(this, msg, getString(R.string.hint), new String[]{null, getString(R.string.confirm)}, new DialogUtil.DialogCallback() {
      @Override
      public void onPositive(String payload) {
      }

      @Override
      public void onNegative(String payload) {
      }

      @Override
      public void onCancel3(String payload) {
      }
    });

  }

  /**
   * The positive callback reports registration code 2 and the negative one code 1, both with
   * errorMessage, and both finish. Cancelling the dialog instead re-enables the button for another
   * attempt.
   */
  private void showRetryDialog() {
    hideScanView();
    DialogUtil.showAlert(this, getString(R.string.tip_face_check_fail), getString(R.string.hint), new String[]{getString(R.string.cancel), getString(R.string.roger)}, new DialogUtil.DialogCallback() {
      @Override
      public void onPositive(String payload) {
        resultSent = true;
        resultReporter.sendRegisterFaceResult(FaceRecActivity.this, 2, errorMessage);
        finish();
      }

      @Override
      public void onNegative(String payload) {
        resultSent = true;
        resultReporter.sendRegisterFaceResult(FaceRecActivity.this, 1, errorMessage);
        finish();
      }

      @Override
      public void onCancel3(String payload) {
        enableRecognizeButton();
      }
    });
  }

  /**
   * Also swaps the label to the in-progress text; enableRecognizeButton restores it.
   */
  private void disableRecognizeButton() {
    recognizeButton.setEnabled(false);
    recognizeButton.setText(getString(R.string.recognizing));
  }

  private void enableRecognizeButton() {
    recognizeButton.setEnabled(true);
    recognizeButton.setText(getString(R.string.recognize));
  }

  private void showScanView() {
    scanView.resetScan();
    scanView.setVisibility(View.VISIBLE);
  }

  private void hideScanView() {
    scanView.setVisibility(View.GONE);
  }

  /**
   * Reports a card-recognition result with code 1, the same channel onDestroy uses for cancels.
   */
  private void handleCameraFailure() {
    resultSent = true;
    OcrActivityLauncher.getInstance().sendRecognizeCardResult(FaceRecActivity.this, 1, "open camera fail");
    finish();
  }

  private void showCameraFailDialog() {
    // All three callbacks lead to handleCameraFailure, so however the alert is closed the screen
    // reports and finishes.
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
