/*
 * Creates UploadTask objects for uploads and registers an uploaded file with the server as a stuff
 * record. submitStuff copies the task's fields into a CreateStuffRequest and runs the request on
 * the io scheduler. The outcome is delivered on the Android main thread, and a non-zero errcode or
 * any error turns into onFailure with a fixed message.
 */
package android.support.v7;

import com.telnevio.rainbow.common.network.request.CreateStuffRequest;
import com.telnevio.rainbow.main.UiMessages;

public class StuffManager {

    public interface StuffCallback {
        void onSuccess();
        void onFailure(String message);
    }

    public UploadTask newUploadTask(String stuffId, String chid, String altname, String filename, String bucket) {
        return new UploadTask(stuffId, chid, altname, filename, bucket);
    }

    public UploadTask newUploadTaskByPath(String stuffId, String bucket) {
        // A path-only task: chid, altname and filename are empty strings, and the other fields are
        // filled in after picking and uploading.
        return new UploadTask(stuffId, "", "", "", bucket);
    }

    /**
     * Expects filename and contentType to be already set on the task from the upload result;
     * callback is used without a null check, so it must be non-null.
     */
    public static void submitStuff(UploadTask task, final StuffCallback callback) {
        CreateStuffRequest createStuffRequest = new CreateStuffRequest();
        createStuffRequest.setStuffId(task.getStuffId());
        createStuffRequest.setChid(task.getChid());
        createStuffRequest.setFilename(task.getFilename());
        createStuffRequest.setContentType(task.getContentType());
        createStuffRequest.setExpires(task.getExpires());
        createStuffRequest.setOpen(task.getOpen());
        createStuffRequest.setTag(task.getTag());
        createStuffRequest.setUploader(task.getUploader());
        createStuffRequest.setUploadType(task.getUploadType());

        // The request runs on the io scheduler, and both callbacks below run on the main thread.
        ApiClient.getInstance().createStuff(createStuffRequest)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ActionCallback() {
                    @Override
                    public void call(Object o) {
                        handleResponse((ApiResponse) o);
                    }

                    public void handleResponse(ApiResponse result) {
                        // Only errcode 0 counts as success; any other code gives the fixed
                        // UiMessages.createStuffFailed, and the server's own message is not passed
                        // on.
                        if (result.getErrcode() == 0) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(UiMessages.createStuffFailed);
                        }
                    }
                }, new ActionCallback() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) {
                        // The throwable is dropped, and the caller gets a fixed message instead.
                        callback.onFailure("发送图片失败，请重试！");
                    }
                });
    }
}
