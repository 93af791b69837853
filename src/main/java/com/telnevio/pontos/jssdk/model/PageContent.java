/*
 * Filled once by fromJson from the first element of the page script's pageContent event and read
 * only through its getters afterwards.
 */
package com.telnevio.pontos.jssdk.model;

import org.json.JSONObject;

/**
 * What a loaded page says about itself: its title, description, first picture and share link.
 */
public class PageContent {
    private String title;
    private String desc;
    private String picurl;
    private String body;

    public static PageContent fromJson(JSONObject json) {
        PageContent content = new PageContent();
        // optString yields "" for a missing key, so a page without a description or image gives
        // empty strings.
        content.title = json.optString("title");
        content.desc = json.optString("desc");
        content.picurl = json.optString("picurl");
        content.body = json.optString("body");
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getBody() {
        return body;
    }
}
