/*
 * Runs a full-screen card scanning screen and reports one outcome to OcrActivityLauncher as a code
 * and a message. onCreate reads the intent extras, builds a CardRecognizer around a FrameCapturer,
 * then asks the capturer to open the camera with the facing from CameraSurfaceView. onResult
 * either starts the preview and shows the tip for the card type, or shows a dialog whose only way
 * forward is leaving the screen. The button starts recognition, and the CardCallback outcomes
 * finish with a result, re-enable the button, or ask the user through a dialog. The codes sent are
 * 0 for a recognized card, 1 for a camera error or the negative dialog choice, and 2 for the
 * positive dialog choice or a cancel sent from onDestroy.
 */
package com.telnevio.sdk.ocr.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import com.telnevio.rainbow.main.R;
import android.support.v7.OcrUploader;
import android.support.v7.OcrActivityLauncher;
import android.support.v7.FrameCapturer;
import android.support.v7.CardRecognizer;
import android.support.v7.ImageFileUtils;
import com.telnevio.rainbow.common.util.DialogUtil;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnevio.sdk.ocr.ui.widget.ScanView;

public class CardRecActivity extends Activity implements FrameCapturer.CameraOpenCallback,
        View.OnClickListener {

    public static Intent newIntent(Context context) {
        return new Intent(context, CardRecActivity.class);
    }

    private OcrUploader apiClient;
    private OcrActivityLauncher resultDispatcher;

    private FrameCapturer cameraController;
    private CameraSurfaceView cameraView;
    private ScanView scanView;

    private Button recognizeButton;
    private int cardType;
    private String url;
    private String bizInfo;

    private CardRecognizer recognizer;

    /**
     * Set just before each result is sent, and onDestroy reads it so no cancel follows a real
     * result.
     */
    private boolean resultSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT < 16) {//如果API版本小于16
            //设置全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {//如果API版本大于等于16
            //设置全屏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_card_rec);
        apiClient = OcrUploader.getInstance();
        resultDispatcher = OcrActivityLauncher.getInstance();
        cameraController = new FrameCapturer(this);
        // Extras must be read before CardRecognizer is built, because url, bizInfo and cardType go into it.
        // Without extras, cardType stays 0 and url and bizInfo stay null.
        loadIntentExtras();
        recognizer = new CardRecognizer(this, url, bizInfo, String.valueOf(cardType), cameraController);

        cameraView = (CameraSurfaceView) this.findViewById(R.id.camera_view);
        recognizeButton = (Button) this.findViewById(R.id.button_recognize);
        recognizeButton.setOnClickListener(this);
        scanView = (ScanView) this.findViewById(R.id.scan_view);
        // The outcome comes back through onResult, which this activity implements as the
        // CameraOpenCallback.
        cameraController.verifyCameraOpen(cameraView.getCamerafacing(), this);
    }

    private void loadIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            cardType = bundle.getInt("type");
            url = bundle.getString("url");
            bizInfo = bundle.getString("biz_info");
        }
    }

    /**
     * Both branches are posted to the UI thread, whichever thread delivers this callback.
     */
    @Override
    public void onResult(boolean ok) {
        if (!ok) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCameraFailDialog();
                }
            });
        } else {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Preview is sized from the camera view itself rather than the screen, with
                    // the display's current rotation.
                    int rotation = getWindowManager().getDefaultDisplay().getRotation();
                    int previewWidth = cameraView.getWidth();
                    int previewHeight = cameraView.getHeight();
                    cameraController.startPreview(cameraView.getHolder(), rotation, previewWidth, previewHeight);
                    // The button is enabled here, only once the preview has been started.
                    resetRecognizeButton();
                    TextView tipView = (TextView) CardRecActivity.this.findViewById(R.id.card_rec_tip);
                    ImageView tipImage = (ImageView) CardRecActivity.this.findViewById(R.id.card_rec_tip_view);
                    // Type 0 shows the ID card face tip, 1 the emblem side and 2 a bank card; any
                    // other type leaves the layout's own tip text and image.
                    if (cardType == 0) {
                        tipView.setText(CardRecActivity.this.getString(R.string.tip_id_card_face));
                        tipImage.setImageResource(R.drawable.ocr_id_card_face_bg);
                    } else if (cardType == 1) {
                        tipView.setText(CardRecActivity.this.getString(R.string.tip_id_card_emblem));
                        tipImage.setImageResource(R.drawable.ocr_id_card_emblem_bg);
                    } else if (cardType == 2) {
                        tipView.setText(CardRecActivity.this.getString(R.string.tip_bank_card));
                        tipImage.setImageResource(R.drawable.bank_card_bg);
                    }
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        startRecognize();
    }

    private void startScanning() {
        scanView.resetScan();
        scanView.setVisibility(View.VISIBLE);
    }

    private void stopScanning() {
        scanView.setVisibility(View.GONE);
    }

    private void startRecognize() {
        // Disabling the button first keeps a second tap from starting another recognition while
        // this one runs.
        setRecognizing();
        recognizer.start(new CardRecognizer.CardCallback() {
            @Override
            public void onReady() {
                // The scan animation appears only when the recognizer reports it is ready, not on
                // the tap itself.
                startScanning();
            }

            @Override
            public void onRecognized(String result) {
                resultSent = true;
                stopScanning();
                // Code 0 carries the recognized text straight back to the caller.
                resultDispatcher.sendRecognizeCardResult(CardRecActivity.this, 0, result);
                finish();
            }

            @Override
            public void onFailed(String message) {
                stopScanning();
                // The button stays disabled while the dialog is up, and only its third choice
                // enables it again.
                showRecognizeFailDialog(message);
            }

            @Override
            public void onNoCard() {
                // Unlike onFailed, finding no card ends with a toast and an enabled button, so the
                // user can try again at once.
                stopScanning();
                Toast.makeText(CardRecActivity.this, R.string.recognize_fail, Toast.LENGTH_SHORT).show();
                resetRecognizeButton();
            }
        });
    }

    private void setRecognizing() {
        recognizeButton.setEnabled(false);
        recognizeButton.setText(getString(R.string.recognizing));
    }

    private void resetRecognizeButton() {
        recognizeButton.setEnabled(true);
        recognizeButton.setText(getString(R.string.recognize));
    }

    private void finishWithCameraError() {
        resultSent = true;
        resultDispatcher.sendRecognizeCardResult(this, 1, "open camera fail");
        finish();
    }

    private void showCameraFailDialog() {
        String message = getString(R.string.tip_open_camera_fail);
        // Every choice in this dialog, the cancel callback included, ends in
        // finishWithCameraError, so the screen never stays open without a camera.
        DialogUtil.showAlert(CardRecActivity.this, message,
                getString(R.string.hint), new String[]{getString(R.string.confirm)},
                new DialogUtil.DialogCallback() {
                    @Override
                    public void onPositive(String text) {
                        finishWithCameraError();
                    }

                    @Override
                    public void onNegative(String text) {
                        finishWithCameraError();
                    }

                    @Override
                    public void onCancel3(String text) {
                        finishWithCameraError();
                    }
                });
    }

    private void showRecognizeFailDialog(final String message) {
        DialogUtil.showAlert(CardRecActivity.this, getString(R.string.tip_recognize_fail),
                getString(R.string.hint), new String[]{getString(R.string.cancel), getString(R.string.roger)},
                new DialogUtil.DialogCallback() {
                    @Override
                    public void onPositive(String text) {
                        // The positive choice reports code 2 and the negative choice code 1, each
                        // with the recognizer's message, and both close the screen.
                        resultSent = true;
                        resultDispatcher.sendRecognizeCardResult(CardRecActivity.this, 2, message);
                        finish();
                    }

                    @Override
                    public void onNegative(String text) {
                        resultSent = true;
                        resultDispatcher.sendRecognizeCardResult(CardRecActivity.this, 1, message);
                        finish();
                    }

                    @Override
                    public void onCancel3(String text) {
                        // The third choice keeps the screen open and lets the user start another
                        // recognition.
                        resetRecognizeButton();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // isChangingConfigurations skips the cancel while the activity is only being recreated,
        // for example on rotation, so the caller gets no cancel in the middle of a scan.
        if (!resultSent && !isChangingConfigurations()) {
            resultDispatcher.sendRecognizeCardResult(CardRecActivity.this, 2, "user cancel card recognize!");
        }
        // This teardown always runs: pending OcrUploader work is cancelled and the /card image
        // directory is removed.
        apiClient.cancelAll();
        ImageFileUtils.deleteDir(ImageFileUtils.getDirPath("/card"));
        super.onDestroy();
    }
}
