/*
 * Public entry point of the SDK. init creates one instance in the app's main process, and that
 * instance registers a receiver for the six result actions. The start methods pass url, bizInfo
 * and options to OcrActivityLauncher, which opens the matching screen. Results come back as
 * broadcasts that the receiver routes to the single OcrListener set through setListener. init must
 * run before getInstance, and setListener must run before results arrive, or those results are
 * logged and dropped.
 */
package android.support.v7;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class OcrSdk {

    private OcrActivityLauncher launcher;
    private OcrListener listener;
    private Context context;
    private static OcrSdk instance;

    public static void init(Context context) {
        // In any other process the instance stays null, so getInstance throws there. Calling init
        // again replaces the instance and registers one more receiver.
        if (isMainProcess(context)) {
            instance = new OcrSdk(context);
        }
    }

    public static OcrSdk getInstance() {
        if (instance == null) {
            // Thrown when init was never called or ran outside the main process.
            throw new RuntimeException("should call init(context) in Application!");
        }
        return instance;
    }

    /**
     * 接收结果广播
     * 根据“事件”分发至对应的监听接口
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Results that arrive while no listener is set are logged and lost; they are not
            // queued.
            if (listener == null) {
                Log.e("OCR SDK", "should call setListener to receive sdk result!");
            } else {
                String action = intent.getAction();
                // A missing status extra reads as 1.
                int status = intent.getIntExtra("status", 1);
                String response = intent.getStringExtra("response");
                // Each case matches an action added in the constructor and sent by
                // OcrActivityLauncher.
                switch (action) {
                    case "ocr_take_photo":
                        listener.onTakePhoto(status, response);
                        break;
                    case "ocr_take_photos":
                        listener.onTakePhotos(status, response);
                        break;
                    case "ocr_choose_images":
                        listener.onChooseImages(status, response);
                        break;
                    case "ocr_recognize_card":
                        listener.onRecognizeCard(status, response);
                        break;
                    case "ocr_register_face":
                        listener.onRegisterFace(status, response);
                        break;
                    case "ocr_compare_face":
                        listener.onCompareFace(status, response);
                        break;
                }
            }
        }
    };

    private OcrSdk(Context context) {
        this.context = context;
        this.launcher = OcrActivityLauncher.getInstance();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ocr_take_photo");
        filter.addAction("ocr_take_photos");
        filter.addAction("ocr_choose_images");
        filter.addAction("ocr_recognize_card");
        filter.addAction("ocr_register_face");
        filter.addAction("ocr_compare_face");
        // From TIRAMISU on, a receiver must state whether it is exported, and
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * 设置监听回调
     * @param listener 结果监听
     */
    public void setListener(OcrListener listener) {
        // Only one listener is kept, and a later call replaces the earlier one.
        this.listener = listener;
    }

    /**
     * 拍摄单张图片
     * @param url 服务器地址
     * @param bizInfo 业务名称
     */
    public void startTakePhoto(String url, String bizInfo, double rate) {
        launcher.launchTakePhoto(context, url, bizInfo, rate);
    }

    /**
     * 拍摄多张图片
     * @param url 服务器地址
     * @param bizInfo 业务名称
     */
    public void startTakePhotos(String url, String bizInfo, double rate) {
        launcher.launchTakePhotos(context, url, bizInfo, rate);
    }

    /**
     * 导入图片
     * @param url 服务器地址
     * @param bizInfo 业务名称
     * @param eventType 事件类型
     */
    public void startChooseImages(String url, String bizInfo, int eventType, ArrayList<String> chooseImages, double rate) {
        launcher.launchChooseImages(context, url, bizInfo, eventType, chooseImages, rate);
    }

    /**
     * 证件识别
     * @param url 服务器地址
     * @param bizInfo 业务名称
     * @param type 证件类型
     */
    public void startRecognizeCard(String url, String bizInfo, int type) {
        launcher.launchCardRec(context, url, bizInfo, type);
    }

    /**
     * 人脸注册
     * @param url 服务器地址
     * @param bizInfo 业务信息
     */
    public void startRegisterFace(String url, String bizInfo) {
        launcher.launchFaceRec(context, url, bizInfo);
    }

    /**
     * 人脸比对
     * @param url
     * @param bizInfo
     */
    public void startCompareFace(String url, String bizInfo) {
        launcher.launchFaceCompare(context, url, bizInfo);
    }

    private static boolean isMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        String processName = getProcessName(context, pid);
        // A process name that cannot be found counts as the main process, so init still creates
        // the instance.
        return processName == null || processName.equals(context.getPackageName());
    }

    private static String getProcessName(Context context, int pid) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) { return null; }
        // Scans the running processes for the current pid. It returns null when the list is null
        // or holds no match.
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) { if (procInfo.pid == pid) { return procInfo.processName; } }
        return null;
    }
}
