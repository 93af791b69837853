package com.telnevio.sdk.ocr.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.aha;
import android.support.v7.ahe;
import android.support.v7.ahf;
import android.support.v7.ahi;
import android.support.v7.ahj;
import android.support.v7.ahk;
import android.support.v7.ahl;
import android.support.v7.ahn;
import android.support.v7.ahu;
import android.support.v7.ahv;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnevio.sdk.ocr.ui.widget.ScanView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Screen for face capture (event type 5) or face check followed by comparison (event type 6).
 */
public class FaceRecActivity extends Activity implements ahk.b {

  private ScanView scanView;
  private CameraSurfaceView cameraView;
  private ahk captureManager;
  private ahf faceService;
  private ahl faceCheckHelper;
  private ahn livenessHelper;
  private ahj faceCompareHelper;
  private ahi resultReporter;

  private TextView tipText;
  private Button recognizeButton;
  private String url;
  private String bizInfo;
  private int eventType;
  private String errorMessage;
  private boolean resultSent = false;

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
    setContentView(aha.c.activity_face_rec);
    scanView = (ScanView) findViewById(aha.b.scan_view);
    tipText = (TextView) findViewById(aha.b.face_check_tip);
    faceService = ahf.a();
    resultReporter = ahi.a();
    livenessHelper = ahn.a();
    captureManager = new ahk(this);
    // Must run before the two helpers are built, because they receive url and bizInfo from it.
    loadExtras();
    faceCheckHelper = new ahl(this, url, bizInfo, captureManager);
    faceCompareHelper = new ahj(this, url, bizInfo, captureManager);
    bindViews();
    // cameraView is assigned in bindViews, so that call has to come first. The outcome arrives in
    // a(boolean).
    captureManager
        .a(cameraView.getCamerafacing(), this);
  }

  private void loadExtras() {
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      // Without extras, eventType stays 0 and the recognize button does nothing.
      eventType = bundle.getInt("event_type");
      url = bundle.getString("url");
      bizInfo = bundle.getString("biz_info");
    }
  }

  private void bindViews() {
    ImageView backBtn = (ImageView) findViewById(aha.b.image_view_back);
    backBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    cameraView = (CameraSurfaceView) findViewById(aha.b.camera_view);
    recognizeButton = (Button) findViewById(aha.b.button_recognize);
    recognizeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only event types 5 and 6 start work. Any other value leaves the button idle.
        if (eventType == 5) {
          startCapture();
        } else if (eventType == 6) {
          startFaceCheck();
        }
      }
    });
  }

  @Override
  public void a(boolean success) {
    if (!success) {
      showCameraFailDialog();
    } else {
      // Views are touched here, so the work is posted to the UI thread whatever thread delivered
      // the callback. The recognize button only becomes usable from this point.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          int rotation = getWindowManager().getDefaultDisplay().getRotation();
          int width = cameraView.getWidth();
          int height = cameraView.getHeight();
          captureManager.a(cameraView.getHolder(), rotation, width, height);
          enableRecognizeButton();
        }
      });
    }
  }

  @Override
  protected void onDestroy() {
    // Back navigation and system destroy arrive here without a report. Every path that reports
    // sets resultSent first, so no second report is added.
    if (!resultSent) {
      resultReporter.d(this, 2, "user cancel card recognize!");
    }
    faceService.b();
    ahu.e(ahu.b("/face"));
    super.onDestroy();
  }

  private void startCapture() {
    disableRecognizeButton();
    startLiveness();
  }

  private void startFaceCheck() {
    disableRecognizeButton();
    faceCheckHelper.a(new ahl.a() {
      @Override
      public void a() {
        showScanView();
      }

      @Override
      public void a(String imagePath) {
        startFaceCompare();
      }

      @Override
      public void b(String msg) {
        showErrorDialog(getString(aha.e.tip_face_check_fail));
        enableRecognizeButton();
      }

      @Override
      public void b() {
        showErrorDialog(getString(aha.e.tip_face_check_capture_fail));
        enableRecognizeButton();
      }
    });
  }

  private void startFaceCompare() {
    faceCompareHelper.a(new ahj.a() {
      @Override
      public void a(String msg) {
        tipText.setText(msg);
      }

      @Override
      public void b(final String imagePath) {
        startComparison();
      }

      @Override
      public void c(String msg) {
        resultSent = true;
        resultReporter.f(FaceRecActivity.this, 1, msg);
        finish();
      }

      @Override
      public void a() {
        showErrorDialog(getString(aha.e.tip_face_check_capture_fail));
        enableRecognizeButton();
      }
    });
  }

  private void startLiveness() {
    livenessHelper.a(this, new ahn.c() {
      @Override
      public void a() {
        showScanView();
        captureManager.a("/face", new ahk.c() {
          @Override
          public void a(ArrayList<String> imagePathList) {
            // Only the first captured path is uploaded.
            uploadFace(imagePathList.get(0));
          }

          @Override
          public void a() {
            Toast.makeText(FaceRecActivity.this, getString(aha.e.recognize_fail), Toast.LENGTH_SHORT).show();
            enableRecognizeButton();
          }
        });
      }
    });
  }

  private void startComparison() {
    tipText.setText(getString(aha.e.tip_compare));
    livenessHelper.b(this, new ahn.c() {
      @Override
      public void a() {
        verifyFace();
      }
    });
  }

  private void uploadFace(final String imagePath) {
    String base64String = ahu.d(imagePath);
    faceService.a(this, url, bizInfo, base64String, new ahe() {
          @Override
          public void a(int code, String message) {
            resultSent = true;
            resultReporter.e(FaceRecActivity.this, 0, message);
            // The image is deleted on both outcomes, so a retry captures a fresh one.
            ahu.c(imagePath);
            finish();
          }

          @Override
          public void b(int code, String message) {
            // Kept for showRetryDialog, whose reporting callbacks send it.
            errorMessage = message;
            ahu.c(imagePath);
            showRetryDialog();
          }
        }
    );
  }

  private void verifyFace() {
    faceService.c(this, url, bizInfo, "yzl", new ahe() {
      @Override
      public void a(int i, String response) {
        // Set before parsing, so the screen counts as reported even if parsing throws.
        resultSent = true;
        try {
          JSONObject result = new JSONObject(response);
          // A pass needs rtninfo, itself held as a JSON string, to have verify equal to 1. A
          // missing key, any other value or a parse error falls through to a report with code 1.
          if (result.has("rtninfo")) {
            JSONObject rtninfo = new JSONObject(result.getString("rtninfo"));
            int checkResult = rtninfo.getInt("verify");
            if (checkResult == 1) {
              resultReporter.f(FaceRecActivity.this, 0, response);
              finish();
              return;
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        resultReporter.f(FaceRecActivity.this, 1, response);
        finish();

      }

      @Override
      public void b(int i, String response) {
        errorMessage = response;
        resultSent = true;
        resultReporter.f(FaceRecActivity.this, 1, response);
        finish();
      }

    });
  }

  private void showErrorDialog(final String msg) {
    hideScanView();
    // All callbacks are empty because the dialog only informs. Callers re-enable the button
    // themselves.
    ahv.a(this, msg, getString(aha.e.hint), new String[]{null, getString(aha.e.confirm)}, new ahv.a() {
      @Override
      public void a(String payload) {
      }

      @Override
      public void b(String payload) {
      }

      @Override
      public void c(String payload) {
      }
    });

  }

  private void showRetryDialog() {
    hideScanView();
    // Two callbacks report errorMessage with code 2 or 1 and finish. The third only re-enables the
    // button for another try.
    ahv.a(this, getString(aha.e.tip_face_check_fail), getString(aha.e.hint), new String[]{getString(aha.e.cancel), getString(aha.e.roger)}, new ahv.a() {
      @Override
      public void a(String payload) {
        resultSent = true;
        resultReporter.e(FaceRecActivity.this, 2, errorMessage);
        finish();
      }

      @Override
      public void b(String payload) {
        resultSent = true;
        resultReporter.e(FaceRecActivity.this, 1, errorMessage);
        finish();
      }

      @Override
      public void c(String payload) {
        enableRecognizeButton();
      }
    });
  }

  private void disableRecognizeButton() {
    recognizeButton.setEnabled(false);
    recognizeButton.setText(getString(aha.e.recognizing));
  }

  private void enableRecognizeButton() {
    recognizeButton.setEnabled(true);
    recognizeButton.setText(getString(aha.e.recognize));
  }

  private void showScanView() {
    scanView.resetScan();
    scanView.setVisibility(View.VISIBLE);
  }

  private void hideScanView() {
    scanView.setVisibility(View.GONE);
  }

  /**
   * Reports code 1 and closes. All three camera-fail dialog callbacks lead here, so every way out
   * of that dialog ends the screen.
   */
  private void handleCameraFailure() {
    resultSent = true;
    ahi.a().d(FaceRecActivity.this, 1, "open camera fail");
    finish();
  }

  private void showCameraFailDialog() {
    ahv.a(this, getString(aha.e.tip_open_camera_fail), getString(aha.e.hint), new String[]{getString(aha.e.confirm)}, new ahv.a() {
      @Override
      public void a(String payload) {
        handleCameraFailure();
      }

      @Override
      public void b(String payload) {
        handleCameraFailure();
      }

      @Override
      public void c(String payload) {
        handleCameraFailure();
      }
    });
  }
}
