/*
 * Stand-in for the Baidu speech synthesizer SDK: hands on to Android's TextToSpeech. speak() really
 * speaks the text (flushing what was being spoken) on the chosen audio stream and reports
 * onStartWorking, then onSpeechStart and onSpeechFinish (or onError) through the listener as
 * TextToSpeech's UtteranceProgressListener hears them. TextToSpeech cannot pause, so cancel() and
 * pause() both stop it; resume() speaks the paused text again from its start. The params "spd",
 * "pit" (0-9, 5 normal) and "vol" (0-9) set rate, pitch and volume; the cloud keys and the other
 * params have no equivalent here. Return codes: 0 done, otherwise not done.
 */
package com.baidu.speechsynthesizer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.baidu.speechsynthesizer.publicutility.SpeechError;

public class SpeechSynthesizer {

    private static final int NOT_READY = 1;
    private static final int NOTHING_TO_DO = 2;

    private final SpeechSynthesizerListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextToSpeech tts;

    /** null until TextToSpeech has answered its init. */
    private Boolean engineReady;
    /** Text asked for before the engine was ready. */
    private String waitingText;
    private String currentId;
    private String currentText;
    private String pausedText;
    private int utteranceCount;

    private int streamType = AudioManager.STREAM_MUSIC;
    private float volume = 1.0f;

    public SpeechSynthesizer(Context context, String id, SpeechSynthesizerListener listener) {
        this.listener = listener;
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        tts = new TextToSpeech(appContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                // Posted, so that the tts field is set even if the engine answers at once.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        engineInitialised(status == TextToSpeech.SUCCESS);
                    }
                });
            }
        });
        tts.setOnUtteranceProgressListener(progressListener);
    }

    /**
     * No effect here: the keys are for Baidu's cloud, and TextToSpeech speaks on the device.
     */
    public void setApiKey(String apiKey, String secretKey) {
    }

    public synchronized void setAudioStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setParam(String key, String value) {
        float level;
        try {
            level = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return;
        }
        if ("spd".equals(key)) {
            tts.setSpeechRate(Math.max(0.1f, level / 5f));
        } else if ("pit".equals(key)) {
            tts.setPitch(Math.max(0.1f, level / 5f));
        } else if ("vol".equals(key)) {
            synchronized (this) {
                volume = Math.max(0f, Math.min(1f, level / 9f));
            }
        }
    }

    public int speak(String text) {
        if (TextUtils.isEmpty(text)) {
            return NOTHING_TO_DO;
        }
        int ret;
        synchronized (this) {
            pausedText = null;
            if (engineReady == null) {
                waitingText = text;
                ret = 0;
            } else if (!engineReady) {
                ret = NOT_READY;
            } else {
                ret = send(text);
            }
        }
        if (ret == 0) {
            listener.onStartWorking(this);
        }
        return ret;
    }

    public void cancel() {
        boolean active;
        synchronized (this) {
            active = currentId != null || waitingText != null;
            currentId = null;
            currentText = null;
            waitingText = null;
            pausedText = null;
        }
        tts.stop();
        if (active) {
            listener.onCancel(this);
        }
    }

    public int pause() {
        synchronized (this) {
            if (currentId == null && waitingText == null) {
                return NOTHING_TO_DO;
            }
            pausedText = currentId != null ? currentText : waitingText;
            currentId = null;
            currentText = null;
            waitingText = null;
        }
        tts.stop();
        listener.onSpeechPause(this);
        return 0;
    }

    public int resume() {
        int ret;
        synchronized (this) {
            if (pausedText == null) {
                return NOTHING_TO_DO;
            }
            if (engineReady == null) {
                waitingText = pausedText;
                ret = 0;
            } else {
                ret = engineReady ? send(pausedText) : NOT_READY;
            }
            pausedText = null;
        }
        if (ret == 0) {
            listener.onSpeechResume(this);
        }
        return ret;
    }

    /**
     * Called with the lock held.
     */
    private int send(String text) {
        String id = "speech-" + (++utteranceCount);
        Bundle params = new Bundle();
        params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, streamType);
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume);
        currentId = id;
        currentText = text;
        int ret = tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, id);
        if (ret != TextToSpeech.SUCCESS) {
            currentId = null;
            currentText = null;
            return ret;
        }
        return 0;
    }

    private void engineInitialised(boolean ok) {
        String text;
        int ret = 0;
        synchronized (this) {
            engineReady = ok;
            text = waitingText;
            waitingText = null;
            if (text != null && ok) {
                ret = send(text);
            }
        }
        if (text != null && (!ok || ret != 0)) {
            listener.onError(this, new SpeechError(ok ? ret : TextToSpeech.ERROR,
                    ok ? "TextToSpeech did not accept the text" : "No TextToSpeech engine is available"));
        }
    }

    /**
     * Only the utterance being spoken now is reported; ones that were flushed, cancelled or paused
     * are not.
     */
    private synchronized boolean finish(String utteranceId) {
        if (utteranceId == null || !utteranceId.equals(currentId)) {
            return false;
        }
        currentId = null;
        currentText = null;
        return true;
    }

    private synchronized boolean isCurrent(String utteranceId) {
        return utteranceId != null && utteranceId.equals(currentId);
    }

    private final UtteranceProgressListener progressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            if (isCurrent(utteranceId)) {
                listener.onSpeechStart(SpeechSynthesizer.this);
            }
        }

        @Override
        public void onDone(String utteranceId) {
            if (finish(utteranceId)) {
                listener.onSpeechFinish(SpeechSynthesizer.this);
            }
        }

        @Override
        public void onError(String utteranceId) {
            onError(utteranceId, TextToSpeech.ERROR);
        }

        @Override
        public void onError(String utteranceId, int errorCode) {
            if (finish(utteranceId)) {
                listener.onError(SpeechSynthesizer.this, new SpeechError(errorCode,
                        "TextToSpeech could not speak the text (error " + errorCode + ")"));
            }
        }
    };
}
