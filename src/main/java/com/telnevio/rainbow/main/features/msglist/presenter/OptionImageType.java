/*
 * The two image source values that QaModel.sendImage passes on to ImageSendManager.
 */
package com.telnevio.rainbow.main.features.msglist.presenter;

public enum OptionImageType {
    IMAGE, CAMERA
}
