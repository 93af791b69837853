package com.telnevio.pontos.tts;

import android.app.Activity;
import android.content.Context;

/**
 * Front of the speech module for the /speech/service route: every request is handed to
 * SpeechService as a command. It also remembers which message the user asked to hear, so a list
 * can offer "stop" on that message until the speech ends or is stopped.
 */
public class TtsEngine {

    private static String speakingId;

    private Context context;

    /**
     * Keeps the application context for the commands that come without an activity. The key pair
     * is not needed here: SpeechService's engine is set up on its own.
     */
    public void init(Context context, String apiKey, String secretKey) {
        this.context = context.getApplicationContext();
    }

    public void speak(Activity activity, String text) {
        SpeechService.sendSpeak(activity, text);
    }

    public void setSpeakingId(String id) {
        speakingId = id;
        SpeechService.sendSetSpeakingId(context, id);
    }

    /**
     * Queues one item (a new message of a channel with auto speech on) for the speech list.
     */
    public void addItem(Activity activity, String channel, String imageUrl, long date, String title) {
        SpeechService.sendAddItem(activity, new SpeechItem(channel, imageUrl, date, title));
    }

    public boolean isSpeaking(String id) {
        return speakingId != null && speakingId.equals(id);
    }

    public void stop() {
        speakingId = null;
        SpeechService.sendStop(context);
    }

    public void pause() {
        SpeechService.sendHide(context);
    }

    public void resume() {
        SpeechService.sendShow(context);
    }

    public void release() {
        speakingId = null;
        SpeechService.sendClose(context);
    }

    public void destroy() {
        speakingId = null;
        SpeechService.sendDestroy(context);
    }

    /**
     * Called by SpeechService when the text it was asked to speak has finished or failed.
     */
    public static void onSpeechDone(Context context) {
        speakingId = null;
    }
}
