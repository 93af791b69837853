package com.centerm.idcard;

/**
 * Stand-in for the Centerm ID-card reading API. Results follow the reader's convention: element 0
 * is the status ("0" success, "1" error) and element 1 the driver error code. With no reader
 * connected every call answers "1" with DRV0000002 (device not connected).
 */
public class Idcard {

    private static final String ERR_NOT_CONNECTED = "DRV0000002";

    public Idcard() {
    }

    public String[] getIDFullInfo(String path, String timeout) {
        return notConnected();
    }

    public String[] getSerialNo() {
        return notConnected();
    }

    private String[] notConnected() {
        // CommService never connects in this stand-in, so there is no card to read.
        return new String[]{"1", ERR_NOT_CONNECTED};
    }
}
