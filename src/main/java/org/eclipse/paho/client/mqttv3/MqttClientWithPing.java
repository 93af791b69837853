/*
 * The app's own class, not part of the paho library: it sits in paho's package beside MqttClient.
 * The app turns the library's keep-alive off (Integer.MAX_VALUE) and checks the connection itself
 * by publishing TOPIC_PINGREQ and waiting for TOPIC_PINGRESP (MqttClientWrap.keepAlive); connect,
 * publish, callbacks and disconnect are MqttClient's.
 */
package org.eclipse.paho.client.mqttv3;

public class MqttClientWithPing extends MqttClient {

    public MqttClientWithPing(String serverURI, String clientId, MqttClientPersistence persistence) throws MqttException {
        super(serverURI, clientId, persistence);
    }
}
