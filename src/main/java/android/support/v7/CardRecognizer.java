/*
 * Drives card recognition. start waits for the ActionManager hold step, then takes up to four
 * preview captures 200 ms apart through the shared FrameCapturer. Each captured image is
 * base64-encoded and posted to the OCR endpoint through OcrUploader. The first successful reply is
 * reported through CardCallback.onRecognized. A capture with no usable image reports onNoCard, and
 * onFailed is reported once upload failures reach four. The counters and the finished flag belong
 * to one run and are cleared by start.
 */
package android.support.v7;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

/**
 * 证件识别请求
 */
public class CardRecognizer {
    private OcrUploader uploader;
    private ActionManager guide;

    private String baseUrl;
    private String bizInfo;
    private String ocrMode;
    private FrameCapturer frameProcessor;
    private Context context;

    /**
     * Upload failures in the current run; onFailed is called once this reaches four.
     */
    private int retryCount = 0;
    /**
     * Captures in the current run; it stops the self-scheduling chain at four.
     */
    private int captureCount = 0;
    private Handler handler = new Handler();
    private CardCallback callback;
    /**
     * Set by the first successful reply so that later successes from the same run are ignored.
     */
    private boolean finished = false;

    public CardRecognizer(Context context, String baseUrl, String bizInfo, String ocrMode, FrameCapturer frameProcessor) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.bizInfo = bizInfo;
        this.ocrMode = ocrMode;
        this.frameProcessor = frameProcessor;
        this.uploader = OcrUploader.getInstance();
        this.guide = ActionManager.getInstance();
    }

    public void start(CardCallback callback) {
        finished = false;
        this.callback = callback;
        // Counters are cleared before the hold step, so a repeated start gets its own four
        // captures and its own four failures.
        resetCounters();
        guide.startHold(context, new ActionManager.DoneCallback() {
            @Override
            public void onDone() {
                callback.onReady();
                scheduleCapture();
            }
        });
    }

    /**
     * Each call schedules the next one before it captures. Counts 1 to 3 post another call 200 ms
     * later and count 4 does not, so a run makes four captures, the first one immediately.
     */
    private void scheduleCapture() {
        captureCount++;
        if (captureCount < 4) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() { scheduleCapture(); }
            }, 200);
        }
        requestCard();
    }

    private void requestCard() {
        frameProcessor.startCapture("/card", new FrameCapturer.FrameCallback() {
            // Only the first image in the list is uploaded.
            @Override
            public void onFaces(ArrayList<String> frames) { recognizeCard(frames.get(0)); }

            @Override
            public void onNoFaces() { callback.onNoCard(); }
        });
    }

    private void resetCounters()  {
        retryCount = 0;
        captureCount = 0;
    }

    private void recognizeCard(final String frameData) {
        String encodedData = ImageFileUtils.encodeToBase64(frameData);
        // frameData is kept in the callback so the captured file can be deleted once the server
        // answers.
        uploader.recognizeImage(context, baseUrl, encodedData, bizInfo, ocrMode,
            new ResultCallback() {
                @Override
                public void onSuccess(int status, String response) {
                    if (!finished) {
                        finished = true;
                        ImageFileUtils.deleteFile(frameData);
                        callback.onRecognized(response);
                    }
                }

                @Override
                public void onFailure(int status, String response) {
                    Log.i("OCR SDK", "OcrRecognize onFailure: " + response);
                    ImageFileUtils.deleteFile(frameData);
                    retryCount++;
                    // Trace: failures 1 to 3 only count, and the fourth passes that reply's text
                    // to onFailed.
                    if (retryCount >= 4) {
                        callback.onFailed(response);
                    }
                }
            });
    }

    /**
     * 证件识别回调
     */
    public interface CardCallback {
        void onReady();
        void onRecognized(String response);
        void onNoCard();
        void onFailed(String response);
    }
}
