/*
 * Plain settings holder for the app and tenant: a code, a title, enabled and login flags, tenant
 * id and name, a notice and several page URLs. GlobalConfig.applyConfig reads every field once and
 * copies it into GlobalConfig's statics, so later changes to an instance are not seen there until
 * applyConfig runs again.
 */
package android.support.v7;

public class AppConfig {

    /**
     * Server choice (ConfigPrefs server_type) until one is picked in the server setting: 1, the
     * fixed production hosts (ChannelStore.getServerInfo(1)); 0 is the editable one.
     */
    public static final int DEFAULT_SERVER_TYPE = 1;

    /**
     * Upgrade version code recorded as checked (ConfigPrefs checked_upgrade_vc) before any check.
     */
    public static final int DEFAULT_CHECKED_UPGRADE_VC = 0;

    /**
     * applyConfig stores this one value as both GlobalConfig.platformCode and
     * GlobalConfig.tenantType.
     */
    private int code;

    private String title;

    /**
     * applyConfig copies this to GlobalConfig.enabled and derives loginMode from it: true gives 0,
     * false gives 1.
     */
    private boolean enabled;

    /**
     * Each URL field is copied as it is into the GlobalConfig static of the same name.
     */
    private String logoUrl;

    private String homeUrl;

    private String helpUrl;

    private String privacyUrl;

    private String feedbackUrl;

    /**
     * Copied into GlobalConfig.loginRequired, independent of the enabled flag.
     */
    private boolean loginRequired;

    /**
     * Tenant id, tenant name and notice are copied unchanged into GlobalConfig.
     */
    private String tenantId;

    private String tenantName;

    private String notice;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public void setFeedbackUrl(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    public void setLoginRequired(boolean loginRequired) {
        this.loginRequired = loginRequired;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
