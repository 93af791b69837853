package android.support.v7;

import android.app.Activity;

/**
 * SpeechHelper forwards every call here only while "/speech/service" is allowed.
 */
public interface SpeechService extends BaseService {
    public void init(Activity activity, String appId);

    public void speak(Activity activity, String text, String tag, long delay, String extra);

    public void setLanguage(String language);

    public boolean isSpeaking(String tag);

    public void start();

    public void stop();

    public void pause();

    public void resume();

    public void release();
}
