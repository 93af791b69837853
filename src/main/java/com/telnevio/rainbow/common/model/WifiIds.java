/*
 * Holds a Wi-Fi SSID and BSSID, both starting as empty strings.
 */
package com.telnevio.rainbow.common.model;

public class WifiIds {
	public String ssid = "";
	public String bssid = "";
}
