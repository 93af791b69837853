/*
 * Connects page JS calls to the singleton OCR SDK for photo capture, image upload, card
 * recognition and face registration or comparison. exec stores the caller's callback and makes
 * this object the SDK listener again. It then parses the first data element as a JSON params
 * string and passes it, by action text, to one method that starts an SDK operation. Results arrive
 * later through the listener methods, which all go to onResultReceive and become a success or
 * error reply. Every result delivered to this object goes to the callback stored by the most
 * recent exec call.
 */
package com.telnevio.rainbow.browser.jsapi.plugin;

import android.content.Context;
import android.support.v7.OcrListener;
import android.support.v7.OcrSdk;

import com.telnevio.pontos.jssdk.ApiConfig;
import com.telnevio.pontos.jssdk.common.BaseCallback;
import com.telnevio.pontos.jssdk.common.BasePlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OcrPlugin extends BasePlugin implements OcrListener {

    /// OCR SDK api 的返回码定义
    private static final int STATUS_SUCCESS = 0; // 成功
    private static final int STATUS_FAIL = 1;    // 失败
    private static final int STATUS_CANCEL = 2;  // 取消

    /**
     * Defaults used when params has no usable rate: 0.8 for photo capture and 0.6 for choosing
     * images. Both lie inside the 0.1 to 1.0 range that the start methods check.
     */
    private static final double DEFAULT_TAKE_PHOTO_COMPRESS_RATE = 0.8;
    private static final double DEFAULT_CHOOSE_IMAGE_COMPRESS_RATE = 0.6;

    /**
     * Overwritten on every exec call and null until the first one. A second request made before
     * the first result arrives takes over that result.
     */
    private BaseCallback callback; // 回调

    private OcrSdk ocrManager;

    public OcrPlugin(Context ctx) {
        super(ctx);
        // The SDK is one shared instance, so the plugin is its listener from construction on, and
        // exec registers it again before each action.
        ocrManager = OcrSdk.getInstance();
        ocrManager.setListener(this);
    }

    private void takePhoto(JSONObject params) {
        try {
            String bizInfo = params.getString("bizInfo");
            String url = params.getString("uploadUrl");
            double rate = getParamRate(params, DEFAULT_TAKE_PHOTO_COMPRESS_RATE);

            // Both bounds are inclusive, so 0.1 and 1.0 pass. A value of 1.5 or 0.05 is rejected
            // with an error and no capture starts. A missing rate becomes 0.8 and passes.
            if (rate > 1 || rate < 0.1)
                callback.error("rate 取值范围为0.1~1.0！");
            else
                ocrManager.startTakePhoto(url, bizInfo, rate);
        } catch (Exception e) {
            // A missing bizInfo or uploadUrl makes getString throw and ends here. The page gets
            // one generic error and the SDK is not started.
            e.printStackTrace();
            callback.error("ocr params error");
        }
    }

    private void takePhotos(JSONObject params) {
        try {
            String bizInfo = params.getString("bizInfo");
            String url = params.getString("uploadUrl");
            double rate = getParamRate(params, DEFAULT_TAKE_PHOTO_COMPRESS_RATE);
            if (rate > 1 || rate < 0.1)
                callback.error("rate 取值范围为0.1~1.0！");
            else
                ocrManager.startTakePhotos(url, bizInfo, rate);
        } catch (Exception e) {
            e.printStackTrace();
            callback.error("ocr params error");
        }
    }

    private void uploadImages(JSONObject params) {
        try {
            String bizInfo = params.getString("bizInfo");
            String url = params.getString("uploadUrl");
            // Choosing images defaults to the lower 0.6 rate, but an explicit rate outside the
            // range is still rejected.
            double rate = getParamRate(params, DEFAULT_CHOOSE_IMAGE_COMPRESS_RATE);

            if (rate > 1 || rate < 0.1)
                callback.error("rate 取值范围为0.1~1.0！");
            else
                ocrManager.startChooseImages(url, bizInfo, 3, null, rate);
        } catch (Exception e) {
            e.printStackTrace();
            callback.error("ocr params error");
        }
    }

    // OCR Method
    private void cardRecognize(JSONObject params) {
        try {
            String bizInfo = params.getString("bizInfo");
            String url = params.getString("ocrUrl");
            // ocrMode is required: getInt throws when it is missing or cannot be read as an int,
            // and the request fails with the generic params error. No rate is read for
            // recognition.
            int ocrMode = params.getInt("ocrMode");
            ocrManager.startRecognizeCard(url, bizInfo, ocrMode);
        } catch (Exception e) {
            e.printStackTrace();
            callback.error("ocr params error");
        }

    }

    // FACE Method
    private void faceRegister(JSONObject params) {
        try {
            String bizInfo = params.getString("bizInfo");
            String url = params.getString("afrUrl");
            ocrManager.startRegisterFace(url, bizInfo);
        } catch (Exception e) {
            e.printStackTrace();
            callback.error("ocr params error");
        }
    }

    private void faceCompare(JSONObject params) {
        try {
            String bizInfo = params.getString("bizInfo");
            String url = params.getString("afrUrl");
            ocrManager.startCompareFace(url, bizInfo);
        } catch (Exception e) {
            e.printStackTrace();
            callback.error("ocr params error");
        }
    }

    /**
     * Returns the params rate, or defaultRate when the key is absent or its value cannot be read
     * as a double; for example "rate":"abc" yields the default. There is no range check here, so
     * callers do it.
     */
    private double getParamRate(JSONObject params, double defaultRate) {
        double rate;
        try {
            rate = params.getDouble("rate");
        } catch (Exception ex) {
            rate = defaultRate;
        }
        return rate;
    }


    // 响应回调
    private void onResultReceive(int status, String resultStr) {
        // Any status other than 0, 1 or 2 falls to default, and the page gets no reply for that
        // result.
        switch (status) {
            case STATUS_SUCCESS:
                onSuccess(resultStr);
                break;
            case STATUS_FAIL:
                onFail(resultStr);
                break;
            case STATUS_CANCEL:
                onCancel(resultStr);
                break;
            default:
                break;
        }
    }

    private void onSuccess(String resultStr) {
        try {
            // A result that parses as a JSON object is returned as an object. Anything else, such
            // as plain text or a JSON array, goes back as the raw string.
            JSONObject obj = new JSONObject(resultStr);
            callback.success(obj);
        } catch (Exception e) {
            e.printStackTrace();
            callback.success(resultStr);
        }
    }

    private void onFail(String resultStr) {
        int errcode;
        try {
            JSONObject obj = new JSONObject(resultStr);
            // The code comes from the result's rtncode field. If the result is not a JSON object
            // or has no integer rtncode, the fixed value 9 is used.
            errcode = obj.getInt("rtncode");
        } catch (Exception e) {
            errcode = 9;
            e.printStackTrace();
        }
        try {
            // errmsg always carries the whole raw result text; a plain-text failure "bad image"
            // gives {"errcode":9,"errmsg":"bad image"}.
            JSONObject obj = new JSONObject();
            obj.put("errcode", errcode);
            obj.put("errmsg", resultStr);
            callback.error(obj);

        } catch (Exception e) {
            e.printStackTrace();
            callback.error(resultStr);
        }
    }

    private void onCancel(String resultStr) {
        try {
            JSONObject obj = new JSONObject();
            // Cancellation goes through the error path with the shared CANCEL status code instead
            // of an SDK code. The fallback below passes the same status as a separate argument.
            obj.put("errcode", ApiConfig.Status.CANCEL.getCode());
            obj.put("errmsg", resultStr);
            callback.error(obj);
        } catch (Exception e) {
            e.printStackTrace();
            callback.error(resultStr, ApiConfig.Status.CANCEL);
        }
    }

    @Override
    public boolean exec(String action, JSONArray data, BaseCallback callback) throws JSONException {
        // The callback is stored before parsing, so even a request that fails to parse replaces
        // the callback that pending results would reach.
        this.callback = callback;
        // The SDK has one listener; FaceIdPlugin takes it for its own captures.
        ocrManager.setListener(this);
        // An empty data array makes getString(0) throw out of exec. A first element that is not a
        // valid JSON object string makes exec return false without calling the callback.
        String params = data.getString(0);
        JSONObject paramsObj;
        try {
            paramsObj = new JSONObject(params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (action.equals(RainbowPluginManager.CMD.OCR_TAKE_PHOTO.toString())) {
            takePhoto(paramsObj);
        } else if (action.equals(RainbowPluginManager.CMD.OCR_TAKE_PHOTOS.toString())) {
            takePhotos(paramsObj);
        } else if (action.equals(RainbowPluginManager.CMD.OCR_UPLOAD_IMAGES.toString())) {
            uploadImages(paramsObj);
        } else if (action.equals(RainbowPluginManager.CMD.OCR_CARD_RECOGNIZE.toString())) {
            cardRecognize(paramsObj);
        } else if (action.equals(RainbowPluginManager.CMD.OCR_FACE_REGISTER.toString())) {
            faceRegister(paramsObj);
        } else if (action.equals(RainbowPluginManager.CMD.OCR_FACE_COMPARE.toString())) {
            faceCompare(paramsObj);
        } else {
            // 统一调用 BasePlugin 的 exec 方法
            return super.exec(action, data, callback);
        }
        // true only means the action was recognised and handed off. Validation errors and SDK
        // results are reported later through the callback.
        return true;
    }

    // OCR Listener Method
    @Override
    public void onTakePhoto(int status, String resultStr) {
        // Every listener method goes to the same handler, so the reply does not say which SDK
        // operation produced it.
        onResultReceive(status, resultStr);
    }

    @Override
    public void onTakePhotos(int status, String resultStr) {
        onResultReceive(status, resultStr);
    }

    @Override
    public void onRecognizeCard(int status, String resultStr) {
        onResultReceive(status, resultStr);
    }

    // FACE Listener Method
    @Override
    public void onCompareFace(int status, String resultStr) {
        onResultReceive(status, resultStr);
    }

    @Override
    public void onRegisterFace(int status, String resultStr) {
        onResultReceive(status, resultStr);
    }

    // MIX Method
    @Override
    public void onChooseImages(int status, String resultStr) {
        onResultReceive(status, resultStr);
    }
}
