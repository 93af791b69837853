package com.telnevio.pontos.jssdk;

/**
 * Settings of the page-to-native bridge: the prompt scheme that marks a JS API call, and the status
 * codes sent back with each callback.
 */
public class ApiConfig {

    private static String scheme = "yzl://";

    /**
     * Sets the scheme that a page's prompt default value starts with, e.g. "yzl://".
     */
    public static void init(String jsapiScheme) {
        scheme = jsapiScheme;
    }

    public static String getScheme() {
        return scheme;
    }

    /**
     * toString gives the message text, getCode the number put in the callback JSON. Codes 0 to 9
     * are the bridge's own; the ones after them belong to single plugins.
     */
    public enum Status {
        NO_RESULT("No result", 0),
        OK("OK", 1),
        CLASS_NOT_FOUND_EXCEPTION("Class not found", 2),
        ILLEGAL_ACCESS_EXCEPTION("Illegal access", 3),
        INSTANTIATION_EXCEPTION("Instantiation error", 4),
        MALFORMED_URL_EXCEPTION("Malformed url", 5),
        IO_EXCEPTION("IO error", 6),
        INVALID_ACTION("Invalid action", 7),
        JSON_EXCEPTION("JSON error", 8),
        ERROR("Error", 9),

        CANCEL("Cancelled", 10),
        USER_CANCEL("User cancelled", 11),
        INVALID_PARAMS("Invalid params", 12),
        UICONTROL_INVALID_PARAMS("Invalid ui control params", 13),
        WINDOW_OPENED("A window is already opened", 14),

        NO_WECHAT("WeChat is not installed", 20),
        REGISTRATION_APPLICATION_TO_WECHAT_FAILED("Registration to WeChat failed", 21),
        SHARE_TO_WECHAT_FAILED("Share to WeChat failed", 22),

        LBS_PERMISSION_DENIED("Location permission denied", 30),
        LBS_INVALID_COORTYPE("Invalid coordinate type", 31),
        LBS_LOCATIONS_SIZE_ERROR("Invalid locations size", 32),

        WIFI_DISABLED("Wi-Fi is disabled", 40),
        WIFI_NOT_CONNECTED("Wi-Fi is not connected", 41),
        WIFI_FINE_LOCATION_DENIED("Location permission for Wi-Fi denied", 42),

        BAIDU_CANCEL("Recognition cancelled", 50),

        IDC_BLUETOOTH_NOT_SUPPORT("Bluetooth not supported", 60),
        IDC_BLUETOOTH_NOT_OPEN("Bluetooth not open", 61),
        IDC_NO_LOCATION_PERMISSION("Location permission denied", 62),
        IDC_NO_VALID_DEVICE("No card reader found", 63),
        IDC_CONNECTION_FAIL_PARAMS("Card reader connection failed", 64),
        IDC_NO_CONNECTION("No card reader connected", 65),
        IDC_NO_CARD("No card", 66),
        IDC_INVALID_DEVICE("Invalid card reader", 67),
        IDC_READ_DATA_ERROR("Card read error", 68),

        PRT_BLUETOOTH_NOT_SUPPORT("Bluetooth not supported", 70),
        PRT_BLUETOOTH_NOT_OPEN("Bluetooth not open", 71),
        PRT_NO_VALID_DEVICE("No printer found", 72),
        PRT_CONNECT_FAIL("Printer connection failed", 73),
        PRT_NO_CONNECTION("No printer connected", 74),
        PRT_PRINT_FAIL("Print failed", 75),

        WFS_ERR_WIFI_NOT_LINKED("Wi-Fi not linked", 80),
        WFS_ERR_TIME_INVALID("Invalid time", 81),
        WFS_ERR_DAY_OF_WEEK_INVALID("Invalid day of week", 82),

        INVALID_PARAM("Invalid param", 90),
        UNLOGIN("Not logged in", 91),
        NETWORK_UNAVAILABLE("Network unavailable", 92),
        WRONG_PASSWORD("Wrong password", 93),
        HOST_ERROR("Host error", 94),
        CONTAINS_SPEC_CHARS("Contains special characters", 95),
        INVALID_APPID("Invalid app id", 96),
        ;

        private String msg;
        private final int code;

        Status(String msg, int code) {
            this.msg = msg;
            this.code = code;
        }

        @Override
        public String toString() {
            return msg;
        }

        public int getCode() {
            return code;
        }

        /**
         * Replaces the message text of this status, e.g. with the detail of a failure.
         */
        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
