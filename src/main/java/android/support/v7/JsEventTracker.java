/*
 * Pairs the start and end of JSSDK calls by a caller-chosen key: startEvent stores the app id and
 * action, and either end method reports them with a result to SpiderManager.onEvent under the
 * "JSSDK" event name, then forgets the key.
 */
package android.support.v7;

import com.telnevio.spider.SpiderManager;

import java.util.HashMap;

public class JsEventTracker {

    private HashMap<String, EventInfo> pendingEvents = new HashMap<>();

    private JsEventTracker() {

    }

    /**
     * The holder class makes the single instance on the first getInstance call, with JVM class
     * initialisation guarding its creation.
     */
    private static final class Holder {
        static final JsEventTracker INSTANCE = new JsEventTracker();
    }

    public static JsEventTracker getInstance() {
        return Holder.INSTANCE;
    }

    public void startEvent(String key, String appId, String action) {
        EventInfo eventInfo = new EventInfo();
        eventInfo.setAction(action);
        eventInfo.setAppId(appId);

        // Starting again under the same key replaces the pending event.
        pendingEvents.put(key, eventInfo);
    }

    public void endEventSuccess(String key) {
        EventInfo eventInfo = pendingEvents.get(key);
        if (eventInfo != null) {
            HashMap<String, Object> eventAttributes = new HashMap<>();
            eventAttributes.put("appid", eventInfo.getAppId());
            eventAttributes.put("action", eventInfo.getAction());
            eventAttributes.put("result", "success");
            SpiderManager.onEvent("JSSDK", eventAttributes);
        }
        // Removed even when nothing was reported, so an unknown or already ended key does nothing;
        // each start is reported at most once.
        pendingEvents.remove(key);
    }

    public void endEvent(String key, String result) {
        EventInfo eventInfo = pendingEvents.get(key);
        if (eventInfo != null) {
            HashMap<String, Object> eventAttributes = new HashMap<>();
            eventAttributes.put("appid", eventInfo.getAppId());
            eventAttributes.put("action", eventInfo.getAction());
            eventAttributes.put("result", result);
            SpiderManager.onEvent("JSSDK", eventAttributes);
        }
        pendingEvents.remove(key);
    }
}
