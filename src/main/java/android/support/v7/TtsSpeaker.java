package android.support.v7;

import android.app.Activity;
import android.content.Context;

import com.telnevio.pontos.tts.TtsEngine;

/**
 * Passes every SpeechService call straight to a TtsEngine. setContext must run first (the router
 * calls it), because tts stays null until then.
 */
public class TtsSpeaker implements SpeechService {

    private TtsEngine tts;

    @Override
    public void setContext(Context context) {

        tts = new TtsEngine();
        // The engine is set up with the home and help URLs from GlobalConfig.
        tts.init(context, GlobalConfig.homeUrl, GlobalConfig.helpUrl);
    }

    @Override
    public void speak(Activity activity, String text) {

        tts.speak(activity, text);
    }

    @Override
    public void setSpeakingId(String file) {

        tts.setSpeakingId(file);
    }

    @Override
    public void speak(Activity activity, String text, String name, long duration, String arrayName) {

        tts.addItem(activity, text, name, duration, arrayName);
    }

    @Override
    public boolean isSpeaking(String name) {

        return tts.isSpeaking(name);
    }

    @Override
    public void stop() {

        tts.stop();
    }

    @Override
    public void pause() {

        tts.pause();
    }

    @Override
    public void resume() {

        tts.resume();
    }

    @Override
    public void release() {

        tts.release();
    }

    @Override
    public void destroy() {

        tts.destroy();
    }
}
