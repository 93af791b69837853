package com.telnevio.rainbow.cordova.mqttclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import android.support.v7.PayloadFormatter;

import com.telnevio.rainbow.android.pushservice.consts.CB;
import com.telnevio.rainbow.android.pushservice.consts.CMD;
import com.telnevio.rainbow.android.pushservice.consts.ST;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MqttClientPlugin extends CordovaPlugin {

    private final static Logger log = LoggerFactory.getLogger(MqttClientPlugin.class);

    private Context _ctx;
    private static MqttClientPlugin _instance;
    private static Set<String> _bindClientIds = new HashSet<String>();
    private static Map<String, String> _cbArgs = Collections.synchronizedMap(new HashMap<String, String>());
    private static String EXEC_CB = "RainbowMqttClient.execCb('%s', '%s', '%s');";

    public MqttClientPlugin() {
        _instance = this;

        _cbArgs.clear();
    }

    /**
     * Sets the context of the Command. This can then be used to do things like
     * get file paths associated with the Activity.
     *
     * @param cordova The context of the main Activity.
     * @param webView The CordovaWebView Cordova is running in.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        log.info("MqttClientPlugin initialize");
        super.initialize(cordova, webView);

        this._ctx = cordova.getActivity().getApplicationContext();
        IntentFilter filter = new IntentFilter("com.telnevio.rainbow.cordova.mqttclient.filter.cb_receiver");
        // RECEIVER_NOT_EXPORTED only exists from API 33; it keeps broadcasts from other apps from
        // reaching the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this._ctx.registerReceiver(_cbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this._ctx.registerReceiver(_cbReceiver, filter);
        }
    }

    /**
     * Called when the activity is paused.
     */
    @Override
    public void onPause(boolean multitasking) {
        log.info("MqttClientPlugin onPause");
        super.onPause(multitasking);

        this.changeStatus(ST.PAUSE);

    }

    /**
     * Called when the system is about to start resuming a previous activity.
     *
     * @param multitasking Flag indicating if multitasking is turned on for app
     */
    @Override
    public void onResume(boolean multitasking) {
        log.info("MqttClientPlugin onResume");
        super.onResume(multitasking);

        this.changeStatus(ST.RESUME);
    }

    @Override
    public void onDestroy() {
        log.info("MqttClientPlugin onDestroy");
        this._ctx.unregisterReceiver(_cbReceiver);

        this.changeStatus(ST.DESTROY);

        super.onDestroy();
    }

    private final BroadcastReceiver _cbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            try {
                this.parseCb(intent);
            } catch (JSONException e) {
                log.error("", e);
            }
        }

        private void parseCb(final Intent intent) throws JSONException {
            CB cb = (CB) intent.getSerializableExtra("cb");
            JSONObject data = new JSONObject(intent.getStringExtra("data"));
            log.info("parseCb"
                    + ", cb:" + cb
                    + " data:" + PayloadFormatter.formatPayload(data.toString())
            );

            String clientId = data.getString("clientId");

            if (cb == CB.ACTIVE) {
                // Proc when the bg svc active,
                // bind this clientId to it at the first time.
                bindClientId(clientId);

                changeStatus(ST.START);
            }

            if (cb == CB.CONNECT_SUCCESS) {
                // Proc connected clientId.
                boolean isReconnect = data.getBoolean("isReconnect");
                if (!isReconnect) {
                    // Add this new clientId to the set
                    bindClientId(clientId);

                    changeStatus(ST.START);
                }
            }

            execCb(clientId, cb.toString(), data.toString());
        }

    };

    private void changeStatus(ST status) {
        CMD cmd = CMD.CHANGE_STATUS;
        for (String clientId : _bindClientIds) {
            JSONObject data = new JSONObject();

            try {
                data.put("clientId", clientId);
                data.put("status", status);
            } catch (JSONException e) {
                log.error("", e);
            }

            this.tellMqttService(cmd, data.toString());
        }
    }

    /**
     * @param action          The action to execute.
     * @param args            The exec() arguments in JSON form.
     * @param cb {CallbackContext} The callback context used when
     *                        calling back into JavaScript.
     * @return Whether the action was valid.
     */
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext cb) {
        CMD cmd = CMD.valueOf(action);
        String data = null;
        try {
            data = args.getString(0);
        } catch (JSONException e) {
            log.error("", e);
        }

        log.info("execute"
                + ", cmd:" + cmd
                + " data:" + PayloadFormatter.formatPayload(data)
        );

        switch (cmd) {
            case INIT:
                break;
            case GET_CB_ARG:
                synchronized (_cbArgs) {
                    if (_cbArgs.containsKey(data)) {
                        String arg = _cbArgs.get(data);
                        _cbArgs.remove(data);
                        cb.success(arg);
                    }
                }
                break;
            default:
                tellMqttService(cmd, data);
                break;
        }

        return true;
    }

    private void tellMqttService(CMD cmd, String data) {
        log.info("tellMqttService"
                + ", cmd:" + cmd
                + " data:" + PayloadFormatter.formatPayload(data)
        );
        MqttService.actionStartAndCmd(this._ctx, cmd, data);
    }

    private static void execCb(String clientId, String cb, String data) {
        log.info("execCb"
                + ", clientId:" + PayloadFormatter.formatPayload(clientId)
                + " cb:" + cb
                + " data:" + PayloadFormatter.formatPayload(data)
        );

        // save arg
        String argId;
        synchronized (_cbArgs) {
            argId = String.valueOf(new Random().nextInt());
            while (_cbArgs.containsKey(argId)) {
                argId = String.valueOf(new Random().nextInt());
            }
            _cbArgs.put(argId, data);
        }

        _instance.webView.sendJavascript(buildExecCbJs(clientId, cb, argId));
    }

    private static String buildExecCbJs(String clientId, String cb, String argId) {
        return String.format(EXEC_CB, escapeJs(clientId), escapeJs(cb), escapeJs(argId));
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    private void bindClientId(String clientId) {
        // Add this new clientId to the set
        this._bindClientIds.add(clientId);
    }

}
