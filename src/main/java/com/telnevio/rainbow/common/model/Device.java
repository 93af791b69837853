/*
 * Public-field holder for device identity and system strings, all null until assigned.
 */
package com.telnevio.rainbow.common.model;

public class Device {
	public String model;
	public String id;
	public String platform;
	public String imsi;
	public String manufacturer;
	public String releaseVersion;
	public String sdkVersion;
	public Device(){
		super();
	}
}
