/*
 * Reads and writes app-wide configuration in the private SharedPreferences file rainbow_config,
 * one key per setting, and returns a fixed default whenever a key is absent. Every setter opens an
 * editor, puts its values and calls apply. That updates the in-memory map at once and writes to
 * disk in the background, so a following getter already sees the new value. Object values are
 * flattened: server info into four string keys, and the upload token into JSON under a
 * uid-suffixed key.
 */
package android.support.v7;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telnevio.rainbow.common.model.QiniuUptoken;
import com.telnevio.rainbow.common.model.ServerInfo;

public class ConfigPrefs {
    /**
     * Shared by every caller; only the first Context passed to getInstance decides which
     * preferences are opened.
     */
    private static ConfigPrefs instance;
    private SharedPreferences prefs;

    public static ConfigPrefs getInstance(Context context) {
        if (instance == null)
            instance = new ConfigPrefs(context);
        return instance;
    }

    private ConfigPrefs(Context context) {
        prefs = context.getSharedPreferences("rainbow_config", Context.MODE_PRIVATE);
    }

    public void setServerType(int serverType) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("server_type", serverType);
        editor.apply();
    }

    public int getServerType() {
        return prefs.getInt("server_type", AppConfig.DEFAULT_SERVER_TYPE);
    }

    /**
     * All four fields go through one editor, so they are applied together; a null devServerInfo
     * throws before anything is written.
     */
    public void setDevServerInfo(ServerInfo devServerInfo) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("dev_http_host", devServerInfo.getHttpHost());
        editor.putString("dev_avatar_host", devServerInfo.getAvatarHost());
        editor.putString("dev_mqtt_host", devServerInfo.getMqttHost());
        editor.putString("dev_mqtt_port", devServerInfo.getMqttPort());
        editor.apply();
    }

    public ServerInfo getDevServerInfo() {
        // Each field falls back to its own test default separately, so a partly written set mixes
        // stored and default values.
        ServerInfo serverInfo = new ServerInfo();
        serverInfo.setHttpHost(prefs.getString("dev_http_host", "conn.test.example"));
        serverInfo.setAvatarHost(prefs.getString("dev_avatar_host", "cdn.test.example"));
        serverInfo.setMqttHost(prefs.getString("dev_mqtt_host", "mqtt.test.example"));
        serverInfo.setMqttPort(prefs.getString("dev_mqtt_port", "1984"));
        return serverInfo;
    }

    /**
     * The host file uploads go to (host[:port], http:// in front for plain http); empty, the
     * default, leaves the upload service's own hosts.
     */
    public String getUploadHost() {
        return prefs.getString("upload_host", "");
    }

    public void setCheckedUpgradeVc(int version) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("checked_upgrade_vc", version);
        editor.apply();
    }

    public int getCheckedUpgradeVc() {
        return prefs.getInt("checked_upgrade_vc", AppConfig.DEFAULT_CHECKED_UPGRADE_VC);
    }

    /**
     * Removes the force_upgrade_vc entry; removing a key that is not there changes nothing.
     */
    public void clearForceUpgradeVc() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("force_upgrade_vc");
        editor.apply();
    }

    public void setRegId(String regId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("reg_id", regId);
        editor.apply();
    }

    public String getRegId() {
        return prefs.getString("reg_id", "");
    }

    public void setVcLaunched(int vc) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("vc_launched", vc);
        editor.apply();
    }

    public int getVcLaunched() {
        return prefs.getInt("vc_launched", 0);
    }

    public void setLastSendLocation(String location) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last_send_location", location);
        editor.apply();
    }

    public String getLastSendLocation() {
        return prefs.getString("last_send_location", "");
    }

    public void setLastUser(String lastUser) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last_user", lastUser);
        editor.apply();
    }

    public String getLastUser() {
        return prefs.getString("last_user", "");
    }

    public void setAppbrowserFontSize(int fontSize) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("appbrowser_font_size", fontSize);
        editor.apply();
    }

    public int getAppbrowserFontSize() {
        // The default is 25. The result is capped at 75 but has no lower bound, so 80 reads as 75
        // and -5 stays -5.
        int result = prefs.getInt("appbrowser_font_size", 25);
        return result < 75 ? result : 75;
    }

    public void setQiniuUptoken(QiniuUptoken qiniuUptoken, String uid) {
        SharedPreferences.Editor editor = prefs.edit();
        // Stored as JSON under qiniu_uptoken_ plus the uid, so uid u1 gives the key
        // qiniu_uptoken_u1; a null uid becomes the suffix null.
        editor.putString("qiniu_uptoken_" + uid, new Gson().toJson(qiniuUptoken));
        editor.apply();
    }

    public QiniuUptoken getQiniuUptoken(String uid) {
        String json = prefs.getString("qiniu_uptoken_" + uid, "");
        // With no entry, the empty default makes Gson return null, so callers must handle a
        // missing token.
        return new Gson().fromJson(json, QiniuUptoken.class);
    }

    public void setOfflinePatchesCheckedVn(String patchVn) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("assets_webapp_offline_patches_checked_vn", patchVn);
        editor.apply();
    }

    public boolean isOfflinePatchesCheckedVn(String devPatchVn) {
        // Because of the empty default, an empty devPatchVn counts as checked before anything is
        // saved, and a null argument always gives false.
        String checkedVn = prefs.getString("assets_webapp_offline_patches_checked_vn", "");
        return checkedVn.equals(devPatchVn);
    }

    public void setIsSupportCrosswalk(int isSupportCrosswalk) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("is_support_crosswalk", isSupportCrosswalk);
        editor.apply();
    }

    public int getIsSupportCrosswalk() {
        // An int flag, 0 when never set.
        return prefs.getInt("is_support_crosswalk", 0);
    }
}
