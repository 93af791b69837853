package com.telnevio.rainbow.android.pushservice.model;

/**
 * One message from the broker: its topic (mtNewMsg, mtNewEvent, mtNewCmd) and the JSON text it
 * carried. Lists of these go through Gson into the "msgs" extra of the MSGS_ARRIVE broadcast, and
 * the receiver reads the fields back by these names.
 */
public class MqttMsg {
    public String topic;
    public String payload;
    public String clientId;

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
