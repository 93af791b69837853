/*
 * Each upload registers its listener under a caller-chosen key, and a missing local file is
 * reported at once. For an existing file, the file's MD5 is computed, and the file is sent with
 * the task's stuffId as storage key and the task's token. The completion handler sorts the
 * response into success or failure and passes it through the notify methods, which look up the
 * listener in the shared callbacks map. The entry is then dropped. The upload host comes from
 * ConfigPrefs when one is configured.
 */
package android.support.v7;

import android.text.TextUtils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.telnevio.rainbow.common.base.RainbowApplication;
import com.telnevio.rainbow.common.util.RainbowUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.qiniu.android.storage.UploadManager;

/**
 * Wraps Qiniu's UploadManager and routes each upload's progress and result to the listener registered
 * under that upload's key.
 */
public class FileUploader {

    /**
     * Progress arrives as a whole percentage; the end of an upload is reported as either success
     * or failure.
     */
    public interface UploadListener {

        void onProgress(int percent);

        void onSuccess(UploadResult result);

        void onFailure(String message);
    }

    private UploadManager uploader;

    /**
     * Listeners keyed by upload key; a second upload under the same key replaces the first entry,
     * and from then on the notify methods reach the newer listener.
     */
    private Map<String, UploadListener> callbacks = new HashMap<>();

    public FileUploader() {
        // The configuration is read once here, so a later change to the upload host only affects
        // FileUploader instances built afterwards.
        uploader = new UploadManager(uploadConfiguration());
    }

    /**
     * Uploads go to the host set as ConfigPrefs.getUploadHost when there is one, else to the
     * upload service's own hosts.
     */
    public static Configuration uploadConfiguration() {
        String host = ConfigPrefs.getInstance(RainbowApplication.getAppContext()).getUploadHost();
        Configuration.Builder builder = new Configuration.Builder();
        if (!TextUtils.isEmpty(host)) {
            builder.zone(new FixedZone(new String[]{host.replaceFirst("^https?://", "")}))
                    .useHttps(!host.startsWith("http://"));
        }
        return builder.build();
    }

    public void upload(final String key, UploadTask task, final UploadListener listener) {
        // The listener is registered before the existence check so the notify methods can find it;
        // the missing-file branch removes it straight away.
        callbacks.put(key, listener);

        String filename = task.localPath;
        File file = new File(filename);
        if (!file.exists()) {
            listener.onFailure("文件不存在");
            callbacks.remove(key);
        } else {
            // The MD5 is computed on the calling thread before the upload starts and is later
            // reported as the result's hash.
            final String md5 = FileMd5.md5(file);
            final String fn = file.getName();
            // The task's stuffId becomes the storage key and its token authorises the put, so
            // task.token must be set before calling upload.
            uploader.put(file, task.stuffId, task.token,
                    new com.qiniu.android.storage.UpCompletionHandler() {
                        @Override
                        public void complete(String hash, com.qiniu.android.http.ResponseInfo responseInfo, JSONObject response) {
                            // A response whose error is "file exists" skips this branch and is
                            // treated as success in the next one.
                            if (responseInfo != null && response != null && !"file exists".equals(responseInfo.error)) {
                                try {
                                    // On an OK response the MIME type is read from the response's
                                    // mimeType field; a missing field throws JSONException and
                                    // becomes the generic failure message.
                                    if (responseInfo.isOK()) { //上传成功
                                        String fk = response.getString("mimeType");
                                        notifySuccess(key, hash, fn, fk, md5);
                                    } else if (responseInfo.isNetworkBroken()) {
                                        notifyFailure(key, responseInfo.error);
                                    } else if (responseInfo.isServerError()) {
                                        notifyFailure(key, responseInfo.error);
                                    } else {
                                        notifyFailure(key, responseInfo.error);
                                    }
                                } catch (JSONException e) {
                                    notifyFailure(key, "上传失败");
                                }
                            } else if (responseInfo != null && "file exists".equals(responseInfo.error)) {
                                // For an already-stored file the MIME type is worked out from the
                                // local path instead of the response.
                                notifySuccess(key, hash, fn, RainbowUtil.getMimeType(task.localPath, RainbowApplication.getAppContext()), md5);

                            } else {
                                notifyFailure(key, "上传失败");
                            }
                            // The entry is removed only if it still holds this upload's listener,
                            // so a newer upload that reused the key keeps its registration.
                            if (callbacks.get(key) == listener) {
                                callbacks.remove(key);
                            }
                        }
                    },
                    new com.qiniu.android.storage.UploadOptions(null, null, false, new com.qiniu.android.storage.UpProgressHandler() {
                        @Override
                        public void progress(String uploadKey, double percent) {
                            // The fraction is truncated to a whole percent, e.g. 0.456 becomes 45.
                            notifyProgress(key, (int) (percent * 100));
                        }
                    }, null));
        }
    }

    /**
     * Builds the result handed to the registered listener and sends it on.
     */
    private void notifySuccess(String fileKey, String hash, String fileName,
                               String mimeType, String md5) {
        UploadResult result = new UploadResult();
        result.fileName = fileName;
        result.key = hash;
        // The storage hash goes into result.key, and the locally computed MD5 goes into
        // result.hash.
        result.hash = md5;
        result.mimeType = mimeType;
        // The listener is looked up again by key, so the key must still be registered when a
        // notify method runs; complete() only removes it after notifying.
        callbacks.get(fileKey).onSuccess(result);
    }

    private void notifyFailure(String fileKey, String message) {
        callbacks.get(fileKey).onFailure(message);
    }

    private void notifyProgress(String fileKey, int progress) {
        callbacks.get(fileKey).onProgress(progress);
    }
}
