package com.telnevio.pontos.tts;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * The speech list: items waiting to be read, the first one being the current item (read, paused
 * or interrupted). A finished or skipped item leaves the list.
 */
public class SpeechQueue {

    // Further items are dropped while the list is full.
    private static final int MAX_SIZE = 30;

    private static SpeechQueue instance;

    private final ArrayList<SpeechItem> items = new ArrayList<>();

    public static synchronized SpeechQueue getInstance() {
        if (instance == null) {
            instance = new SpeechQueue();
        }
        return instance;
    }

    private SpeechQueue() {
    }

    public ArrayList<SpeechItem> getItems() {
        return items;
    }

    boolean add(SpeechItem item) {
        if (item == null || items.size() >= MAX_SIZE) {
            return false;
        }
        items.add(item);
        return true;
    }

    SpeechItem current() {
        return items.isEmpty() ? null : items.get(0);
    }

    void removeCurrent() {
        if (!items.isEmpty()) {
            items.remove(0);
        }
    }

    void removeAll() {
        items.clear();
    }

    /**
     * Drops the items before position, so the tapped one becomes current, and reads it.
     */
    public void playAt(Context context, int position) {
        for (int i = 0; i < position && !items.isEmpty(); i++) {
            items.remove(0);
        }
        SpeechEngine.getInstance().play(context);
    }

    /**
     * Drops the current item and reads the next one.
     */
    public void next(Context context) {
        removeCurrent();
        SpeechEngine.getInstance().onCurrentItemGone(context);
    }

    /**
     * Removing the current item skips to the next; any other just leaves the list.
     */
    public void remove(Context context, int position) {
        if (position == 0) {
            next(context);
        } else if (position < items.size()) {
            items.remove(position);
            BaiduSpeechActivity.requestRefresh(context);
        }
    }

    public void clear(Context context) {
        SpeechEngine.getInstance().close(context);
    }

    public void pause(Context context, PauseReason reason) {
        SpeechEngine.getInstance().pause(context, reason);
    }

    /**
     * The list screen goes away: the floating entry takes its place while there is something to
     * read.
     */
    public void onActivityPaused(Activity activity) {
        if (!items.isEmpty()) {
            SpeechEngine.getInstance().show(activity);
        }
    }

    public void onActivityResumed() {
        SpeechEngine.getInstance().hide();
    }
}
