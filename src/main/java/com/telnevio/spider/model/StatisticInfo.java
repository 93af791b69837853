/*
 * Values copied into request headers, with serverType choosing the server.
 */
package com.telnevio.spider.model;

public class StatisticInfo {
    public String deviceId;
    public String uid;
    public String channel;
    public String versionName;
    public String location;
    public int serverType;//1:线上、其他:dev
}
