/*
 * Public-field holder of a uid, an event name and a properties map, with no id.
 */
package com.telnevio.spider.model;

import java.util.HashMap;

public class ReportTrackEvent {

    public String uid;
    public String event;
    public HashMap<String, Object> properties;

}
