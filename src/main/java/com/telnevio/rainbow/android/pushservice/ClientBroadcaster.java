/*
 * Sends broadcasts, limited to the host app's own package, that report connection events and
 * arriving message batches for the one client id given at construction. Connection events carry
 * that id in the "client_id" extra. Message batches go out under the MSGS_ARRIVE action as a
 * single JSON string in the "msgs" extra, built either from a JSONArray or by serializing MqttMsg
 * objects with Gson.
 */
package com.telnevio.rainbow.android.pushservice;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.telnevio.rainbow.android.pushservice.model.MqttMsg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientBroadcaster {
    private Context context;
    private String clientId;

    public ClientBroadcaster(Context context, String clientId) {
        this.context = context;
        this.clientId = clientId;
    }

    public void broadcastConnectSuccess() {
        Intent intent = new Intent();
        intent.setAction("com.telnevio.rainbow.android.pushservice.intent.CONNECT_SUCCESS");
        // Setting the package makes the broadcast explicit to this app, so receivers in other
        // packages do not get it.
        intent.setPackage(context.getPackageName());
        intent.putExtra("client_id", clientId);
        context.sendBroadcast(intent);
    }

    public void broadcastConnectFailure(int reasonCode) {
        Intent intent = new Intent();
        intent.setAction("com.telnevio.rainbow.android.pushservice.intent.CONNECT_FAILURE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("client_id", clientId);
        // The reason code is passed through unchanged as an int extra next to the client id.
        intent.putExtra("reason_code", reasonCode);
        context.sendBroadcast(intent);
    }

    public void broadcastDisconnectSuccess() {
        Intent intent = new Intent();
        intent.setAction("com.telnevio.rainbow.android.pushservice.intent.DISCONNECT_SUCCESS");
        intent.setPackage(context.getPackageName());
        intent.putExtra("client_id", clientId);
        context.sendBroadcast(intent);
    }

    public void broadcastConnectLost() {
        Intent intent = new Intent();
        intent.setAction("com.telnevio.rainbow.android.pushservice.intent.CONNECT_LOST");
        intent.setPackage(context.getPackageName());
        intent.putExtra("client_id", clientId);
        context.sendBroadcast(intent);
    }

    /**
     * Stamps each object with this client's id, changing the caller's objects in place, then sends
     * them all as one batch.
     */
    public void broadcastJsonList(ArrayList<JSONObject> list) {
        JSONArray jsonArray = new JSONArray();
        for (JSONObject json : list) {
            try {
                json.put("client_id", clientId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(json);
        }

        // An empty input list sends nothing, rather than an empty "[]" batch.
        if (jsonArray.length() > 0) {
            broadcastJsonArray(jsonArray);
        }
    }

    /**
     * Unlike broadcastJsonList, this sends even an empty list, and it does not add the client id
     * to the entries.
     */
    public void broadcastMsgList(ArrayList<MqttMsg> list) {
        Intent intent = new Intent();
        intent.setAction("com.telnevio.rainbow.android.pushservice.intent.MSGS_ARRIVE");
        intent.putExtra("msgs", new Gson().toJson(list));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void broadcastJsonArray(JSONArray jsonArray) {
        Intent intent = new Intent();
        intent.setAction("com.telnevio.rainbow.android.pushservice.intent.MSGS_ARRIVE");
        // Receivers get the array as JSON text and must parse the "msgs" string back into an
        // array.
        intent.putExtra("msgs", jsonArray.toString());
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
