/*
 * A menu button that can hold nested sub-buttons, compared field by field across the whole tree.
 * String fields default to "", the sub-list to an empty list and radius to 300.
 */
package com.telnevio.rainbow.common.model;

import java.util.ArrayList;

public class Button {
    public String type = "";
    public String name = "";
    public String key = "";
    public String url = "";
    public ArrayList<Button> sub_button = new ArrayList<Button>();
    public int radius = 300;
    private int disable_share = 0;

    public Button() {
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Button> getSubButton() {
        return sub_button;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public int getDisableShare() { return disable_share; }

    /**
     * Sub-buttons are compared first, then type, name, key and url with String.equals, then
     * disable_share and radius.
     */
    public boolean equals(Button otherButton) {
        return subButtonEquals(otherButton.sub_button)
                && type.equals(otherButton.type)
                && name.equals(otherButton.name)
                && key.equals(otherButton.key)
                && url.equals(otherButton.url)
                && disable_share == otherButton.getDisableShare()
                && radius == otherButton.radius;
    }

    /**
     * The comparison depends on order: lists must have the same size and match pairwise at each
     * index, each through Button.equals and so recursively. For example, [A, B] against [B, A]
     * gives false, and two empty lists give true.
     */
    private boolean subButtonEquals(ArrayList<Button> otherButtonList) {
        if (sub_button.size() != otherButtonList.size()) {
            return false;
        }
        for (int i = 0; i < sub_button.size(); i++) {
            if (!sub_button.get(i).equals(otherButtonList.get(i))) {
                return false;
            }
        }
        return true;
    }
}
