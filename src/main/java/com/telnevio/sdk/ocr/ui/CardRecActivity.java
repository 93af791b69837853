package com.telnevio.sdk.ocr.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.aha;
import android.support.v7.ahf;
import android.support.v7.ahi;
import android.support.v7.ahk;
import android.support.v7.ahm;
import android.support.v7.ahu;
import android.support.v7.ahv;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnevio.sdk.ocr.ui.widget.ScanView;

/**
 * Every exit path should report exactly one result through resultDispatcher. Codes used here: 0
 * for a recognition result, 1 for camera failure or the dialog's second choice, 2 for cancel or
 * the dialog's first choice.
 */
public class CardRecActivity extends Activity implements ahk.b,
        View.OnClickListener {

    public static Intent newIntent(Context context) {
        return new Intent(context, CardRecActivity.class);
    }

    private ahf apiClient;
    private ahi resultDispatcher;

    private ahk cameraController;
    private CameraSurfaceView cameraView;
    private ScanView scanView;

    private Button recognizeButton;
    private int cardType;
    private String url;
    private String bizInfo;

    private ahm recognizer;

    /**
     * Set before each finish() that has already reported, so onDestroy does not send a second,
     * code 2 result.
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

        setContentView(aha.c.activity_card_rec);
        apiClient = ahf.a();
        resultDispatcher = ahi.a();
        cameraController = new ahk(this);
        // Extras must be read before ahm is built, because url, bizInfo and cardType go into it.
        // Without extras, cardType stays 0 and url and bizInfo stay null.
        loadIntentExtras();
        recognizer = new ahm(this, url, bizInfo, String.valueOf(cardType), cameraController);

        cameraView = (CameraSurfaceView) this.findViewById(aha.b.camera_view);
        recognizeButton = (Button) this.findViewById(aha.b.button_recognize);
        recognizeButton.setOnClickListener(this);
        scanView = (ScanView) this.findViewById(aha.b.scan_view);
        // The outcome of this call arrives in a(boolean).
        cameraController.a(cameraView.getCamerafacing(), this);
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
     * Only the success branch is posted to the UI thread. The failure dialog is shown on whichever
     * thread delivers this callback.
     */
    @Override
    public void a(boolean ok) {
        if (!ok) {
            this.showCameraFailDialog();
        } else {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int rotation = getWindowManager().getDefaultDisplay().getRotation();
                    int previewWidth = cameraView.getWidth();
                    int previewHeight = cameraView.getHeight();
                    cameraController.a(cameraView.getHolder(), rotation, previewWidth, previewHeight);
                    // The button stays disabled as laid out until the camera reports success.
                    resetRecognizeButton();
                    TextView tipView = (TextView) CardRecActivity.this.findViewById(aha.b.card_rec_tip);
                    ImageView tipImage = (ImageView) CardRecActivity.this.findViewById(aha.b.card_rec_tip_view);
                    // Types 0, 1 and 2 pick the ID face, ID emblem and bank card tips. Any other
                    // type keeps the layout's default tip.
                    if (cardType == 0) {
                        tipView.setText(CardRecActivity.this.getString(aha.e.tip_id_card_face));
                        tipImage.setImageResource(aha.a.ocr_id_card_face_bg);
                    } else if (cardType == 1) {
                        tipView.setText(CardRecActivity.this.getString(aha.e.tip_id_card_emblem));
                        tipImage.setImageResource(aha.a.ocr_id_card_emblem_bg);
                    } else if (cardType == 2) {
                        tipView.setText(CardRecActivity.this.getString(aha.e.tip_bank_card));
                        tipImage.setImageResource(aha.a.bank_card_bg);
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
        scanView.a();
        scanView.setVisibility(View.VISIBLE);
    }

    private void stopScanning() {
        scanView.setVisibility(View.GONE);
    }

    private void startRecognize() {
        setRecognizing();
        // The button was disabled just above. b() re-enables it directly. b(String) re-enables it
        // only through the dialog's third choice. a(String) finishes the activity instead.
        recognizer.a(new ahm.a() {
            @Override
            public void a() {
                startScanning();
            }

            @Override
            public void a(String result) {
                resultSent = true;
                stopScanning();
                resultDispatcher.d(CardRecActivity.this, 0, result);
                finish();
            }

            @Override
            public void b(String message) {
                stopScanning();
                showRecognizeFailDialog(message);
            }

            @Override
            public void b() {
                stopScanning();
                Toast.makeText(CardRecActivity.this, aha.e.recognize_fail, Toast.LENGTH_SHORT).show();
                resetRecognizeButton();
            }
        });
    }

    private void setRecognizing() {
        recognizeButton.setEnabled(false);
        recognizeButton.setText(getString(aha.e.recognizing));
    }

    private void resetRecognizeButton() {
        recognizeButton.setEnabled(true);
        recognizeButton.setText(getString(aha.e.recognize));
    }

    private void finishWithCameraError() {
        resultSent = true;
        resultDispatcher.d(this, 1, "open camera fail");
        finish();
    }

    /**
     * All three choices report code 1 and finish, so the dialog cannot return to the camera.
     */
    private void showCameraFailDialog() {
        String message = getString(aha.e.tip_open_camera_fail);
        ahv.a(CardRecActivity.this, message,
                getString(aha.e.hint), new String[]{getString(aha.e.confirm)},
                new ahv.a() {
                    @Override
                    public void a(String text) {
                        finishWithCameraError();
                    }

                    @Override
                    public void b(String text) {
                        finishWithCameraError();
                    }

                    @Override
                    public void c(String text) {
                        finishWithCameraError();
                    }
                });
    }

    /**
     * Choices a and b finish with codes 2 and 1 carrying the failure message. Choice c stays open
     * and re-enables the button for another try.
     */
    private void showRecognizeFailDialog(final String message) {
        ahv.a(CardRecActivity.this, getString(aha.e.tip_recognize_fail),
                getString(aha.e.hint), new String[]{getString(aha.e.cancel), getString(aha.e.roger)},
                new ahv.a() {
                    @Override
                    public void a(String text) {
                        resultSent = true;
                        resultDispatcher.d(CardRecActivity.this, 2, message);
                        finish();
                    }

                    @Override
                    public void b(String text) {
                        resultSent = true;
                        resultDispatcher.d(CardRecActivity.this, 1, message);
                        finish();
                    }

                    @Override
                    public void c(String text) {
                        resetRecognizeButton();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Reaching here without a result, e.g. after a back press, still gives the caller one
        // reply with code 2.
        if (!resultSent) {
            resultDispatcher.d(CardRecActivity.this, 2, "user cancel card recognize!");
        }
        apiClient.b();
        ahu.e(ahu.b("/card"));
        super.onDestroy();
    }
}
