package com.telnevio.pontos.tts;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.telnevio.rainbow.main.R;

import java.util.Locale;

/**
 * Reads aloud through Android's TextToSpeech. Two kinds of speech: the speech list (SpeechQueue),
 * read item after item, and a single text the user asked to hear, which interrupts the list until
 * it ends. While the list has items and its screen is not shown, a small floating entry leads to
 * that screen (it needs the "draw over other apps" permission).
 */
public class SpeechEngine {

    private static final String TAG = "SpeechEngine";
    private static final String MANUAL_UTTERANCE = "manual";

    private static SpeechEngine instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SpeechQueue queue = SpeechQueue.getInstance();

    private Context context;
    private TextToSpeech tts;
    private boolean ttsReady;
    private String pendingText;
    private String pendingUtterance;

    private boolean running;
    private boolean paused;
    private PauseReason pauseReason;
    private String itemUtterance;
    private int itemCount;

    private boolean manualSpeaking;
    private SpeechCallback manualCallback;
    private String manualSpeakingId;
    private boolean interruptedList;

    private boolean activityVisible;
    private View floatView;

    public interface SpeechCallback {
        void onFinish();

        void onError();
    }

    public static synchronized SpeechEngine getInstance() {
        if (instance == null) {
            instance = new SpeechEngine();
        }
        return instance;
    }

    private SpeechEngine() {
    }

    /**
     * Queues an item of the speech list; it is read at once when nothing else is.
     */
    public void addItem(Context context, SpeechItem item) {
        init(context);
        if (!queue.add(item)) {
            return;
        }
        running = true;
        if (itemUtterance == null && !manualSpeaking && !paused) {
            playCurrent();
        } else if (manualSpeaking) {
            interruptedList = true;
        }
        BaiduSpeechActivity.requestRefresh(context);
        show(context);
    }

    /**
     * Reads one text now, interrupting the list; the callback hears when it ends.
     */
    public void speak(Context context, String text, SpeechCallback callback) {
        init(context);
        if (itemUtterance != null) {
            itemUtterance = null;
            interruptedList = true;
        }
        // A text still being read is cut off and replaced by this one.
        manualSpeaking = true;
        manualCallback = callback;
        speakNow(text, MANUAL_UTTERANCE);
    }

    /**
     * The message whose text is being read on the user's request.
     */
    public void setManualSpeakingId(String speakingId) {
        manualSpeakingId = speakingId;
    }

    public void endSpeaking() {
        manualSpeaking = false;
        manualCallback = null;
        manualSpeakingId = null;
    }

    /**
     * After a requested text: the list goes on where it was interrupted, unless it is paused.
     */
    public void restoreAfterSpeaking() {
        if (interruptedList) {
            interruptedList = false;
            if (!paused) {
                playCurrent();
            }
        }
    }

