/*
 * Uploads local files to Qiniu storage for the JavaScript side and streams progress, completion
 * and error results back to it. An UPLOAD call files its callback under a caller-chosen tag,
 * hashes the file with Util.calculateMD5 and starts the upload. The upload's handlers report
 * through sendUpdate, which looks the callback up by tag, keeps it open for progress and drops it
 * after the final result. A CANCEL call bumps a generation counter that every running upload's
 * cancellation signal compares against, then swaps in a fresh upload manager for later uploads.
 */
package com.telnevio.rainbow.cordova.qiniu;

import android.support.v7.FileUploader;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.telnevio.rainbow.cordova.qiniu.constant.CB;
import com.telnevio.rainbow.cordova.qiniu.constant.CMD;
import com.telnevio.rainbow.cordova.qiniu.utils.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class QiniuPlugin extends CordovaPlugin {
    private static final String TAG = QiniuPlugin.class.getSimpleName();
    /**
     * 用于缓存当前对话
     */
    private static CallbackContext _callbackContext;
    private UploadManager uploadManager;
    private CordovaInterface _cordova;

    /**
     * Routes results to the right JavaScript call by tag; reusing a tag while an upload runs
     * replaces the earlier callback, so both uploads answer the newer caller and the first final
     * result removes the entry.
     */
    private Map<String, CallbackContext> callbackContextMap = new HashMap<>();

    private volatile boolean isCancelled = false;

    /**
     * Each upload snapshots this value at start; an upload begun at 0 sees its signal turn true
     * once CANCEL raises it to 1, while uploads begun afterwards capture 1 and run on.
     */
    private volatile int cancelGeneration = 0;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // 实例化上传管理器
        uploadManager = new UploadManager(FileUploader.uploadConfiguration());
        // 缓存Cordova接口实例
        _cordova = cordova;
    }

    @Override
    public boolean execute(String action, CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        boolean ret = true;
        // 缓存当前对话
        _callbackContext = callbackContext;
        // 对action进行规整化
        CMD cmd = CMD.valueOf(action);
        switch (cmd) {
            case UPLOAD: {
                // Arguments are positional: tag, local file path, upload token, remote key.
                final String tag = args.getString(0);
                callbackContextMap.put(tag, _callbackContext);

                String filePath = args.getString(1);
                String uploadToken = args.getString(2);
                String fileRemoteKey = args.getString(3);
                final File file = new File(filePath);
                // The hash is computed before the upload starts; a file that cannot be opened
                // yields null here and the upload still proceeds.
                final String md5 = Util.calculateMD5(file);
                final String fileName = file.getName();
                final int generation = cancelGeneration;

                // The options carry the progress handler and the cancellation signal that ties
                // this upload to the generation captured above.
                uploadManager.put(file, fileRemoteKey, uploadToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        try {
                            // Success needs both info and a response body; the body must hold
                            // "mimeType", otherwise the JSONException below turns the result into
                            // "upload fail".
                            if (info != null && response != null) {
                                if (info.isOK()) {
                                    sendSuccessResult(tag, key, fileName, response.getString("mimeType"), md5);
                                } else if (info.isNetworkBroken()) {
                                    sendErrorResult(tag, info.error);
                                } else if (info.isServerError()) {
                                    sendErrorResult(tag, info.error);
                                } else {
                                    sendErrorResult(tag, info.error);
                                }
                            } else {
                                // A missing response is reported as "upload cancelled" only when
                                // the library marks the info as cancelled, otherwise as a generic
                                // failure.
                                sendErrorResult(tag, info != null && info.isCancelled() ? "upload cancelled" : "upload fail");
                            }
                        } catch (JSONException e) {
                            sendErrorResult(tag, "upload fail");
                        }
                    }
                }, new UploadOptions(null, null, false, new com.qiniu.android.storage.UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        // Converts the 0.0–1.0 fraction to a truncated whole percent, e.g. 0.456
                        // becomes 45.
                        sendProgressResult(tag, (int) (percent * 100));
                    }
                }, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        // Turns true once any CANCEL arrives after this upload started, which
                        // cancels all uploads in flight at that moment.
                        return generation != cancelGeneration;
                    }
                }));
                break;
            }
            case CANCEL: {
                isCancelled = true;
                // No result is sent back for the CANCEL call itself; the cancelled uploads report
                // through their own tags.
                cancelGeneration++;
                // 被取消的请求的连接半写着留在上传管理器的连接池里（OkHttp 3.14），之后的上传换用新的管理器
                uploadManager = new UploadManager(FileUploader.uploadConfiguration());
                break;
            }
            default:
                break;
        }

        // Returns true for every action, including ones that fall into the default branch.
        return ret;
    }

    /**
     * Final result for a tag: sends the remote key, file name, MIME type and MD5 with keepCallback
     * false, which releases the tag's callback.
     */
    private void sendSuccessResult(String tag, String key, String fileName, String mimeType, String md5) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", CB.COMPLETE);
            obj.put("key", key);
            obj.put("filename", fileName);
            obj.put("mimetype", mimeType);
            obj.put("md5", md5);
            sendUpdate(tag, obj, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送错误结果回前端
     *
     * @param data 错误内容
     */
    private void sendErrorResult(String tag, String data) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", CB.ERROR);
            obj.put("data", data);
            sendUpdate(tag, obj, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送进度结果回前端
     *
     * @param data 百分比
     */
    private void sendProgressResult(String tag, int data) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", CB.PROGRESS);
            obj.put("data", data);
            // Progress keeps the callback open so later progress and the final result can still
            // reach the same JavaScript call.
            sendUpdate(tag, obj, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void sendUpdate(String tag, JSONObject obj, boolean keepCallback) {
        this.sendUpdate(tag, obj, keepCallback, PluginResult.Status.OK);
    }

    private void sendUpdate(String tag, JSONObject obj, boolean keepCallback, PluginResult.Status status) {
        // A tag with no entry, for example progress arriving after the final result, has its
        // result silently dropped.
        _callbackContext = callbackContextMap.get(tag);

        if (_callbackContext != null) {
            PluginResult result = new PluginResult(status, obj);
            result.setKeepCallback(keepCallback);
            _callbackContext.sendPluginResult(result);
            // Only final results remove the mapping, so each tag gets at most one completion or
            // error.
            if (!keepCallback) {
                _callbackContext = null;
                callbackContextMap.remove(tag);
            }
        }
    }
}
