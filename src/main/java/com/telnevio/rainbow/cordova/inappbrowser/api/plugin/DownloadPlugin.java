/*
 * Serves the download actions: starting media downloads, reporting progress, listing, pausing and
 * deleting downloads, and handing out a local playback URL. exec picks the handler by action name,
 * and every handler works through one DownloadManager that is fetched lazily from ApiService and
 * cached until onDestroy. A download is checked against the current network first and may ask the
 * user through a dialog. It then either reuses a stored record for the same uid or starts a new
 * one. Results go back through the BaseCallback as JSON, and delete, pause and URL lookup first
 * check that the record belongs to the appId.
 */
package com.telnevio.rainbow.cordova.inappbrowser.api.plugin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.webkit.URLUtil;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.telnevio.rainbow.cordova.inappbrowser.InAppBrowser;
import com.telnevio.rainbow.cordova.inappbrowser.InAppBrowserDialog;
import com.telnevio.rainbow.cordova.inappbrowser.api.ApiService;
import com.telnevio.rainbow.cordova.inappbrowser.api.Config;
import com.telnevio.rainbow.cordova.inappbrowser.api.common.BaseCallback;
import com.telnevio.rainbow.cordova.inappbrowser.api.common.BasePluginImp;
import com.telnevio.rainbow.cordova.inappbrowser.api.download.DownloadInfo;
import com.telnevio.rainbow.cordova.inappbrowser.api.download.DownloadManager;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPlugin extends BasePluginImp {
    /**
     * Cached manager, set on the first getDownloadManager call and cleared in onDestroy.
     */
    private DownloadManager downloadManager;

    public DownloadPlugin(Context context) {
        super(context);
    }

    /**
     * Needs a non-null ctx and throws ExceptionInInitializerError without one, even when a manager
     * is already cached.
     */
    public DownloadManager getDownloadManager() {
        if (ctx == null) {
            throw new ExceptionInInitializerError("ctx for DownloadPlugin  is null");
        }
        if (downloadManager == null) {
            downloadManager = ApiService.getDownloadManager(ctx);
        }
        return downloadManager;
    }

    /**
     * Reads url, serverId and onlyWifi from the argument object, where onlyWifi defaults to 1,
     * meaning only Wi-Fi is allowed. A missing url, or a missing or empty serverId, ends with an
     * error before any network check. On Wi-Fi the download starts at once. Off Wi-Fi it fails
     * when onlyWifi is 1 and otherwise asks the user first.
     */
    private void download(JSONObject obj, final String appId, String uid, final BaseCallback callback) throws JSONException {
        int onlyWifi = 1;
        if (obj.has("isShowProgressTips")) {
            obj.getInt("isShowProgressTips");
        }
        if (obj.has("onlyWifi")) {
            onlyWifi = obj.getInt("onlyWifi");
        }
        String url = null;
        if (obj.has("url")) {
            url = obj.getString("url");
        }
        String serverId = null;
        if (obj.has("serverId")) {
            serverId = obj.getString("serverId");
        }
        final BaseCallback _callback = callback;
        if (url == null || serverId == null || serverId.equals("")) {
            _callback.error("args not right", Config.Status.ILLEGAL_ACCESS_EXCEPTION);
            return;
        } else if (url != null) {
            // The file name is guessed from the url alone, with no content disposition or MIME
            // type.
            final String fileName = URLUtil.guessFileName(url, null, null);
            final String serverIdCopy = serverId;
            final String urlCopy = url;
            // The state comes from the active network at call time, and any state other than
            // ONLINE_WIFI takes one of the two non-Wi-Fi branches.
            Config.NetState state = Config.convertNetwork(ApiService.getNetworkManager(ctx).getNetworkInfo(ctx));
            if (onlyWifi == 1 && state != Config.NetState.ONLINE_WIFI) {
                callback.error("this is not wifi connect",Config.Status.ILLEGAL_ACCESS_EXCEPTION);
            } else if (onlyWifi != 1 && state != Config.NetState.ONLINE_WIFI) {
                final Config.NetState state_copy  = state;
                // The dialog runs on a new thread that prepares its own Looper and loops until the
                // dialog is dismissed. This method therefore returns before the user answers, and
                // the callback fires later from that thread.
                new Thread(){
                    @Override
                    public void run() {
                        Log.i("log","run");
                        Looper.prepare();
                        // Both buttons dismiss the dialog, which fires the dismiss listener and
                        // quits the Looper. The positive button starts the download and the
                        // negative one reports an error.
                        new AlertDialog.Builder(ctx).setTitle("提醒").setMessage(String.format("当前网络为 %s 是否继续下载？", state_copy.toString())).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                doDownload(uid, appId, serverIdCopy, urlCopy, fileName, true, true, _callback);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                _callback.error("user deny",Config.Status.ILLEGAL_ACCESS_EXCEPTION);
                            }
                        }).show().setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialog) {
                                Looper.myLooper().quit();
                            }
                        });
                        // Blocks this thread on dialog events until quit is called from onDismiss.
                        Looper.loop();
                    }
                }.start();

            } else {
                doDownload(uid, appId, serverId, url, fileName, true, true, _callback);
            }
        }
    }

    private void doDownload(final String uid, final String appId, final String serverId, final String url, final String fileName, boolean autoResume, boolean autoRename, final BaseCallback callback) {
        // The target is the external storage root plus rainbow/media/fileName. When storage is not
        // mounted, getSDPath gives an empty string, so a file named a.mp4 targets
        // /rainbow/media/a.mp4 with the default separator.
        String target = getSDPath() + File.separator + "rainbow" + File.separator +
                "media" + File.separator + fileName;
        // This random localId is used only if a new download record is added below; resumed or
        // reused records keep their own.
        final String localId = UUID.randomUUID().toString();
        try {
            // One callback serves new, resumed and already finished downloads, and turns each
            // event into JSON for the plugin caller.
            RequestCallBack<DownloadInfo> rcallback = new RequestCallBack<DownloadInfo>() {
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    Log.i(getClass().getName(), String.valueOf(current) + ": " + String.valueOf(total));
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("progress", convertProgress(total, current));
                        ret.put("_type", "progress");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Progress passes true as the second success argument, as NetworkPlugin does
                    // for its repeated change notices, because onLoading can fire many times for
                    // one request.
                    callback.success(ret, true);
                }
                // The final result carries the stored record's localId, which later progress,
                // pause, delete and URL requests look up.
                @Override
                public void onSuccess(ResponseInfo<DownloadInfo> fileResponseInfo) {
                    Log.i(RainbowPluginManager.class.getName(), fileResponseInfo.toString());
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("localId", fileResponseInfo.result.getLocalId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.success(ret);
                }

                // A failure reports the HttpException code and the message as a JSON error.
                @Override
                public void onFailure(HttpException e, String msg) {
                    Log.i(RainbowPluginManager.class.getName(), String.valueOf(e.getLocalizedMessage()));
                    Log.i(RainbowPluginManager.class.getName(), String.valueOf(msg));
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("code", e.getExceptionCode());
                        ret.put("msg", msg);
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    callback.error(ret);
                }
            };

            DownloadInfo old;
            if(!serverId.equals("outer://")){
                old = getDownloadManager().getDownloadInfoByServerId(serverId);
            }else {
                old = getDownloadManager().getDownloadInfoByUrl(url);
            }
            // An existing record is reused only for the same uid. Another uid, or no record at
            // all, adds a new download even for the same server id or url.
            if(old!=null&&old.getUid().equals(uid)){
                // A finished record whose file still exists is answered at once through onSuccess
                // with a synthetic response. A finished record whose file is gone falls through to
                // resumeDownload.
                if(old.getState() == HttpHandler.State.SUCCESS){
                    File result = new File(old.getFileSavePath());
                    if(result.exists()){
                        rcallback.onSuccess(new ResponseInfo<>(null,old,false));
                        return;
                    }
                }
                getDownloadManager().resumeDownload(old,rcallback);
            }else {
                getDownloadManager().addNewDownload(uid, appId, serverId, localId, url, fileName, target, autoResume, autoRename, rcallback);
            }
        } catch (DbException e) {
            e.printStackTrace();
            callback.error(e.getLocalizedMessage(), Config.Status.IO_EXCEPTION);
        }
    }

    /**
     * Reports a percent and a HttpHandler state code for one localId. No record, a missing file,
     * or an unknown length (-1 or 0) on an unfinished download all give percent -1 with the
     * WAITING code. An unknown length on a finished download gives 100.
     */
    private void getDownloadProgress(JSONObject obj, BaseCallback callback) throws JSONException {
        String localId = obj.getString("localId");
        DownloadInfo info = getDownloadManager().getDownloadInfoByLocalId(localId);
        JSONObject message = new JSONObject();
        int percent = -1;
        int stateCode = HttpHandler.State.WAITING.value();
        if(info==null){
            percent = -1;
            stateCode = HttpHandler.State.WAITING.value();
        }else {
            long current = info.getProgress();
            long total = info.getFileLength();
            HttpHandler.State state = info.getState();
            String path = info.getFileSavePath();
            File file = new File(path);
            if (!file.exists()) {
                percent = -1;
                stateCode = HttpHandler.State.WAITING.value();
            } else if (total == -1 || total == 0) {
                if (state != HttpHandler.State.SUCCESS) {
                    percent = -1;
                    stateCode = HttpHandler.State.WAITING.value();
                } else {
                    percent = 100;
                    stateCode = state.value();
                }
            } else {
                // The multiplication is done in long before the cast, so 150 of 400 bytes gives
                // 15000 / 400 = 37 without int overflow on large files.
                percent = (int) (100 * current / total);
                stateCode = state.value();
            }
        }
        message.put("percent", percent);
        message.put("state", stateCode);
        callback.success(message);
    }

    /**
     * Lists every record for the appId with its serverId, localId and progress. A finished record
     * whose file is gone reports progress -1 instead of 100.
     */
    private void listVideo(String appId, BaseCallback callback) throws JSONException {
        List<DownloadInfo> list = getDownloadManager().getDownloadInfoByAppId(appId);
        JSONObject message = new JSONObject();
        JSONArray fileList = new JSONArray();
        for (DownloadInfo info : list) {
            JSONObject temp = new JSONObject();
            temp.put("serverId", info.getServerId());
            temp.put("localId", info.getLocalId());
            File file =  new File(info.getFileSavePath());
            if(info.getState() ==HttpHandler.State.SUCCESS && !file.exists()){
                temp.put("progress", -1);
            }else {
                temp.put("progress", convertProgress(info.getFileLength(), info.getProgress()));
            }
            fileList.put(temp);
        }
        message.put("fileList", fileList);
        callback.success(message);
    }


    /**
     * Only the owning appId may delete. The record is removed first, and if that throws, the error
     * is returned and the file is left alone. The file is then deleted if present, and when delete
     * fails the success message names its absolute path.
     */
    private void deleteVideo(JSONObject obj, String appId, BaseCallback callback) throws JSONException {
        String localId = obj.getString("localId");
        DownloadInfo info = getDownloadManager().getDownloadInfoByLocalId(localId);
        if (info != null && info.getAppId().equals(appId)) {
            try {
                getDownloadManager().removeDownload(info);
            } catch (Exception e) {
                callback.error("delete file fail");
                return;
            }
            File file = new File(info.getFileSavePath());
            Boolean deleted = true;
            if (file.exists()) {
                deleted = file.delete();
            }
            callback.success("delete 完成" + (deleted ? "!" : ",但需要手动删除文件:" + file.getAbsolutePath()));
        } else {
            callback.error("no such download or no permission");
        }
    }

    /**
     * Pauses through stopDownload for the owning appId only, and refuses a finished download with
     * an error.
     */
    private void pauseDownloadVideo(JSONObject obj, String appId, BaseCallback callback) throws JSONException {
        String localId = obj.getString("localId");
        DownloadInfo info = getDownloadManager().getDownloadInfoByLocalId(localId);
        if (info != null && info.getAppId().equals(appId)) {
            if (info.getState() == HttpHandler.State.SUCCESS) {
                callback.error("it had download success");
            } else {
                try {
                    getDownloadManager().stopDownload(info);
                } catch (DbException e) {
                    e.printStackTrace();
                    callback.error(e.getLocalizedMessage(), Config.Status.IO_EXCEPTION);
                    return;
                }
                callback.success(new JSONObject());
            }
        } else {
            callback.error("no such download or no permission");
        }
    }

    /**
     * Requires the record to belong to the appId. Starts the browser dialog's local server and
     * returns a localhost URL on a fixed port, with the localId in the path and the appId as a
     * query parameter.
     */
    private void getLocalVideoUrl(JSONObject obj, String appId, BaseCallback callback) throws JSONException {
        String localId = obj.getString("localId");
        DownloadInfo info = getDownloadManager().getDownloadInfoByLocalId(localId);
        if (info != null && info.getAppId().equals(appId)) {
            InAppBrowserDialog dialog = InAppBrowser.getDialog();
            dialog.startLocalServer();
            JSONObject message = new JSONObject();
            message.put("url", "http://localhost:59923/media/" + localId + "?appId=" + appId);
            callback.success(message);
        } else {
            callback.error("no such video or no permission");
        }
    }

    /**
     * Returns the external storage root as a string, or an empty string when storage is not
     * mounted.
     */
    private String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
        }
        return sdDir == null ? "" : sdDir.toString();
    }

    /**
     * An unknown or zero length (-1 or 0) counts as 100 percent. Otherwise the result is 100 *
     * current / total in long, so total 200 and current 50 give 25.
     */
    private int convertProgress(long total, long current) {
        int progress = 100;
        if (total == -1 || total == 0) {
            progress = 100;
        } else {
            progress = (int) (100 * current / total);
        }
        return progress;
    }


    /**
     * In the argument layout, index 0 is the parameter object, index 1 the appId and index 2 the
     * uid, which only the download action reads; listVideo reads index 1 alone. Unmatched actions
     * go to the base implementation, whose result is returned.
     */
    @Override
    public boolean exec(String action, JSONArray arguments, BaseCallback callback) throws JSONException {
        boolean isHandle = true;
        if (action.equals(Config.CMD.DOWNLOAD_VIDEO.toString())) {
            download(arguments.getJSONObject(0), arguments.getString(1), arguments.getString(2), callback);
        } else if (action.equals(Config.CMD.GET_DOWNLOAD_PROGRESS.toString())) {
            getDownloadProgress(arguments.getJSONObject(0), callback);
        } else if (action.equals(Config.CMD.LIST_VIDEO.toString())) {
            listVideo(arguments.getString(1), callback);
        } else if (action.equals(Config.CMD.DELETE_VIDEO.toString())) {
            deleteVideo(arguments.getJSONObject(0), arguments.getString(1), callback);
        } else if (action.equals(Config.CMD.PAUSE_DOWNLOAD_VIDEO.toString())) {
            pauseDownloadVideo(arguments.getJSONObject(0), arguments.getString(1), callback);
        } else if (action.equals(Config.CMD.GET_LOCAL_VIDEO_URL.toString())) {
            getLocalVideoUrl(arguments.getJSONObject(0), arguments.getString(1), callback);
        } else {
            isHandle = super.exec(action, arguments, callback);
        }
        return isHandle;
    }

    /**
     * Drops the cached manager so that a later getDownloadManager call fetches one again from
     * ApiService.
     */
    @Override
    public void onDestroy() {
        downloadManager = null;
        super.onDestroy();
    }
}
