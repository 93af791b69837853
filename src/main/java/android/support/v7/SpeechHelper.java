/*
 * Each wrapper checks the "/speech/service" gate on every call and caches nothing. While the gate
 * is closed, the void calls are no-ops and isSpeaking returns false. The service is looked up
 * again for each call, so an id set through setSpeakingId lives only in the service.
 */
package android.support.v7;

import android.app.Activity;

/**
 * An helper class that forwards speech requests to the speech service when that service is available.
 * The actual action will be implemented by the service.
 */
public class SpeechHelper {
    private static boolean isAvailable() {
        return FeatureGate.getInstance().isAllowed("/speech/service");
    }

    /**
     * Arguments keep their order: callId becomes the service's tag and postText its extra.
     */
    public static void speak(Activity activity, String text, String callId, long delayInMillis, String postText) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getSpeechService().speak(activity, text, callId, delayInMillis, postText);
        }
    }

    public static void speak(Activity activity, String text) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getSpeechService().speak(activity, text);
        }
    }

    public static void setSpeakingId(String id) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getSpeechService().setSpeakingId(id);
        }
    }

    /**
     * Returns false when the gate is closed, so a missing service reads as not speaking.
     */
    public static boolean isSpeaking(String token) {
        return !isAvailable() ? false : ServiceLocator.getInstance().getSpeechService().isSpeaking(token);
    }

    /**
     * destroy, stop, pause, resume and release each map one-to-one to the service method of the
     * same name; this class imposes no order among them.
     */
    public static void destroy() {
        if (isAvailable()) {
            ServiceLocator.getInstance().getSpeechService().destroy();
        }
    }

    public static void stop() {
        if (isAvailable()) {
            ServiceLocator.getInstance().getSpeechService().stop();
        }
    }

    public static void pause() {
        if (isAvailable()) {
            ServiceLocator.getInstance().getSpeechService().pause();
        }
    }

    public static void resume() {
        if (isAvailable()) {
            ServiceLocator.getInstance().getSpeechService().resume();
        }
    }

    public static void release() {
        if (isAvailable()) {
            ServiceLocator.getInstance().getSpeechService().release();
        }
    }
}
