package android.support.v7;

/**
 * Process-wide static settings, overwritten by applyConfig and updateUrls.
 */
public class GlobalConfig {

    public static int platformCode;

    public static int tenantType;

    public static int loginMode = 0;

    public static String title = "";

    public static String logoUrl = "";

    public static String homeUrl = "";

    public static String helpUrl = "";

    public static String privacyUrl = "";

    public static String feedbackUrl = "";

    public static boolean loginRequired = false;

    public static boolean enabled = true;

    public static String tenantId = "";

    public static String tenantName = "";

    public static String notice = "";

    public static class HostNames {
        public static String baseHost;
        public static String connHost;
        public static String apiHost;
        public static String mqttHost;
        public static String mqttPort;
    }

    public static String connUrl;

    public static String webappUrl;

    public static String apiUrl;

    public static int retryCount = 0;

    /** Auto-login with the test account when the login screen opens. */
    public static boolean testLogin = false;

    /** Development build: the system screen shows the development app icon. */
    public static boolean devBuild = false;

    /** API key and secret key for the card-recognition OCR service. */
    public static String ocrApiKey = "";

    public static String ocrSecretKey = "";

    /** Base URL of the video-meeting REST service. */
    public static String meetingUrl = "";

    /**
     * Copies every field, so a null from appConfig replaces the empty-string default.
     */
    public static void applyConfig(AppConfig appConfig) {
        platformCode = appConfig.getCode();
        tenantType = appConfig.getCode();
        title = appConfig.getTitle();
        loginMode = appConfig.isEnabled() ? 0 : 1;
        enabled = appConfig.isEnabled();
        logoUrl = appConfig.getLogoUrl();
        homeUrl = appConfig.getHomeUrl();
        helpUrl = appConfig.getHelpUrl();
        privacyUrl = appConfig.getPrivacyUrl();
        feedbackUrl = appConfig.getFeedbackUrl();
        loginRequired = appConfig.isLoginRequired();
        tenantId = appConfig.getTenantId();
        tenantName = appConfig.getTenantName();
        notice = appConfig.getNotice();
    }

    /**
     * Must run after HostNames.connHost and apiHost are set. An unset host appears as the text
     * null in the URL.
     */
    public static void updateUrls() {
        connUrl = withScheme(HostNames.connHost);
        apiUrl = withScheme(HostNames.apiHost) + "/rainbow/";
        webappUrl = connUrl.replace("conn", "webapp");
        // the meeting and contacts services (/meeting-service, /contacts-service) live on the app's server
        meetingUrl = connUrl;
    }

    /**
     * A host entered with its scheme in the server setting (e.g. http://127.0.0.1:18080) is used
     * as it is; a bare host name is reached over https.
     */
    private static String withScheme(String host) {
        return host != null && host.contains("://") ? host : "https://" + host;
    }
}
