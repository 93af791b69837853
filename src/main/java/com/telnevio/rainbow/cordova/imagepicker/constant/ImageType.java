package com.telnevio.rainbow.cordova.imagepicker.constant;

/**
 * What a picked image is for; it decides how far Util.createScaledImage scales it down.
 */
public enum ImageType {
    /**
     * An image sent by the user (argument type other than "a1").
     */
    USER_UPLOAD_IMG,
    /**
     * The user's avatar (argument type "a1").
     */
    USER_AVATAR
}
