/*
 * One group of page aliases, mapping screen class names to the alias strings that are recorded in
 * page-view events. AliasGroupCenter finds this class by scanning its package, builds it through
 * the no-argument constructor and copies the entries from getGroup.
 */
package com.telnevio.spider.auto;

import com.telnevio.spider.core.IAliasGroup;

import java.util.HashMap;

public class SpiderMap$$main implements IAliasGroup {

    /**
     * The map is static and shared by all instances; each construction puts the same 20 pairs
     * again, so its content does not change.
     */
    public static HashMap<String, String> map = new HashMap<>();

    public SpiderMap$$main() {
        map.put("AppStartActivity", "splash");
        map.put("ChannelFragment", "channel_list");
        map.put("FavDetailActivity", "fav_detail");
        map.put("FavListActivity", "favorite");
        map.put("GeneralActivity", "general");
        map.put("LoginActivity", "login");
        map.put("MeFragment", "me");
        map.put("PacificFragment", "pacific");
        map.put("ModifyPwdActivity", "pwd_modify");
        map.put("SearchActivity", "search");
        map.put("ServerSettingActivity", "server_setting");
        map.put("PwdResetStep1Activity", "forget_pwd_verify");
        map.put("PwdResetStep2Activity", "forget_pwd_reset");
        map.put("TelBindActivity", "tel_bind");
        map.put("TelUnBindActivity", "tel_change");
        map.put("ChannelSubscribeActivity", "channel_subscribe");
        map.put("SystemActivity", "system");
        // SysSettingActivity maps to notify_setting; the system alias belongs to SystemActivity.
        map.put("SysSettingActivity", "notify_setting");
        map.put("UserInfoActivity", "user_info");
        map.put("WebappFragment", "webapp");
    }

    @Override
    public HashMap<String, String> getGroup() {
        return map;
    }
}
