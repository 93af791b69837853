/*
 * Callback for mtNewMsg traffic: one message, or a batch's chid and id arrays.
 */
package android.support.v7;

import com.telnevio.rainbow.android.pushservice.model.MqttMsg;

import org.json.JSONArray;

public interface MqttMsgListener {

    void onMessage(MqttMsg msg);

    void onMessages(JSONArray chids, JSONArray ids);
}
