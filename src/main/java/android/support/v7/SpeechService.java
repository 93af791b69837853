/*
 * Contract for the speech service: two speak overloads, a current speaking id with a query by tag,
 * and the calls stop, pause, resume, destroy and release.
 */
package android.support.v7;

import android.app.Activity;

public interface SpeechService extends BaseService {
    public void speak(Activity activity, String text);

    public void speak(Activity activity, String text, String tag, long delay, String extra);

    public void setSpeakingId(String id);

    public boolean isSpeaking(String tag);

    public void destroy();

    public void stop();

    public void pause();

    public void resume();

    public void release();
}
