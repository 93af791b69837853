package com.telnevio.rainbow.common.network.request;

import java.util.ArrayList;

/**
 * Body of /api/v2/advert/check_upgrade: the screen size (short and long side), the ids of the
 * adverts already stored and the advert type. Setters only.
 */
public class CheckAdvertRequest {
    private int width;
    private int height;
    private ArrayList<String> adids;
    private int type;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setAdids(ArrayList<String> adids) {
        this.adids = adids;
    }

    public void setType(int type) {
        this.type = type;
    }
}
