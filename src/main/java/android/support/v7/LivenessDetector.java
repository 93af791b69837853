/*
 * Runs a two-move liveness check against the face endpoint: blink and open mouth, in random order.
 * For each move, start shows a tip and runs the ActionManager guide. When the guide reports its
 * action, up to five captures 200 ms apart go through FrameCapturer and are posted with the move
 * type as the flag. Two matching replies complete the move, and start then advances to the next
 * move. Four mismatches end a round, which is repeated once before onFailed. Replies are checked
 * against currentMove, so answers meant for another move are ignored.
 */
package android.support.v7;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

public class LivenessDetector {
    private LivenessCallback callback;
    private Handler handler = new Handler();
    private String lastResponse;

    // 动作类型和顺序
    private ArrayList<Integer> moves;
    /**
     * Begins before the first move, and nextMove pre-increments it. It is never reset, so an
     * instance walks its move list only once.
     */
    private int moveIndex = -1;
    private int currentMove;

    private int attempts = 0; // 当前动作的抓拍次数
    private int completedMoves = 0; // 完成动作个数
    /**
     * Rounds shown for the current move: 1 after the first showing and 2 after one retry. A second
     * failed round ends the check.
     */
    private int sequenceRetries = 0; // 当前动作的尝试次数

    private int matchCount = 0; // 匹配次数，达到2次表示动作匹配成功
    private int mismatchCount = 0; // 不匹配次数，超过3次表示失败

    private Context context;
    private OcrUploader uploader;
    private ActionManager guide;

    private String baseUrl;
    private String bizInfo;
    private FrameCapturer frameProcessor;

