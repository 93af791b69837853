package android.support.v7;

import android.content.Context;

/**
 * Spoken guidance of the card and face screens: each prompt is a sound, and the caller goes on
 * once it has played.
 */
public class ActionManager {

    // Move types of the liveness check (LivenessDetector)
    private static final int MOVE_OPEN_MOUTH = 3;
    private static final int MOVE_BLINK = 4;

    private static ActionManager instance;

    public static synchronized ActionManager getInstance() {
        if (instance == null) {
            instance = new ActionManager();
        }
        return instance;
    }

    private ActionManager() {
    }

    public interface DoneCallback {
        void onDone();
    }

    public interface SelectionListener {
        void onSelected(int actionType);
    }

    /**
     * "Hold still" before capturing.
     */
    public void startHold(Context context, final DoneCallback callback) {
        play(context, R.raw.hold, callback);
    }

    /**
     * "Comparing" before the face comparison.
     */
    public void startCompare(Context context, final DoneCallback callback) {
        play(context, R.raw.compare, callback);
    }

    /**
     * Asks for one move (blink, open the mouth; any other type: look at the screen), then reports
     * the move that was asked for.
     */
    public void runAction(Context context, final int actionType, final SelectionListener listener) {
        int sound;
        switch (actionType) {
            case MOVE_BLINK:
                sound = R.raw.blink;
                break;
            case MOVE_OPEN_MOUTH:
                sound = R.raw.open_mouse;
                break;
            default:
                sound = R.raw.hold;
                break;
        }
        play(context, sound, new DoneCallback() {
            @Override
            public void onDone() {
                listener.onSelected(actionType);
            }
        });
    }

    private void play(Context context, int sound, final DoneCallback callback) {
        new SoundPlayer().playSound(context, sound, new SoundPlayer.OnFinishListener() {
            @Override
            public void onFinish() {
                callback.onDone();
            }
        });
    }
}
