package com.telnevio.rainbow.cordova.imagepicker.constant;

/**
 * The "type" of a result ImagePickerPlugin sends back to the page.
 */
public enum CB {
    SUCCESS,
    CANCEL
}
