/*
 * Runs the image flows for chat messages and the user avatar. Picking first gets an upload token
 * through UptokenFetcher, for bucket "i1" for messages or "a1" for avatars, and uses the token's
 * max_size as the picker's size limit. The chosen files then go with an UploadTask to
 * MsgListService or UserInfoService. The upload methods get a token again, send the file through
 * FileUploader, copy the result onto the task and register it with StuffManager.submitStuff.
 * Progress and failure are pushed to MsgListActivity or UserInfoActivity through the context the
 * single instance was created with.
 */
package android.support.v7;

import android.app.Activity;
import android.content.Context;

import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.QiniuUptoken;
import com.telnevio.rainbow.common.util.RainbowUtil;
import com.telnevio.rainbow.main.features.msglist.presenter.MsgListActivity;
import com.telnevio.rainbow.main.features.msglist.presenter.OptionImageType;
import com.telnevio.rainbow.main.features.userinfo.presenter.UserInfoActivity;
import com.telnevio.rainbow.main.service.MsgListService;
import com.telnevio.rainbow.main.service.UserInfoService;

import java.util.ArrayList;

public class ImageSendManager {

    /**
     * onPicked gets the chosen path; onError is called when the picker reports through onItem
     * instead of onList.
     */
    public interface PickCallback {
        void onPicked(String filename);
        void onError();
    }

    /**
     * createMsg builds a message for each picked file; its mimeType parameter receives the
     * caller's filename argument unchanged.
     */
    public interface SendCallback {
        Msg createMsg(String filename, String altname, String mimeType, UploadTask task, String groupUser);
        void onFailure();
    }

    /**
     * onSuccess fires only after both the storage upload and the stuff record creation succeed;
     * any earlier stage can end in onFailure.
     */
    public interface SendResultCallback {
        void onSuccess(UploadTask task);
        void onFailure(String message);
    }

    private Context context;

    private StuffManager stuffManager;

    private FileUploader uploader;

    private UptokenFetcher uptokenFetcher;

    /**
     * A lazily created single instance; the context from the first getInstance call is kept, and
     * later calls return that instance and ignore their own context.
     */
    private static ImageSendManager instance;

