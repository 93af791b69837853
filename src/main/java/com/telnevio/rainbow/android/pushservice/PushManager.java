/*
 * A process-wide singleton that turns app calls into startService intents for MqttService, each
 * addressed by the username of the options given to setOpts. Every command is skipped until
 * setOpts has been given non-null options. Connect options and notification settings are
 * serialized to JSON with Gson before sending. It also tracks which named pages are resumed: it
 * sends ST.RESUME whenever a page is set active and ST.PAUSE only once no page is marked active.
 */
package com.telnevio.rainbow.android.pushservice;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.telnevio.rainbow.android.pushservice.consts.ST;
import com.telnevio.rainbow.android.pushservice.model.MqttOpts;
import com.telnevio.rainbow.android.pushservice.model.NotifySetting;

import java.util.HashMap;

public class PushManager {
    private MqttOpts opts;

    /**
     * Page name to resumed flag; entries are only flipped between true and false, never removed.
     */
    private HashMap<String, Boolean> resumedPages = new HashMap<>();

    private PushManager() {}

    /**
     * Holder idiom: the instance is created once, on the first getInstance call, by JVM class
     * initialization.
     */
    private static final class InstanceHolder {
        static final PushManager INSTANCE = new PushManager();
    }

    public static PushManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setOpts(MqttOpts opts) {
        this.opts = opts;
    }

    public void setNotifySetting(Context context, NotifySetting setting) {
        // Uses the channel id "default".
        setNotifySetting(context, setting, "default");
    }

    public void setNotifySetting(Context context, NotifySetting setting, String chid) {
        if (opts != null) {
            Intent intent = new Intent(context, MqttService.class);
            intent.setAction("cmd_config")
                    .putExtra("client_id", opts.getUsername())
                    .putExtra("conf", gson.toJson(setting))
                    .putExtra("chid", chid);
            context.startService(intent);
        }
    }

    public void start(Context context) {
        if (opts != null) {
            Intent intent = new Intent(context, MqttService.class);
            intent.setAction("cmd_connect")
                    .putExtra("client_id", opts.getUsername())
                    .putExtra("opts", gson.toJson(opts));
            context.startService(intent);
        }
    }

    public void disconnect(Context context) {
        if (opts != null) {
            Intent intent = new Intent(context, MqttService.class);
            intent.setAction("cmd_disconnect")
                    .putExtra("client_id", opts.getUsername());
            context.startService(intent);
        }
    }

    public void activate(Context context) {
        changeStatus(context, ST.ACTIVE);
    }

    /**
     * Example: after setActivePage for "A" and "B", clearing "A" sends nothing because "B" is
     * still true, and clearing "B" then sends ST.PAUSE.
     */
    public void clearActivePage(Context context, String pageName) {
        resumedPages.put(pageName, false);
        boolean shouldPause = true;
        for (String key : resumedPages.keySet()) {
            // Values are only ever put as true or false, so unboxing here never meets null.
            if (resumedPages.get(key)) {
                shouldPause = false;
                break;
            }
        }
        if (shouldPause) {
            changeStatus(context, ST.PAUSE);
        }
    }

    public void setActivePage(Context context, String pageName) {
        resumedPages.put(pageName, true);
        // ST.RESUME is sent on every call, even for a page that was already active.
        changeStatus(context, ST.RESUME);
    }

    public void release(Context context) {
        changeStatus(context, ST.DESTROY);
    }

    private void changeStatus(Context context, ST status) {
        if (opts != null) {
            Intent intent = new Intent(context, MqttService.class);
            intent.setAction("cmd_change_status")
                    .putExtra("client_id", opts.getUsername())
                    .putExtra("status", status);
            context.startService(intent);
        }
    }

    /**
     * Field initializers run when the instance is constructed, so gson is set before any method
     * uses it.
     */
    private Gson gson = new Gson();

    public enum ActivePage {
        CHANNEL_LIST, MSG_LIST, SPEECH_LIST
    }

    public static class Defaults {
        public static int defaultValue = 4;
    }
}
