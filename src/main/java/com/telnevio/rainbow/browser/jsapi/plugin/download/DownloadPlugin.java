/*
 * Exposes file download, progress, listing, deletion, pause and local-URL actions to script
 * callers, dispatched by exec on the action name with arguments taken by position from a
 * JSONArray. Downloads are checked against the network type, placed under a per-app, per-user
 * folder of external storage and handed to a lazily built DownloadManager, whose records later
 * calls look up by localId or appId. Progress and completion go back through the caller's
 * BaseCallback. The delete, pause and local-URL actions act only on records whose appId matches
 * the caller's. The local file server is started on first use and stopped in onDestroy.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.telnevio.pontos.jssdk.ApiConfig;
import com.telnevio.pontos.jssdk.common.BaseCallback;
import com.telnevio.pontos.jssdk.common.BasePlugin;
import com.telnevio.rainbow.browser.jsapi.plugin.RainbowPluginManager;
import com.telnevio.rainbow.cordova.inappbrowser.api.Config;
import com.telnevio.rainbow.cordova.inappbrowser.api.Config.NetState;
import com.telnevio.rainbow.main.service.offlinepatch.downloader.DownloadState;
import com.telnevio.rainbow.common.util.Md5Util;
import com.telnevio.rainbow.common.util.MediaScanner;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;

public class DownloadPlugin extends BasePlugin {
    public DownloadPlugin(Context context) {
        super(context);
    }

    private DownloadManager downloadManager;

    /**
     * Built once per plugin lifetime from ctx and cached; onDestroy clears the cache, so a later
     * call builds a fresh manager instead of reusing the old one.
     */
    public DownloadManager getDownloadManager() {
        if (ctx == null) throw new ExceptionInInitializerError("ctx for DownloadPlugin  is null");
        if (downloadManager == null)
            downloadManager = ApiService.getDownloadManager(ctx);
        return downloadManager;
    }

    private void download(final JSONObject json, final String appId, final String uid, final BaseCallback callback) throws JSONException {
        // Defaults to 1 when the key is absent, so a caller that omits onlyWifi gets Wi-Fi-only
        // behaviour.
        int onlyWifi = 1;
        if (json.has("onlyWifi")) {
            onlyWifi = json.getInt("onlyWifi");
        }
        String url = null;
        if (json.has("url")) {
            url = json.getString("url");
        }
        String localId = null;
        if (json.has("localId")) {
            localId = json.getString("localId");
        }
        String md5 = null;
        if (json.has("md5")) {
            String md5Value = json.getString("md5");
            // An empty md5 becomes null, which makes onSuccess skip the checksum comparison.
            md5 = TextUtils.isEmpty(md5Value) ? null : md5Value;
        }
        // Only url is required; a missing localId stays null and is passed on as jsonLocalId.
        if (url == null) {
            callback.error("args not right", ApiConfig.Status.ILLEGAL_ACCESS_EXCEPTION);
            return;
        }


        // With no content disposition or MIME type, the name comes from the URL alone; it becomes
        // the last segment of the save path.
        final String fileName = URLUtil.guessFileName(url, null, null);


        final String cookie = getCookie(url);

        final String url_0 = url;
        final String md5_0 = md5;
        final String localId_0 = localId;
        final NetState ns = Config.convertNetwork(ApiService.getNetworkManager(ctx).getNetworkInfo(ctx));
        // Three outcomes: Wi-Fi-only without Wi-Fi is rejected; Wi-Fi-only with Wi-Fi, or any
        // request while on Wi-Fi, downloads at once; otherwise the user is asked. Because of the
        // first test, the onlyWifi == 1 half of the next condition only matches when Wi-Fi is also
        // on.
        if (onlyWifi == 1 && ns != NetState.ONLINE_WIFI) {
            callback.error("this is not wifi connect", ApiConfig.Status.ILLEGAL_ACCESS_EXCEPTION);
        }
        else if (onlyWifi == 1 || ns == NetState.ONLINE_WIFI) {
            doDownload(cookie, uid, appId, localId, md5, url, fileName, true, false, callback);
        } else {
            // ask the user on a looper thread before downloading over a non-wifi connection
            new Thread() {
                public void run() {
                    Log.i("log", "run");
                    // AlertDialog.Builder needs a Looper on the creating thread, so this worker
                    // prepares one and runs Looper.loop() until the dialog goes away.
                    Looper.prepare();

                    new AlertDialog.Builder(ctx).setTitle("提醒").setMessage(String.format("当前网络为 %s 是否继续下载？", ns.toString()))

                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    doDownload(cookie, uid, appId, localId_0, md5_0, url_0, fileName, true, false, callback);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            callback.error("user deny", ApiConfig.Status.ILLEGAL_ACCESS_EXCEPTION);
                        }
                    }).show().setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            Looper.myLooper().quit();
                        }
                    });
                    Looper.loop();
                }
            }.start();
        }
    }

    private void doDownload(String cookie, String uid, String appId, String jsonLocalId, String md5, String url, String fileName, boolean autoResume, boolean autoRename, final BaseCallback callback) {
        // getSDPath returns "" when storage isn't mounted, so the root is then "/rainbow/media"
        // from the filesystem root.
        final String mediaRoot = getSDPath() + File.separator + "rainbow" + File.separator + "media";
        final String path = mediaRoot + File.separator + appId + File.separator + uid + File.separator + fileName;
        // appId, uid and the guessed file name are all joined into the path; a value such as
        // "../x" would resolve outside the media root and is rejected here.
        if (!isInsideDir(new File(mediaRoot), new File(path))) {
            callback.error("args not right", ApiConfig.Status.ILLEGAL_ACCESS_EXCEPTION);
            return;
        }
        // A fresh UUID is used as the record's localId, while the caller's id goes to
        // startDownload separately as jsonLocalId.
        String localId = UUID.randomUUID().toString();
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setUid(uid);
        downloadInfo.setAppId(appId);
        downloadInfo.setMd5(md5);
        downloadInfo.setUrl(url);
        downloadInfo.setLocalId(localId);
        downloadInfo.setFileSavePath(path);
        downloadInfo.setAutoRename(autoRename);
        downloadInfo.setAutoResume(autoResume);
        DownloadViewHolder dvh = new DownloadViewHolder(downloadInfo) {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current) {
                // Each progress event is sent as a kept-alive success with _type "progress", so
                // the same callback can later get the final success or error.
                Log.i(this.getClass().getName(), String
                        .valueOf(current) + ": " + String.valueOf(total));
                JSONObject ok = new JSONObject();
                try {
                    ok.put("localId", getDownloadInfo().getLocalId());
                    ok.put("progress", convertProgress(total, current));
                    ok.put("_type", "progress");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.success(ok, true);
            }

            @Override
            public void onSuccess(File result) {
                Log.i(RainbowPluginManager.class.getName(), result.getName());
                String md5 = getDownloadInfo().getMd5();
                // On an md5 mismatch the error is reported and the downloaded file is left in
                // place; the media scanner is only run on a match.
                if (md5 != null && !md5.equals(Md5Util.computeFileMd5(result))) {
                    JSONObject error = new JSONObject();
                    try {
                        error.put("msg", "download fail, md5 not match");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.error(error);

                } else {
                    JSONObject ok = new JSONObject();
                    try {
                        ok.put("localId", getDownloadInfo().getLocalId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    new MediaScanner(ctx, path);
                    callback.success(ok);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i(RainbowPluginManager.class.getName(), String.valueOf(ex.getLocalizedMessage()));
                getDownloadInfo().getMd5();
                JSONObject error = new JSONObject();
                try {
                    error.put("msg", ex.getLocalizedMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.error(error);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
        };

        // A database failure while registering the download is reported as an empty JSON error.
        try {
            getDownloadManager().startDownload(cookie, uid, url, appId, jsonLocalId, localId, md5, path, autoResume, autoRename, dvh);
        } catch (DbException e) {
            callback.error(new JSONObject());
            e.printStackTrace();
        }
    }

    /**
     * Reports percent -1 with the WAITING state when there is no record, the file is missing, or
     * the length is unknown (-1) or zero and the record isn't FINISHED. A finished download of
     * unknown length reports 100. Otherwise, for example, progress 512 of fileLength 2048 gives
     * 512 * 100 / 2048 = 25 with the record's own state.
     */
    private void getDownloadProgress(JSONObject json, BaseCallback callback) throws JSONException {
        String localId = json.getString("localId");
        DownloadInfo downloadInfo = getDownloadManager().getDownloadInfoByLocalId(localId);

        int percent = -1;
        int state = DownloadState.WAITING.getValue();
        if (downloadInfo == null) {
            state = DownloadState.WAITING.getValue();
        } else {
            long progress = downloadInfo.getProgress();
            long fileLength = downloadInfo.getFileLength();
            DownloadState ds = downloadInfo.getState();
            String path = downloadInfo.getFileSavePath();
            if (!new File(path).exists()) {
                state = DownloadState.WAITING.getValue();
            } else {
                if (fileLength == -1 || fileLength == 0) {
                    if (ds == DownloadState.FINISHED) {
                        percent = 100;
                        state = ds.getValue();
                    } else {
                        state = DownloadState.WAITING.getValue();
                    }
                } else {
                    percent = (int) (progress * 100 / fileLength);
                    state = ds.getValue();
                }
            }
        }
        JSONObject ok = new JSONObject();
        ok.put("percent", percent);
        ok.put("state", state);
        callback.success(ok);
    }

    private void listFile(String appId, BaseCallback callback) throws JSONException {
        List<DownloadInfo> arr = getDownloadManager().getDownloadInfoByAppId(appId);
        JSONObject response = new JSONObject();
        JSONArray files = new JSONArray();
        for (DownloadInfo downloadInfo : arr) {
            JSONObject json = new JSONObject();
            json.put("url", downloadInfo.getUrl());
            json.put("localId", downloadInfo.getLocalId());
            File file = new File(downloadInfo.getFileSavePath());
            // A finished record whose file is no longer on disk is listed with progress -1.
            if (downloadInfo.getState() == DownloadState.FINISHED && !file.exists()) {
                json.put("progress", -1);
            } else {
                json.put("progress", downloadInfo.getProgress());
            }
            files.put(json);
        }
        response.put("fileList", files);
        callback.success(response);
    }

    private void deleteFile(JSONObject json, String appId, BaseCallback callback) throws JSONException {
        String localId = json.getString("localId");
        DownloadInfo downloadInfo = getDownloadManager().getDownloadInfoByLocalId(localId);
        // Unlike getDownloadProgress, this requires the record's appId to equal the caller's.
        if (downloadInfo != null && downloadInfo.getAppId().equals(appId)) {
            try {
                // The record is removed first; if that throws, the file is left untouched and an
                // error is returned.
                getDownloadManager().removeDownload(downloadInfo);
            } catch (Exception e1) {
                callback.error("delete file fail");
                return;
            }
            File file = new File(downloadInfo.getFileSavePath());
            // A missing file counts as deleted. If delete() fails, the success message says the
            // file must be removed by hand and gives its absolute path.
            final boolean delete = file.exists() ? file.delete() : true;
            callback.success("delete 完成" + (delete ? "!" : ",但需要手动删除文件" + ":" + file.getAbsolutePath()));
        } else {
            callback.error("no such download or no permission");
        }
    }

    private void pauseDownloadFile(JSONObject json, String appId, BaseCallback callback) throws JSONException {
        String localId = json.getString("localId");
        DownloadInfo downloadInfo = getDownloadManager().getDownloadInfoByLocalId(localId);
        if (downloadInfo != null && downloadInfo.getAppId().equals(appId)) {
            // A finished download can't be paused and is reported as an error rather than passed
            // to stopDownload.
            if (downloadInfo.getState() == DownloadState.FINISHED) {
                callback.error("it had download success");
            } else {
                getDownloadManager().stopDownload(downloadInfo);
                callback.success(new JSONObject());
            }
        } else {
            callback.error("no such download or no permission");
        }
    }

    private void getLocalFileUrl(JSONObject json, String appId, String sharePath, BaseCallback callback) throws JSONException {
        String localId = json.getString("localId");
        DownloadInfo downloadInfo = getDownloadManager().getDownloadInfoByLocalId(localId);
        if (downloadInfo != null && downloadInfo.getAppId().equals(appId)) {
            // The server only starts on the first call, so a later sharePath is not applied to an
            // already running server.
            startLocalServer(sharePath);
            JSONObject ok = new JSONObject();
            ok.put("url", "http://localhost:59923/media/" + localId + "?appId=" + appId);
            callback.success(ok);
        } else {
            callback.error("no such media or no permission");
        }
    }

    private String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        return sdDir == null ? "" : sdDir.toString();
    }

    /**
     * The base path gets a trailing separator before the prefix test, so base "/s/media" accepts
     * "/s/media/a/f" but rejects "/s/media2/f". Canonical paths resolve ".." segments first, and
     * any IOException counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * total -1 or 0 yields 100; otherwise, for example, total 200 and current 50 give 25.
     */
    private int convertProgress(long total, long current) {
        if (total != -1 && total != 0)
            return (int) (current * 100 / total);
        else return 100;

    }

    @Override
    public boolean exec(String action, JSONArray args, BaseCallback callback) throws JSONException {
        boolean validAction = true;
        // Argument 0 is the request object and argument 1 the appId. For a download, argument 2 is
        // the uid; for the local-URL action it is the share path.
        if (action.equals(RainbowPluginManager.CMD.DOWNLOAD_FILE.toString()) || action.equals(RainbowPluginManager.CMD.DOWNLOAD_VIDEO.toString())) {
            download(args.getJSONObject(0), args.getString(1), args.getString(2), callback);
        } else if (action.equals(RainbowPluginManager.CMD.GET_DOWNLOAD_PROGRESS.toString())) {
            getDownloadProgress(args.getJSONObject(0), callback);
        } else if (action.equals(RainbowPluginManager.CMD.LIST_FILE.toString()) || action.equals(RainbowPluginManager.CMD.LIST_VIDEO.toString())) {
            listFile(args.getString(1), callback);
        } else if (action.equals(RainbowPluginManager.CMD.DELETE_FILE.toString()) || action.equals(RainbowPluginManager.CMD.DELETE_VIDEO.toString())) {
            deleteFile(args.getJSONObject(0), args.getString(1), callback);
        } else if (action.equals(RainbowPluginManager.CMD.PAUSE_DOWNLOAD_FILE.toString()) || action.equals(RainbowPluginManager.CMD.PAUSE_DOWNLOAD_VIDEO.toString())) {
            pauseDownloadFile(args.getJSONObject(0), args.getString(1), callback);
        } else if (action.equals(RainbowPluginManager.CMD.GET_LOCAL_FILE_URL.toString()) || action.equals(RainbowPluginManager.CMD.GET_LOCAL_VIDEO_URL.toString())) {
            getLocalFileUrl(args.getJSONObject(0), args.getString(1), args.getString(2), callback);
        } else {
            // Actions not handled here are passed to the base plugin, whose result is returned.
            validAction = super.exec(action, args, callback);
        }
        return validAction;
    }

    @Override
    public void onDestroy() {
        downloadManager = null;
        super.onDestroy();
        // The server is stopped only if it is still running; the field itself is left set.
        if (localFileServer != null && localFileServer.isAlive())
            localFileServer.stop();
    }

    private LocalFileServer localFileServer;

    public void startLocalServer(String sharePath) {
        if (localFileServer == null) {
            // If start fails, the field is reset to null so a later call tries again.
            localFileServer = new LocalFileServer(ctx, sharePath);
            try {
                localFileServer.start();
            } catch (IOException e) {
                e.printStackTrace();
                localFileServer = null;
            }
        }
    }
}
