/*
 * Holds one tracked event and converts its properties map to and from a JSON string with Gson,
 * which is the form kept in the database.
 */
package com.telnevio.spider.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class TrackEvent {

    public String uid;
    public String event;
    public String id;
    public HashMap<String, Object> properties;

    public TrackEvent() {
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setProperties(HashMap<String, Object> properties) {
        this.properties = properties;
    }

    public void setPropertiesString(String propertiesStr) {
        // The TypeToken keeps the generic map type at runtime, so Gson builds a HashMap; JSON
        // numbers come back as Double.
        Type mapType = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        this.properties = new Gson().fromJson(propertiesStr, mapType);
    }

    public HashMap<String, Object> getProperties() {
        return properties;
    }

    public String getPropertiesString() {
        // A null map becomes the JSON text null, which setPropertiesString reads back as a null
        // map.
        return new Gson().toJson(properties);
    }
}
