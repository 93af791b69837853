/*
 * Stand-in for the Baidu OCR SDK: what an ID card recognition is asked to read.
 */
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardParams {

    private File imageFile;
    private String idCardSide;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }

    /**
     * "front" (portrait side) or "back" (emblem side).
     */
    public void setIdCardSide(String idCardSide) {
        this.idCardSide = idCardSide;
    }

    public String getIdCardSide() {
        return idCardSide;
    }

    /**
     * No effect here: nothing is recognised (see OCR).
     */
    public void setDetectDirection(boolean detectDirection) {
    }
}
