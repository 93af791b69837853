/*
 * Holds a UserItem list that starts empty. setList stores the given reference itself, so null can
 * replace it.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.xylink.model;

import java.util.ArrayList;

public class UserData {
    private ArrayList<UserItem> list;

    public UserData() {
        list = new ArrayList<UserItem>();
    }

    public ArrayList<UserItem> getList() {
        return list;
    }

    public void setList(ArrayList<UserItem> list) {
        this.list = list;
    }
}
