/*
 * Stand-in for the Apache Cordova 3.x API (org.apache.cordova): the app's Cordova settings, read
 * from res/xml/config.xml; here the start page (<content src="..."/>).
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Reads the start page from the content element of config.xml and falls back to the bundled index
 * page; unlike Cordova's Config, this stub ignores the access, preference and log entries in that
 * file.
 */
public class Config {
    private static final String TAG = "Config";
    private static final String DEFAULT_START_URL = "file:///android_asset/www/index.html";

    private static String startUrl;

    /**
     * Reads res/xml/config.xml of the activity's package.
     */
    public static void init(Activity action) {
        int id = action.getResources().getIdentifier("config", "xml", action.getPackageName());
        if (id == 0) {
            Log.i(TAG, "config.xml missing");
            return;
        }
        XmlResourceParser xml = action.getResources().getXml(id);
        try {
            int eventType = xml.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && xml.getName().equals("content")) {
                    String src = xml.getAttributeValue(null, "src");
                    if (src != null) {
                        setStartUrl(src);
                    }
                }
                eventType = xml.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            xml.close();
        }
    }

    // A src without a scheme names a page under assets/www.
    private static void setStartUrl(String src) {
        if (Pattern.compile("^[a-z-]+://").matcher(src).find()) {
            startUrl = src;
        } else {
            if (src.charAt(0) == '/') {
                src = src.substring(1);
            }
            startUrl = "file:///android_asset/www/" + src;
        }
    }

    public static String getStartUrl() {
        return startUrl == null ? DEFAULT_START_URL : startUrl;
    }
}
