/*
 * Pending JSSDK event data kept by JsEventTracker: an app id and an action, each starting as an
 * empty string.
 */
package android.support.v7;

public class EventInfo {

    private String appId = "";

    private String action = "";

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
