package com.telnevio.rainbow.android.pushservice.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connection options of one push client: broker host and port, the account's credentials and ids,
 * and the notification settings per channel id ("default" for all channels). The whole object
 * travels as Gson JSON (PushManager's intent extra, the "client" table), so the settings are kept
 * as JSON text and handed out as a JSONObject.
 */
public class MqttOpts {
    public String loginId;
    public String host;
    public String port;
    public String username;
    public String password;
    public String uid;
    public String deviceId;
    public String desc;
    private String regId;
    private String conf;

    public String getLoginId() {
        return loginId;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getUid() {
        return uid;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getRegId() {
        return regId;
    }

    /**
     * A new object on every call: changes count only once given back through setConf.
     */
    public JSONObject getConf() throws JSONException {
        return conf == null ? null : new JSONObject(conf);
    }

    public void setConf(JSONObject conf) {
        this.conf = conf == null ? null : conf.toString();
    }
}
