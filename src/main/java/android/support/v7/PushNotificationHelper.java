/*
 * Turns incoming MQTT messages into Android notifications and decides whether they may sound or
 * vibrate. show asks buildContent for content chosen by the message topic. For chat messages, the
 * per-channel settings from the client options are merged in. A notification is built only when
 * content exists and its setting allows notifying. The volatile throttled flag is shared by show,
 * notifyFlags and a Timer thread: show sets it after a notification, the timer clears it three
 * seconds later, and while it is set notifyFlags adds no sound or vibration.
 */
package android.support.v7;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.google.gson.Gson;
import com.dalrafen.badger.BadgeManager;
import com.telnevio.rainbow.android.pushservice.model.MqttMsg;
import com.telnevio.rainbow.android.pushservice.model.MqttOpts;
import com.telnevio.rainbow.android.pushservice.model.NotifyContent;
import com.telnevio.rainbow.android.pushservice.model.NotifySetting;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationHelper {

    private Context context;
    private MqttOpts opts;
    private PushStatus filter;
    private volatile boolean throttled;

    public PushNotificationHelper(Context context, MqttOpts opts, PushStatus filter) {
        this.context = context;
        this.opts = opts;
        this.filter = filter;
    }

    public void cancelNotification() {
        NotificationManager mgmt = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the notification with id 0.
        mgmt.cancel(0);
    }

    /**
     * Returns false in these cases: the topic is unknown, the message is a command, a login came
     * from this device, or the merged setting disables notifying. A malformed payload raises
     * JSONException to the caller.
     */
    public boolean show(MqttMsg msg, boolean isSlient) throws JSONException {
        NotifyContent content = buildContent(msg);
        boolean success;

        if (content != null && content.getNotifySetting().isNotifyEnable()) {
            Intent intent = new Intent();
            intent.setAction("com.telnevio.rainbow.android.pushservice.intent.ON_NOTIFICATION_CLICK");
            intent.putExtra("chid", content.getChid());
            intent.setPackage(context.getPackageName());

            // Request code 0 with FLAG_UPDATE_CURRENT means every notification from here shares
            // one PendingIntent, whose chid extra is the one set most recently.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // notifyFlags runs while the builder is set up, before the throttle below is switched
            // on, so the first notification after a quiet period still gets its sound and
            // vibration.
            NotificationCompat.Builder builder = (NotificationCompat.Builder) new NotificationCompat.Builder(context)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(content.getTitle())
                    .setContentText(content.getContent())
                    .setSmallIcon(android.support.v7.ResourceIds.DrawableResources.ic_notification)
                    .setTicker(content.getTicker())
                    .setDefaults(notifyFlags(content, isSlient))
                    .setAutoCancel(true);
            Notification notification = builder.build();
            BadgeManager.updateBadge(
                    notification,
                    0,
                    context,
                    1,
                    1);

            // Sound and vibration are suppressed for 3 seconds after a notification.
            if (!throttled) {
                throttled = true;
                // Each window gets its own Timer thread, and the task cancels its own timer so the
                // thread ends after clearing the flag. Notifications during the window do not
                // extend it; it ends 3000 ms after the one that opened it.
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        throttled = false;
                        timer.cancel();
                    }
                };
                timer.schedule(task, 3000L);
            }
            success = true;
        } else {
            success = false;
        }
        return success;
    }

    private NotifyContent buildContent(MqttMsg msg) throws JSONException {
        String topic = msg.getTopic();
        String payload = msg.getPayload();
        NotifyContent content;

        // Topics must match exactly. Any other topic, including null, gives null content.
        if ("mtNewMsg".equals(topic)) {
            content = buildChatContent(payload);
        } else if ("mtNewEvent".equals(topic)) {
            content = buildLoginContent(payload);
        } else if ("mtNewCmd".equals(topic)) {
            content = buildCmdContent();
        } else {
            content = null;
        }
        return content;
    }

    private NotifyContent buildChatContent(String payload) throws JSONException {
        NotifySetting ns = new NotifySetting();
        JSONObject obj = new JSONObject(payload);
        // getString throws JSONException when chid is missing, and show passes that on.
        String chid = obj.getString("chid");

        // Settings merge in two steps. The "default" entry replaces the fresh NotifySetting, and
        // then a channel entry can only turn options off, because each flag is ANDed. Example:
        // default sound true and channel sound false gives false; default false and channel true
        // stays false.
        if (opts.getConf() != null) {
            JSONObject conf = opts.getConf();
            if (conf.has("default")) {
                ns = new Gson().fromJson(conf.getString("default"), NotifySetting.class);
            }
            if (conf.has(chid)) {
                NotifySetting cns = new Gson().fromJson(conf.getString(chid), NotifySetting.class);
                ns.setNotify(ns.isNotifyEnable() && cns.isNotifyEnable());
                ns.setVibrate(ns.isVibrateEnable() && cns.isVibrateEnable());
                ns.setSound(ns.isSoundEnable() && cns.isSoundEnable());
            }
        }
        NotifyContent content = new NotifyContent();
        content.setNotifySetting(ns);
        content.setTitle(context.getResources().getString(android.support.v7.ResourceIds.StringResources.notification_title));
        // The text is the title of the first element of the content array, with HTML markup
        // removed. An empty array throws JSONException.
        String text = stripHtml(obj.getJSONArray("content").getJSONObject(0).getString("title")).toString();
        content.setContent(text);
        content.setTicker(text);
        content.setChid(chid);
        return content;
    }

    private NotifyContent buildLoginContent(String payload) throws JSONException {
        NotifyContent content;
        JSONObject obj = new JSONObject(payload);
        String deviceId = obj.optString("device_id", "");

        // A login event that carries this client's own registration id gives null content, so
        // nothing is shown.
        if (deviceId.equals(opts.getRegId())) {
            content = null;
        } else {
            NotifySetting ns = new NotifySetting();
            content = new NotifyContent();
            content.setNotifySetting(ns);
            Resources res = context.getResources();
            content.setTitle(res.getString(android.support.v7.ResourceIds.StringResources.notification_title));
            content.setContent(res.getString(android.support.v7.ResourceIds.StringResources.login_notify));
            content.setTicker(res.getString(android.support.v7.ResourceIds.StringResources.login_notify));
        }
        return content;
    }

    private NotifyContent buildCmdContent() {
        NotifyContent content = new NotifyContent();
        NotifySetting ns = new NotifySetting();
        // Command messages get content with notifying turned off, so show returns false for them.
        ns.setNotify(false);
        content.setNotifySetting(ns);
        return content;
    }

    private int notifyFlags(NotifyContent content, boolean isSlient) {
        int flags;
        if (content == null) {
            flags = Notification.DEFAULT_ALL;
        } else {
            flags = 0;
            // When silent, returns 0 so no defaults apply, whatever the settings say.
            if (isSlient) return flags;

            NotifySetting ns = content.getNotifySetting();
            // While throttled, neither sound nor vibration is added, even if the setting enables
            // them.
            if (!throttled && ns.isSoundEnable()) {
                flags |= Notification.DEFAULT_SOUND;
            }
            if (!throttled && ns.isVibrateEnable()) {
                flags |= Notification.DEFAULT_VIBRATE;
            }
        }
        return flags;
    }

    private CharSequence stripHtml(String htmlString) {
        CharSequence sequence;
        // From Android N the mode-taking overload is used in compact mode. Older releases only
        // have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sequence = Html.fromHtml(htmlString, Html.FROM_HTML_MODE_COMPACT);
        } else {
            sequence = Html.fromHtml(htmlString);
        }
        return sequence;
    }
}
