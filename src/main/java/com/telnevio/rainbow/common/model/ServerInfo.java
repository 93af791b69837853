package com.telnevio.rainbow.common.model;

/**
 * The hosts of one server choice: HTTP (API) host, avatar/file host, MQTT broker host and port.
 * The port is kept as text, as the settings screen and the preferences hold it.
 */
public class ServerInfo {
	private String httpHost;
	private String avatarHost;
	private String mqttHost;
	private String mqttPort;

	public String getHttpHost() {
		return httpHost;
	}

	public void setHttpHost(String httpHost) {
		this.httpHost = httpHost;
	}

	public String getAvatarHost() {
		return avatarHost;
	}

	public void setAvatarHost(String avatarHost) {
		this.avatarHost = avatarHost;
	}

	public String getMqttHost() {
		return mqttHost;
	}

	public void setMqttHost(String mqttHost) {
		this.mqttHost = mqttHost;
	}

	public String getMqttPort() {
		return mqttPort;
	}

	public void setMqttPort(String mqttPort) {
		this.mqttPort = mqttPort;
	}
}