    public static ImageSendManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageSendManager(context);
        }

        return instance;
    }

    private ImageSendManager(Context context) {
        this.context = context;
        stuffManager = new StuffManager();
        uploader = new FileUploader();
        uptokenFetcher = new UptokenFetcher();
    }

    public void pickAndUpload(final Context context, String stuffId, final PickCallback callback) {
        // The avatar task starts with empty chid, altname and filename; only localPath is filled
        // in once a file is picked.
        final UploadTask task = stuffManager.newUploadTaskByPath(stuffId, "a1");

        uptokenFetcher.fetchUptoken("a1", task.stuffId, new UptokenFetcher.UptokenCallback() {
            @Override
            public void onSuccess(QiniuUptoken ut) {
                // context must be an Activity, because it is cast for the picker.
                ImagePickerHelper.pick(
                        (Activity) context,
                        false,
                        true,
                        ut.max_size,
                        new ListCallback() {
                            @Override
                            public void onList(ArrayList<String> files) {
                                if (callback != null) {
                                    // Only the first picked file is used; with a null callback
                                    // neither the notification nor the avatar upload happens.
                                    callback.onPicked(files.get(0));
                                    task.localPath = files.get(0);
                                    UserInfoService.startUploadAvatar(context, task);
                                }
                            }

                            @Override
                            public void onItem(String file) {
                                if (callback != null) {
                                    callback.onError();
                                }
                            }
                        });
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    public void sendImageMessage(
            final Context context,
            String stuffId,
            final String chid,
            final String altname,
            final String filename,
            final OptionImageType imageType,
            final String groupUser,
            final SendCallback callback) {

        // Message images use bucket "i1"; the task carries chid, altname and filename from the
        // caller.
        final UploadTask task = stuffManager.newUploadTask(stuffId, chid, altname, filename, "i1");

        uptokenFetcher.fetchUptoken("i1", task.stuffId, new UptokenFetcher.UptokenCallback() {
            @Override
            public void onSuccess(QiniuUptoken ut) {
                // The system picker is preselected when altname is "pic_sysphoto"; imageType then
                // adjusts: IMAGE turns editing off, CAMERA forces the system picker with editing
                // on. e.g. altname "pic_sysphoto" with IMAGE still takes the system picker branch,
                // which doesn't use allowEdit.
                boolean sysPhotoPicker = altname.equals("pic_sysphoto"); //来自拍摄照片的系统默认相册

                boolean allowEdit = true;
                if (imageType != null) {
                    if (imageType == OptionImageType.IMAGE) { //来自相册选择
                        allowEdit = false;
                    } else if (imageType == OptionImageType.CAMERA) { //来自拍摄照片
                        allowEdit = true;
                        sysPhotoPicker = true;
                    }
                }

                ListCallback listCallback = new ListCallback() {

                    @Override
                    public void onList(ArrayList<String> filenames) {
                        // Each picked file becomes its own message and upload, and the same task
                        // object is reused, so localPath and stuffId are overwritten on every pass
                        // before being handed to the service.
                        for (String f : filenames) {

                            if (callback != null) {
                                // The message is built before the task is updated, so msg.id must
                                // already be set when createMsg returns; it becomes the task's
                                // stuffId.
                                final Msg msg = callback.createMsg(f, altname, filename, task, groupUser);
                                task.localPath = f;
                                // each picture message is its own stuff, under the message's id
                                task.stuffId = msg.id;

                                MsgListService.startUpload(context, msg, task);
                            }
                        }
                    }

                    @Override
                    public void onItem(String file) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                };

                // The system picker branch uses the four-argument pick overload, which takes no
                // editing flag.
                if (sysPhotoPicker) {
                    ImagePickerHelper.pick(
                            (Activity) context,
                            false,
                            ut.max_size,
                            listCallback);
                } else {
                    ImagePickerHelper.pick(
                            (Activity) context,
                            true,
                            allowEdit,
                            ut.max_size,
                            listCallback);
                }
            }

            @Override
            public void onFailure(String message) {
                // A token failure reaches the caller only as onFailure, without the message text.
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Uploads a message image: gets a token for the task's stuffId, uploads under a key taken from
     * the current time in milliseconds, then creates the stuff record. Failure at any of the three
     * stages calls the callback first and then sets the message's status to 7.
     */
    public void uploadMessage(final UploadTask task, final Msg msg, final SendResultCallback callback) {

        uptokenFetcher.fetchUptoken("i1", task.stuffId, new UptokenFetcher.UptokenCallback() {
            @Override
            public void onSuccess(final QiniuUptoken ut) {
                // The token is stored on the task because FileUploader.upload reads task.token;
                // uploads started in the same millisecond get the same key, and the later listener
                // takes over that entry.
                task.token = ut.token;

                //进行图片上传
                uploader.upload(
                        RainbowUtil.getCurrentTimeMillis().toString(),
                        task,
                        new FileUploader.UploadListener() {

                            @Override
                            public void onProgress(int percent) {
                                MsgListActivity.sendUploadProgress(context, msg.id, percent);
                            }

                            @Override
                            public void onSuccess(UploadResult result) {
                                // submitStuff sends filename and contentType, so they are copied
                                // from the result first; task.hash receives the local MD5 from
                                // result.hash.
                                task.filename = result.fileName;
                                task.contentType = result.mimeType;
                                task.hash = result.hash;

                                //七牛上传文件完成后，向服务端（仓库）创建文件记录
                                StuffManager.submitStuff(task, new StuffManager.StuffCallback() {
                                    @Override
                                    public void onSuccess() {
                                        if (callback != null) {
                                            callback.onSuccess(task);

                                        }
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        if (callback != null) {
                                            callback.onFailure(message);
                                        }

                                        // The status is updated after the callback, so it happens
                                        // whether or not a callback was given.
                                        MsgListActivity.sendMsgStatusUpdate(context, msg.id, Integer.valueOf(7));
                                    }
                                });
                            }

                            @Override
                            public void onFailure(String message) {
                                if (callback != null) {
                                    callback.onFailure(message);
                                }

                                // Upload failures take the same path as record-creation failures:
                                // callback first, then status 7.
                                MsgListActivity.sendMsgStatusUpdate(context, msg.id, Integer.valueOf(7));
                            }
                        });
            }

            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    callback.onFailure(message);
                }

                MsgListActivity.sendMsgStatusUpdate(context, msg.id, Integer.valueOf(7));
            }
        });
    }

    /**
     * Same sequence as uploadMessage, but with bucket "a1"; progress and every failure go to
     * UserInfoActivity, which is not told the message.
     */
    public void uploadAvatar(final UploadTask task, final SendResultCallback callback) {

        uptokenFetcher.fetchUptoken("a1", task.stuffId, new UptokenFetcher.UptokenCallback() {
            @Override
            public void onSuccess(final QiniuUptoken ut) {
                // FileUploader.upload reads task.token, so it is set before the upload starts.
                task.token = ut.token;

                //进行文件上传
                uploader.upload(
                        RainbowUtil.getCurrentTimeMillis().toString(),
                        task,
                        new FileUploader.UploadListener() {

                            @Override
                            public void onProgress(int percent) {
                                UserInfoActivity.sendUploadProgress(context, percent);
                            }

                            @Override
                            public void onSuccess(UploadResult result) {
                                // Copies the upload result onto the task before submitStuff sends
                                // it; task.hash gets the local MD5 from result.hash.
                                task.filename = result.fileName;
                                task.contentType = result.mimeType;
                                task.hash = result.hash;

                                //七牛上传文件完成后，向服务端（仓库）创建文件记录
                                StuffManager.submitStuff(task, new StuffManager.StuffCallback() {
                                    @Override
                                    public void onSuccess() {
                                        if (callback != null) {
                                            callback.onSuccess(task);

                                        }
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        if (callback != null) {
                                            callback.onFailure(message);
                                        }

                                        // The activity is told about the failure after the
                                        // callback, whether or not a callback was given.
                                        UserInfoActivity.sendUploadFail(context);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(String message) {
                                if (callback != null) {
                                    callback.onFailure(message);
                                }

                                UserInfoActivity.sendUploadFail(context);
                            }
                        });
            }

            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    callback.onFailure(message);
                }

                UserInfoActivity.sendUploadFail(context);
            }
        });
    }

    /**
     * Uses the context stored at creation rather than one passed by the caller.
     */
    public void saveMessage(final Msg msg, final UploadTask task) {

        MsgListService.startUpload(context, msg, task);
    }
}
