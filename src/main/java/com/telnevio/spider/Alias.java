/*
 * String constants naming tracked pages. Each value is an alias that SpiderManager records as the
 * "name" property of a page-view event. Most of the values are the ones SpiderMap$$main assigns to
 * screen class names.
 */
package com.telnevio.spider;

public class Alias {

    // 启动页
    public static final String SPLASH = "splash";

    // 搜索
    public static final String SEARCH = "search";

    // 语音
    public static final String SPEECH = "speech";

    /**
     * SpiderMap$$main assigns this alias to WebappFragment.
     */
    public static final String WEBAPP = "webapp";

    /**
     * SpiderMap$$main assigns this alias to PacificFragment.
     */
    public static final String PACIFIC = "pacific";

    // 消息列表
    public static final String MSG_LIST = "msg_list";

    // 地理位置
    public static final String LOCATION_SHOW = "location_show";
    /**
     * Neither location alias is among the values that SpiderMap$$main assigns.
     */
    public static final String LOCATION_SELECT = "location_select";

    // 订阅频道
    public static final String CHANNEL_LIST = "channel_list";
    public static final String CHANNEL_SUBSCRIBE = "channel_subscribe";
    public static final String CHANNEL_SETTING = "channel_setting";

    // 扫描
    public static final String SCAN = "scan";

    // 收藏
    public static final String FAVORITE = "favorite";
    public static final String FAV_DETAIL = "fav_detail";

    // 我的
    public static final String ME = "me";
    public static final String USER_INFO = "user_info";
    public static final String SYSTEM = "system";
    public static final String GENERAL = "general";
    public static final String PWD_MODIFY = "pwd_modify";
    public static final String TEL_BIND = "tel_bind";
    public static final String TEL_CHANGE = "tel_change";
    /**
     * SERVER_SETTING maps from ServerSettingActivity, and NOTIFY_SETTING maps from
     * SysSettingActivity.
     */
    public static final String SERVER_SETTING = "server_setting";
    public static final String NOTIFY_SETTING = "notify_setting";

    // 登录
    public static final String LOGIN = "login";
    public static final String FORGET_PWD_VERIFY = "forget_pwd_verify";
    public static final String FORGET_PWD_RESET = "forget_pwd_reset";

}
