package com.telnevio.rainbow.cordova.imagepicker.constant;

/**
 * The actions the page's script asks of ImagePickerPlugin (the action string is the constant's
 * name): chooser of camera and album, album only, camera only.
 */
public enum CMD {
    PIC_PHOTO_OR_ALBUM,
    PIC_SYSALBUM,
    PIC_SYSPHOTO
}
