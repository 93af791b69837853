/*
 * Holds the action-name strings for the plugin actions, with one nested holder class per plugin
 * area: download, UI control and share. Code refers to a name through its holder, as in
 * UIControlPlugin.SET_BAR_TITLE.
 */
package com.telnevio.rainbow.browser.jsapi;

public class JsApiPluginActions {
    /**
     * These holders are inner classes, not static ones, but their static final String fields are
     * compile-time constants. Java allows that, so they are read through the class name and no
     * instance is needed.
     */
    public class DownloadPlugin {
        public static final String START_LOCAL_SERVER = "startLocalServer";
    }

    public class UIControlPlugin {
        public static final String SHOW_MENU_ITEMS = "showMenuItems";
        public static final String HIDE_MENU_ITEMS = "hideMenuItems";
        public static final String HIDE_ALL_NON_BASE_ITEMS = "hideAllNonBaseMenuItem";
        public static final String SHOW_ALL_NON_BASE_ITEMS = "showAllNonBaseMenuItem";
        public static final String SET_BAR_COLOR = "setBarColor";
        public static final String SET_BAR_TITLE = "setBarTitle";
        public static final String OPEN_WINDOW = "openWindow";
        public static final String CLOSE_WINDOW = "closeWindow";
        public static final String HIDE_TOOLBAR = "hideToolbar";
        public static final String SHOW_TOOLBAR = "showToolbar";
        public static final String ENTER_FULLSCREEN = "enterFullScreen";
        public static final String EXIT_FULLSCREEN = "exitFullScreen";
        public static final String FIRE_EVENT = "fireEvent";
    }

    public class SharePlugin {
        public static final String SHARE = "share";
        public static final String SET_MENU_SHARE = "setMenuShare";
    }
}
