/*
 * Opens the SDK's capture screens and broadcasts their results. Each launch method builds an
 * Intent for one screen activity, with the server url, biz_info and an event_type, and starts it
 * in a new task. The event types are 1 for one photo, 2 for several photos, 4 for a card, 5 for
 * face registration and 6 for face comparison; chosen images use a value the caller passes in. The
 * send methods broadcast a status and a response under one action per operation, limited to the
 * app's own package. OcrSdk registers for exactly these actions and forwards them to its listener.
 */
package android.support.v7;

import android.content.Context;
import android.content.Intent;

import com.telnevio.sdk.ocr.ui.CardRecActivity;
import com.telnevio.sdk.ocr.ui.ChooseImagesActivity;
import com.telnevio.sdk.ocr.ui.FaceRecActivity;
import com.telnevio.sdk.ocr.ui.TakePhotosActivity;

import java.util.ArrayList;

/**
 * OCR的Activity请求封装类
 */
public class OcrActivityLauncher {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static OcrActivityLauncher instance = null;

    public static OcrActivityLauncher getInstance() {
        if (instance == null) {
            instance = new OcrActivityLauncher();
        }
        return instance;
    }

    private OcrActivityLauncher() {}

    /**
     * Package-private: reached through OcrSdk, which passes the context it was initialised with.
     */
    void launchTakePhoto(Context context, String url, String bizInfo, double rate) {
        Intent intent = TakePhotosActivity.createIntent(context);
        intent.putExtra("event_type", 1);
        intent.putExtra("url", url);
        intent.putExtra("biz_info", bizInfo);
        intent.putExtra("rate", rate);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    void launchTakePhotos(Context context, String url, String bizInfo, double rate) {
        Intent intent = TakePhotosActivity.createIntent(context);
        intent.putExtra("event_type", 2);
        intent.putExtra("url", url);
        intent.putExtra("biz_info", bizInfo);
        intent.putExtra("rate", rate);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Unlike the other launches, eventType comes from the caller here, and chooseImages travels as
     * the image_list extra.
     */
    void launchChooseImages(Context context, String url, String bizInfo, int eventType, ArrayList<String> chooseImages, double rate) {
        Intent intent = ChooseImagesActivity.newIntent(context);
        intent.putExtra("event_type", eventType);
        intent.putExtra("image_list", chooseImages);
        intent.putExtra("url", url);
        intent.putExtra("biz_info", bizInfo);
        intent.putExtra("rate", rate);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The card type travels as the type extra next to event_type 4.
     */
    void launchCardRec(Context context, String url, String bizInfo, int cardType) {
        Intent intent = CardRecActivity.newIntent(context);
        intent.putExtra("event_type", 4);
        intent.putExtra("url", url);
        intent.putExtra("biz_info", bizInfo);
        intent.putExtra("type", cardType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Registration and comparison open the same activity and differ only in event_type: 5 here and
     * 6 in launchFaceCompare.
     */
    void launchFaceRec(Context context, String url, String bizInfo) {
        Intent intent = FaceRecActivity.createIntent(context);
        intent.putExtra("event_type", 5);
        intent.putExtra("url", url);
        intent.putExtra("biz_info", bizInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    void launchFaceCompare(Context context, String url, String bizInfo) {
        Intent intent = FaceRecActivity.createIntent(context);
        intent.putExtra("event_type", 6);
        intent.putExtra("url", url);
        intent.putExtra("biz_info", bizInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The action string must match one added to OcrSdk's IntentFilter, or the result is never
     * delivered. setPackage keeps the broadcast inside this app.
     */
    public void sendTakePhotoResult(Context context, int status, String response) {
        Intent intent = new Intent();
        intent.setAction("ocr_take_photo");
        intent.setPackage(context.getPackageName());
        // OcrSdk reads status with a default of 1 when the extra is absent.
        intent.putExtra("status", status);
        intent.putExtra("response", response);
        context.sendBroadcast(intent);
    }

    public void sendTakePhotosResult(Context context, int status, String response) {
        Intent intent = new Intent();
        intent.setAction("ocr_take_photos");
        intent.setPackage(context.getPackageName());
        intent.putExtra("status", status);
        intent.putExtra("response", response);
        context.sendBroadcast(intent);
    }

    public void sendChooseImagesResult(Context context, int status, String response) {
        Intent intent = new Intent();
        intent.setAction("ocr_choose_images");
        intent.setPackage(context.getPackageName());
        intent.putExtra("status", status);
        intent.putExtra("response", response);
        context.sendBroadcast(intent);
    }

    public void sendRecognizeCardResult(Context context, int status, String response) {
        Intent intent = new Intent();
        intent.setAction("ocr_recognize_card");
        intent.setPackage(context.getPackageName());
        intent.putExtra("status", status);
        intent.putExtra("response", response);
        context.sendBroadcast(intent);
    }

    public void sendRegisterFaceResult(Context context, int status, String response) {
        Intent intent = new Intent();
        intent.setAction("ocr_register_face");
        intent.setPackage(context.getPackageName());
        intent.putExtra("status", status);
        intent.putExtra("response", response);
        context.sendBroadcast(intent);
    }

    public void sendCompareFaceResult(Context context, int status, String response) {
        Intent intent = new Intent();
        intent.setAction("ocr_compare_face");
        intent.setPackage(context.getPackageName());
        intent.putExtra("status", status);
        intent.putExtra("response", response);
        context.sendBroadcast(intent);
    }
}
