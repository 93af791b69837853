/*
 * Serves page requests that change the browser window. exec matches the action name, and most
 * handlers forward a named action, with an optional Bundle, through sendAction before answering
 * the page with an empty success. Window opening keeps an opened flag, which openWindow sets and
 * onActivityResult clears only for request code 104; that handler also fires an appear event back
 * to the page. Menu show and hide lists are checked against an allowed set, and colours are parsed
 * before anything is sent.
 */
package com.telnevio.rainbow.browser.jsapi.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.URLUtil;

import com.telnevio.pontos.jssdk.ApiConfig;
import com.telnevio.pontos.jssdk.common.BaseCallback;
import com.telnevio.pontos.jssdk.common.BasePlugin;
import com.telnevio.rainbow.common.util.RainbowUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UIControlPlugin extends BasePlugin {
    public UIControlPlugin(Context ctx) {
        super(ctx);
    }

    /**
     * Bundle keys used in the action payloads built below.
     */
    public static final String TITLE = "title";
    public static final String MENU_ITEMS = "menuItems";
    public static final String URL = "url";
    public static final String STATUS_COLOR = "statusColor";
    public static final String TOOLBAR_COLOR = "toolbarColor";
    /**
     * Hex RGB values without the leading #, used when the page omits a colour; setBarColor adds
     * the #.
     */
    private static final String DEFAULT_STATUS_COLOR = "0079E1";
    private static final String DEFAULT_TOOLBAR_COLOR = "0087FB";
    /**
     * Key and values for the event carried by fireEvent actions.
     */
    public static final String EVENT = "event";
    public static final String EVENT_DISAPPEAR = "disappear";
    public static final String EVENT_APPEAR = "appear";

    @Override
    public boolean exec(String action, JSONArray args, BaseCallback callbackContext) throws JSONException {
        // Unknown actions go to BasePlugin. Handlers given args.getJSONObject(0) throw
        // JSONException out of exec when the array is empty, while the menu handlers catch it
        // themselves.
        boolean rv = true;
        if (action.equals(RainbowPluginManager.CMD.ENTER_FULL_SCREEN.toString())) {
            enterFullScreen(callbackContext);
        } else if (action.equals(RainbowPluginManager.CMD.EXIT_FULL_SCREEN.toString())) {
            exitFullScreen(callbackContext);
        } else if (action.equals(RainbowPluginManager.CMD.CLOSE_WINDOW.toString())) {
            closeWindow(callbackContext);
        } else if (action.equals(RainbowPluginManager.CMD.OPEN_WINDOW.toString())) {
            openWindow(args.getJSONObject(0), callbackContext);
        } else if (action.equals(RainbowPluginManager.CMD.SHOW_NAVIGATION_BAR.toString())) {
            showNavigationBar(callbackContext);
        } else if (action.equals(RainbowPluginManager.CMD.HIDE_NAVIGATION_BAR.toString())) {
            hideNavigationBar(callbackContext);
        } else if (action.equals(RainbowPluginManager.CMD.SHOW_TOOL_BAR.toString())) {
            showToolBar(callbackContext);
        } else if (action.equals(RainbowPluginManager.CMD.HIDE_TOOL_BAR.toString())) {
            hideToolBar(callbackContext);
        } else if (action.equals(RainbowPluginManager.CMD.SHOW_MENU_ITEMS.toString())) {
            showMenuItems(args, callbackContext);
        } else if (action.equals(RainbowPluginManager.CMD.HIDE_MENU_ITEMS.toString())) {
            hideMenuItems(args, callbackContext);
        } else if (action.equals(RainbowPluginManager.CMD.SHOW_ALL_NON_BASE_MENU_ITEM.toString())) {
            showAllNonBaseMenuItem(callbackContext);
        } else if (action.equals(RainbowPluginManager.CMD.HIDE_ALL_NON_BASE_MENU_ITEM.toString())) {
            hideAllNonBaseMenuItem(callbackContext);
        } else if (action.equals(RainbowPluginManager.CMD.SET_BAR_COLOR.toString())) {
            setBarColor(args.getJSONObject(0), callbackContext);
        } else if (action.equals(RainbowPluginManager.CMD.SET_BAR_TITLE.toString())) {
            setBarTitle(args.getJSONObject(0), callbackContext);
        } else {
            rv = super.exec(action, args, callbackContext);
        }
        return rv;
    }

    /**
     * 进入全屏
     */
    private void enterFullScreen(BaseCallback callbackContext) {
        sendAction(ctx, "enterFullScreen");
        callbackContext.success("");
    }

    /**
     * 退出全屏
     */
    private void exitFullScreen(BaseCallback callbackContext) {
        sendAction(ctx, "exitFullScreen");
        callbackContext.success("");
    }

    /**
     * 关闭当前窗口
     */
    private void closeWindow(BaseCallback callbackContext) {
        sendAction(ctx, "closeWindow");
        callbackContext.success("");
    }

    /**
     * True from a successful openWindow until onActivityResult sees request code 104; while it is
     * set, further openWindow calls fail with WINDOW_OPENED.
     */
    private boolean opened;

    /**
     * 打开新窗口，并向当前页面发送 disappear 事件
     */
    private void openWindow(JSONObject args, BaseCallback callbackContext) {
        if (opened) {
            callbackContext.error(ApiConfig.Status.WINDOW_OPENED);
            return;
        }
        String url = args.optString(URL);
        if (!URLUtil.isValidUrl(url) && !url.startsWith("yzl-wp://")) {
            callbackContext.error(ApiConfig.Status.INVALID_PARAMS);
            return;
        }

        // The current page is sent disappear before the new window is requested, and opened is set
        // before that request.
        Bundle bundle = new Bundle();
        bundle.putString("event", "disappear");
        sendAction(ctx, "fireEvent", bundle);

        opened = true;
        Bundle obj = new Bundle();
        obj.putString(URL, url);
        sendAction(ctx, "openWindow", obj);
        callbackContext.success("");
    }

    /**
     * 显示原生导航栏
     */
    private void showNavigationBar(BaseCallback callbackContext) {
        sendAction(ctx, "showToolbar");
        callbackContext.success("");
    }

    /**
     * 隐藏原生导航栏
     */
    private void hideNavigationBar(BaseCallback callbackContext) {
        sendAction(ctx, "hideToolbar");
        callbackContext.success("");
    }

    /**
     * 显示原生工具栏，Android 暂时不支持
     */
    private void showToolBar(BaseCallback callbackContext) {
        // Only answers success; no action is sent.
        callbackContext.success("");
    }

    /**
     * 隐藏原生工具栏，Android 暂时不支持
     */
    private void hideToolBar(BaseCallback callbackContext) {
        // Like showToolBar, this only answers success.
        callbackContext.success("");
    }

    /**
     * 批量显示导航栏上的系统按钮
     */
    private void showMenuItems(JSONArray args, BaseCallback callbackContext) {
        try {
            JSONObject showMenuItemsJSON = args.getJSONObject(0);
            // menuList must be a JSON array inside the first argument. Any exception here,
            // including a missing array, is answered with UICONTROL_INVALID_PARAMS.
            ArrayList<String> menuList = RainbowUtil.jsonArrayToList(showMenuItemsJSON.getJSONArray("menuList"));
            //  校验数据
            if (isMenuValid(menuList)) {
                Bundle obj = new Bundle();
                obj.putStringArrayList(MENU_ITEMS, menuList);
                sendAction(ctx, "showMenuItems", obj);
                callbackContext.success("");
            } else {
                callbackContext.error(ApiConfig.Status.UICONTROL_INVALID_PARAMS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(ApiConfig.Status.UICONTROL_INVALID_PARAMS);
        }
    }

    /**
     * 批量隐藏导航栏上的系统按钮
     */
    private void hideMenuItems(JSONArray args, BaseCallback callbackContext) {
        try {
            JSONObject hideMenuItemsJSON = args.getJSONObject(0);
            // Unlike showMenuItems, only JSON errors map to UICONTROL_INVALID_PARAMS; any other
            // exception is returned to the page as its toString text.
            ArrayList<String> menuList = RainbowUtil.jsonArrayToList(hideMenuItemsJSON.getJSONArray("menuList"));
            //  校验数据
            if (isMenuValid(menuList)) {
                Bundle obj = new Bundle();
                obj.putStringArrayList(MENU_ITEMS, menuList);
                sendAction(ctx, "hideMenuItems", obj);
                callbackContext.success("");
            } else {
                callbackContext.error(ApiConfig.Status.UICONTROL_INVALID_PARAMS);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error(ApiConfig.Status.UICONTROL_INVALID_PARAMS);
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.toString());
        }
    }

    /**
     * 显示站点菜单中的所有菜单项
     */
    private void showAllNonBaseMenuItem(BaseCallback callbackContext) {
        sendAction(ctx, "showAllNonBaseMenuItem");
        callbackContext.success("");
    }

    /**
     * 隐藏站点菜单中的所有菜单项
     */
    private void hideAllNonBaseMenuItem(BaseCallback callbackContext) {
        sendAction(ctx, "hideAllNonBaseMenuItem");
        callbackContext.success("");
    }

    /**
     * 校验：列表非空，且只包含分享和浏览器打开的菜单项
     */
    private boolean isMenuValid(ArrayList<String> menuList) {
        // An empty list is invalid. Otherwise each item must be one of the three literals, and the
        // first item that is not ends the loop. Example: [menuItem:share:timeline,
        // menuItem:copyUrl] fails on the second entry.
        boolean isValid = menuList.size() != 0;
        if (isValid) {
            for (String menuItem : menuList) {
                if (!("menuItem:share:appMessage".equals(menuItem)
                        || "menuItem:share:timeline".equals(menuItem)
                        || "menuItem:openWithBrowser".equals(menuItem))) {
                    isValid = false;
                    break;
                }
            }
        }
        return isValid;
    }

    /**
     * 动态修改 Web App 的 StatusBar 和 ToolBar 的颜色，颜色值的格式为 RGB 的 HEX 格式
     */
    private void setBarColor(JSONObject args, BaseCallback callbackContext) {
        try {
            // Missing keys fall back to the defaults; for example, statusbar FF0000 parses as
            // #FF0000. A value that Color.parseColor rejects throws IllegalArgumentException,
            // which is caught below, and then nothing is sent.
            int statusColor = Color.parseColor("#" + args.optString("statusbar", DEFAULT_STATUS_COLOR));
            int toolbarColor = Color.parseColor("#" + args.optString("toolbar", DEFAULT_TOOLBAR_COLOR));
            Bundle obj = new Bundle();
            obj.putInt(STATUS_COLOR, statusColor);
            obj.putInt(TOOLBAR_COLOR, toolbarColor);
            sendAction(ctx, "setBarColor", obj);
            callbackContext.success("");
        } catch (IllegalArgumentException e) {/*非法参数*/
            e.printStackTrace();
            callbackContext.error(ApiConfig.Status.UICONTROL_INVALID_PARAMS);
        }
    }

    /**
     * 在原生导航栏上显示标题
     */
    private void setBarTitle(JSONObject args, BaseCallback callbackContext) {
        Bundle obj = new Bundle();
        // A missing title is sent as an empty string.
        obj.putString(TITLE, args.optString(TITLE, ""));
        sendAction(ctx, "setBarTitle", obj);
        callbackContext.success("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 104 is handled: it allows openWindow again and fires the appear event
        // to the page.
        switch (requestCode) {
            case 104:
                opened = false;
                Bundle bundle = new Bundle();
                bundle.putString("event", EVENT_APPEAR);
                sendAction(ctx, "fireEvent", bundle);
                break;
        }
    }
}