    /**
     * Stops the requested text (the list is not affected).
     */
    public void stop() {
        if (manualSpeaking) {
            Log.d(TAG, "stop speaking " + manualSpeakingId);
            if (tts != null) {
                tts.stop();
            }
            // A text still waiting for the engine to start is dropped too.
            if (MANUAL_UTTERANCE.equals(pendingUtterance)) {
                pendingText = null;
                pendingUtterance = null;
            }
            endSpeaking();
            restoreAfterSpeaking();
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * True while the current list item is being read.
     */
    public boolean isPlaying() {
        return itemUtterance != null;
    }

    /**
     * Ends the list: stops reading, empties it and removes the floating entry.
     */
    public void close(Context context) {
        if (itemUtterance != null && tts != null) {
            tts.stop();
        }
        if (pendingUtterance != null && pendingUtterance.equals(itemUtterance)) {
            pendingText = null;
            pendingUtterance = null;
        }
        itemUtterance = null;
        queue.removeAll();
        running = false;
        paused = false;
        interruptedList = false;
        hide();
        BaiduSpeechActivity.requestRefresh(context);
    }

    public void pause(Context context, PauseReason reason) {
        if (itemUtterance != null && tts != null) {
            tts.stop();
        }
        if (pendingUtterance != null && pendingUtterance.equals(itemUtterance)) {
            pendingText = null;
            pendingUtterance = null;
        }
        itemUtterance = null;
        paused = true;
        pauseReason = reason;
        BaiduSpeechActivity.requestRefresh(context);
    }

    /**
     * Goes on after a pause made because the app left the foreground; a pause the user made
     * stays.
     */
    public void resume(Context context) {
        if (paused && pauseReason == PauseReason.PAUSE) {
            play(context);
        }
    }

    /**
     * Reads the current list item from its start.
     */
    public void play(Context context) {
        init(context);
        paused = false;
        pauseReason = null;
        if (manualSpeaking) {
            interruptedList = true;
        } else {
            playCurrent();
        }
        BaiduSpeechActivity.requestRefresh(context);
    }

    /**
     * The current item left the list (skipped or removed): the next one is read, or the list
     * ends.
     */
    void onCurrentItemGone(Context context) {
        if (queue.current() == null) {
            close(context);
        } else if (!paused && !manualSpeaking) {
            playCurrent();
            BaiduSpeechActivity.requestRefresh(context);
        } else {
            BaiduSpeechActivity.requestRefresh(context);
        }
    }

    public void setActivityVisible(boolean visible) {
        activityVisible = visible;
    }

    public void show(Context context) {
        if (activityVisible || floatView != null || queue.current() == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(appContext)) {
            Log.w(TAG, appContext.getString(R.string.tts_permission_not_required));
            return;
        }
        floatView = LayoutInflater.from(appContext).inflate(R.layout.tts_float, null);
        floatView.findViewById(R.id.small_window_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, BaiduSpeechActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        windowManager().addView(floatView, params);
    }

    public void hide() {
        if (floatView != null) {
            windowManager().removeView(floatView);
            floatView = null;
        }
    }

    /**
     * Shuts the speech engine down and forgets the list.
     */
    public void destroy() {
        hide();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        ttsReady = false;
        pendingText = null;
        pendingUtterance = null;
        itemUtterance = null;
        queue.removeAll();
        running = false;
        paused = false;
        interruptedList = false;
        endSpeaking();
    }

    private WindowManager windowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    private void playCurrent() {
        SpeechItem item = queue.current();
        if (item == null) {
            itemUtterance = null;
            return;
        }
        itemUtterance = "item" + (++itemCount);
        speakNow(item.title, itemUtterance);
    }

    private void init(Context context) {
        if (tts != null) {
            return;
        }
        this.context = context.getApplicationContext();
        tts = new TextToSpeech(this.context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTtsInit(status);
                    }
                });
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(final String utteranceId) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onUtteranceEnd(utteranceId, true);
                    }
                });
            }

            @Override
            public void onError(final String utteranceId) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onUtteranceEnd(utteranceId, false);
                    }
                });
            }
        });
    }

    private void onTtsInit(int status) {
        if (tts == null) {
            return;
        }
        ttsReady = status == TextToSpeech.SUCCESS;
        if (ttsReady) {
            tts.setLanguage(Locale.CHINA);
            if (pendingText != null) {
                tts.speak(pendingText, TextToSpeech.QUEUE_FLUSH, null, pendingUtterance);
            }
        } else {
            Log.e(TAG, "text to speech not available: " + status);
            if (pendingUtterance != null) {
                onUtteranceEnd(pendingUtterance, false);
            }
        }
        pendingText = null;
        pendingUtterance = null;
    }

    private void speakNow(String text, String utteranceId) {
        if (ttsReady) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
        } else {
            pendingText = text;
            pendingUtterance = utteranceId;
        }
    }

    /**
     * An item that was read leaves the list and the next one follows; one that failed is
     * skipped the same way.
     */
    private void onUtteranceEnd(String utteranceId, boolean done) {
        if (MANUAL_UTTERANCE.equals(utteranceId)) {
            SpeechCallback callback = manualCallback;
            if (manualSpeaking && callback != null) {
                if (done) {
                    callback.onFinish();
                } else {
                    callback.onError();
                }
            }
        } else if (utteranceId != null && utteranceId.equals(itemUtterance)) {
            itemUtterance = null;
            queue.removeCurrent();
            onCurrentItemGone(context);
        }
    }
}