    public LivenessDetector(Context context, String baseUrl, String bizInfo, FrameCapturer frameProcessor) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.bizInfo = bizInfo;
        this.frameProcessor = frameProcessor;
        this.uploader = OcrUploader.getInstance();
        this.guide = ActionManager.getInstance();
        shuffleMoves();
    }

    // 随机决定眨眼（4）和张嘴（3）的顺序
    private void shuffleMoves() {
        Random r = new Random();
        moves = new ArrayList<>();
        if (r.nextInt(2) == 0) {
            moves.add(0, 4);
            moves.add(1, 3);
        } else {
            moves.add(0, 3);
            moves.add(1, 4);
        }
    }

    private int nextMove() {
        moveIndex++;
        return moveIndex >= moves.size() ? -1 : moves.get(moveIndex);
    }

    /**
     * start is re-entered after each completed move, which advances to the next move. Once the
     * moves run out, finish decides the result.
     */
    public void start(LivenessCallback callback) {
        this.callback = callback;
        currentMove = nextMove();
        if (currentMove != -1) {
            sequenceRetries++;
            showMove(currentMove);
        } else {
            finish();
        }
    }

    private void showMove(final int move) {
        showMoveTip(move);
        // The capture chain uses the action type the guide reports, and that value is also sent to
        // the server as the flag.
        guide.runAction(context, move, new ActionManager.SelectionListener() {
            @Override
            public void onSelected(int actionType) {
                retryCapture(actionType);
            }
        });
    }

    private void retryCapture(final int move) {
        // Trace: attempts 1 to 4 each post a follow-up 200 ms later and attempt 5 does not, so one
        // round makes five captures.
        attempts++;
        if (attempts < 5) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() { retryCapture(move); }
            }, 200);
        }
        requestFrame(move);
    }

    private void requestFrame(final int move) {
        frameProcessor.startCapture("/face", new FrameCapturer.FrameCallback() {
            @Override
            public void onFaces(ArrayList<String> frames) { verifyMove(move, frames.get(0)); }

            // A missing face is only reported to the callback; it does not count as a mismatch.
            @Override
            public void onNoFaces() { callback.onNoFace(); }
        });
    }

    // 针对人脸，验证活体检测的动作类型
    private void verifyMove(int moveType, final String frame) {
        String encodedFrame = ImageFileUtils.encodeToBase64(frame);
        uploader.verifyFaceWithMode(context, baseUrl, bizInfo, encodedFrame, moveType,
                new ResultCallback() {
                    @Override
                    public void onSuccess(int status, String response) {
                        Log.d("OCR SDK", "checkAlive onSuccess: currentMove: " + currentMove + "; moveType: " + moveType + "; response: " + response);
                        ImageFileUtils.deleteFile(frame);
                        // Replies for a move that is no longer current, or that arrive after a
                        // failure set currentMove to -1, are dropped here, though the frame file
                        // is still deleted.
                        if (currentMove == moveType) { handleMoveResult(moveType, response); }
                    }

                    @Override
                    public void onFailure(int status, String response) {
                        ImageFileUtils.deleteFile(frame);
                        if (currentMove == moveType) { handleMoveFailure(moveType, response); }
                    }
                });
    }

    /**
     * 处理“当前动作”和服务器检测的结果
     * 匹配成功2次表示当前动作成功
     * 其余情况按不匹配处理
     */
    private void handleMoveResult(int moveType, String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.has("rtninfo")) {
                // rtninfo arrives as a JSON string and is parsed again.
                JSONObject rtninfo = new JSONObject(json.getString("rtninfo"));
                int matching = rtninfo.getInt("matching");
                if (matching == 1) {
                    // 匹配成功2次，表示当前动作成功
                    matchCount++;
                    // The test is exactly 2, and resetCounters returns matchCount to 0 before the
                    // next move starts counting.
                    if (matchCount == 2) {
                        lastResponse = response;
                        completedMoves++;
                        sequenceRetries = 0;
                        // Clearing the counters also removes any capture still posted for the
                        // finished move, before start shows the next one.
                        resetCounters();
                        start(callback);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Parse errors, a missing rtninfo and any matching value other than 1 all fall through to
        // a mismatch.
        handleMoveFailure(moveType, response);
    }

    // 不匹配超过3次，当前动作失败；当前动作已尝试2次，则验证失败
    private void handleMoveFailure(int moveType, String response) {
        lastResponse = response;
        mismatchCount++;
        // Trace: mismatches 1 to 3 only count. The fourth cancels the shared uploads and then
        // either retries the move or fails the check.
        if (mismatchCount > 3) {
            uploader.cancelAll();
            if (sequenceRetries < 2) {
                retryMove(moveType);
            } else {
                handler.removeCallbacksAndMessages(null);
                // With currentMove set to -1, verifyMove drops any reply that is still in flight.
                currentMove = -1;
                callback.onFailed(response);
            }
        }
    }

    // 重试当前动作
    private void retryMove(int moveType) {
        sequenceRetries++;
        resetCounters();
        showMove(moveType);
    }

    // 将计数器置零
    private void resetCounters() {
        matchCount = 0;
        mismatchCount = 0;
        attempts = 0;
        // the last round's pending captures would count against the new round's five
        handler.removeCallbacksAndMessages(null);
    }

    private void showMoveTip(int moveType) {
        // The stare-screen tip is the fallback for any move type other than 3 or 4.
        String moveTip = context.getString(R.string.tip_stare_screen);
        switch (moveType) {
            case 4:
                moveTip = context.getString(R.string.tip_blink);
                break;
            case 3:
                moveTip = context.getString(R.string.tip_open_mouse);
                break;
        }
        callback.onTip(moveTip);
    }

    private void finish() {
        // moves always holds two entries, so success requires both moves to be completed.
        if (completedMoves == moves.size()) {
            callback.onSuccess(lastResponse);
        } else {
            callback.onFailed(lastResponse);
        }
    }

    /**
     * 活体检测结果回调
     */
    public interface LivenessCallback {
        void onNoFace();
        void onTip(String tip);
        void onSuccess(String response);
        void onFailed(String response);
    }
}
