/*
 * Runs a face comparison. After the ActionManager hold step it clears its counters, reports
 * onReady and starts a capture chain through the shared FrameCapturer. Each captured image is
 * base64-encoded and sent to OcrUploader.compareFace. A reply whose rtninfo.matching is 1 ends the
 * run through onMatched and cancels the other pending uploads. Failed uploads and other replies
 * count toward onFailed, which fires at three. A capture with no face restarts the chain once, and
 * the second such miss reports onTimeout instead.
 */
package android.support.v7;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 人脸比对
 */
public class FaceVerifier {
    private FaceCallback callback;
    private Handler handler = new Handler();

    // 尝试次数
    private int retryCount = 0;
    /**
     * Comparisons that did not match, failed uploads included; onFailed fires from the third one
     * on.
     */
    private int failCount = 0;

    // 未获取到人脸图片的次数
    private int verifyCount = 0;

    // 是否已完成比对
    private boolean finished = false;

    private OcrUploader uploader;
    private ActionManager guide;

    private String baseUrl;
    private String bizInfo;
    private FrameCapturer frameProcessor;
    private Context context;

    public FaceVerifier(Context context, String baseUrl, String bizInfo, FrameCapturer frameProcessor) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.bizInfo = bizInfo;
        this.frameProcessor = frameProcessor;
        this.uploader = OcrUploader.getInstance();
        this.guide = ActionManager.getInstance();
    }

    public void start(FaceCallback callback) {
        finished = false;
        this.callback = callback;
        guide.startHold(context, new ActionManager.DoneCallback() {
            @Override
            public void onDone() {
                resetCounters();
                callback.onReady();
                scheduleCapture();
            }
        });
    }

    // 立即抓取一帧，并在200ms后再次抓取，最多3次
    private void scheduleCapture() {
        retryCount++;
        // Trace: calls 1 and 2 post a follow-up and call 3 does not. A call made after two no-face
        // misses posts nothing, but it still captures once.
        if (retryCount < 3 && canRetry()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() { scheduleCapture(); }
            }, 200);
        }
        requestFrame();
    }

    private void requestFrame() {
        frameProcessor.startCapture("/face", new FrameCapturer.FrameCallback() {
            @Override
            public void onFaces(ArrayList<String> frames) { verifyFrame(frames.get(0)); }

            @Override
            public void onNoFaces() { retryCapture(); }
        });
    }

    /**
     * Counts a no-face miss. After the first miss the chain is restarted, and the second miss
     * reports onTimeout.
     */
    private void retryCapture() {
        verifyCount++;
        if (canRetry()) {
            scheduleCapture();
        } else {
            callback.onTimeout();
        }
    }

    /**
     * Capturing is allowed while fewer than two no-face misses have been counted.
     */
    private boolean canRetry() { return verifyCount < 2; }

    /**
     * verifyCount is reset too, so no-face counts do not carry over between start calls.
     */
    private void resetCounters() { retryCount = 0; failCount = 0; verifyCount = 0; }

    private void verifyFrame(final String frameData) {
        String encodedData = ImageFileUtils.encodeToBase64(frameData);
        // 将抓取的人脸图片提交比对
        uploader.compareFace(context, baseUrl, bizInfo, encodedData, new ResultCallback() {
            @Override
            public void onSuccess(int status, String response) {
                // The image file is removed before the finished check, so it is deleted even for
                // replies that arrive after a match.
                ImageFileUtils.deleteFile(frameData);
                if (!finished) {
                    try {
                        // matching=1表示验证成功
                        JSONObject json = new JSONObject(response);
                        if (json.has("rtninfo")) {
                            // rtninfo arrives as a JSON string inside the reply and is parsed a
                            // second time.
                            JSONObject rtninfo = new JSONObject(json.getString("rtninfo"));
                            int matching = rtninfo.getInt("matching");
                            if (matching == 1) { onMatchedFrame(response); } else { onMismatch(response); }
                            // A parsed reply whose matching is not 1 counts as a mismatch. A
                            // missing rtninfo or a parse error also reaches
                            // onMismatch.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onMismatch(response);
                }
            }

            @Override
            public void onFailure(int status, String response) {
                ImageFileUtils.deleteFile(frameData);
                onMismatch(response);
            }
        });
    }

    private void onMatchedFrame(String response) {
        finished = true;
        // OcrUploader is a singleton, so cancelAll acts on the one HTTP client that every caller
        // of OcrUploader shares. That client's pending requests include the remaining comparisons
        // from this run.
        uploader.cancelAll();
        callback.onMatched(response);
    }

    // 失败达到3次，认为比对失败
    private void onMismatch(String response) {
        failCount++;
        // Trace: mismatches 1 and 2 only count, and the third reports onFailed with that reply.
        if (failCount >= 3) {
            callback.onFailed(response);
        }
    }

    /**
     * 人脸比对回调
     */
    public interface FaceCallback {
        void onReady();
        void onMatched(String response);
        void onTimeout();
        void onFailed(String response);
    }
}
