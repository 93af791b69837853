/*
 * Stand-in for the Baidu OCR SDK, a cloud recogniser that is not here: every call answers
 * onError (on the caller's thread) with an OCRError saying so, naming what was asked for.
 */
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

public class OCR {

    private static OCR instance;

    private OCR() {
    }

    public static synchronized OCR getInstance() {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        // Fails at once without reaching any service, unlike the SDK, which asks Baidu's cloud for
        // a token; the context, ak and sk are ignored here.
        listener.onError(new OCRError("No access token: the Baidu OCR cloud is not available"));
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        listener.onError(new OCRError("Cannot recognise the " + params.getIdCardSide() + " side of the ID card in "
                + fileName(params.getImageFile()) + ": the Baidu OCR cloud recogniser is not available"));
    }

    public void recognizeBankCard(BankCardParams params, OnResultListener<BankCardResult> listener) {
        listener.onError(new OCRError("Cannot recognise the bank card in " + fileName(params.getImageFile())
                + ": the Baidu OCR cloud recogniser is not available"));
    }

    private static String fileName(java.io.File file) {
        return file != null ? file.getName() : "(no image)";
    }
}
