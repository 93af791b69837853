/*
 * Uploads a new avatar on a background worker and then records it on the user's profile.
 * startUploadAvatar writes the upload task as JSON into an intent; onHandleIntent decodes it and
 * the image send manager uploads it. On success, the returned stuffId is sent to the API as the
 * avatar field. The session and listeners are updated only when the API answers with errcode 0.
 * Failure at the upload, in the reply or in the stream reports an upload failure to the user info
 * screen.
 */
package com.telnevio.rainbow.main.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.ImageSendManager;
import android.support.v7.UploadTask;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import android.support.v7.UserSession;
import android.support.v7.ApiResponse;
import android.support.v7.ApiClient;

import com.google.gson.Gson;
import com.telnevio.rainbow.common.base.RainbowApplication;
import com.telnevio.rainbow.common.model.UserInfoItem;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.main.presenter.RainbowActivity;
import com.telnevio.rainbow.main.features.userinfo.presenter.UserInfoActivity;

import java.util.ArrayList;

public class UserInfoService extends IntentService {

    private static final String ACTION_UPLOAD_AVATAR = "userinfoservice.action.UPLOAD_AVATAR";
    private static final String ACTION_USER_AVATAR_CHANGE = "userinfoservice.action.user_avatar_change";

    private static final String EXTRA_STUFF = "userinfoservice.extra.STUFF";

    /**
     * Static so startUploadAvatar can serialize without an instance; getGson creates it lazily and
     * the constructor replaces it.
     */
    private static Gson gson;

    private UserSession userManager = UserSession.getInstance();

    public static void startUploadAvatar(Context context, UploadTask stuff) {
        Intent intent = new Intent(context, UserInfoService.class);
        intent.setAction(ACTION_UPLOAD_AVATAR);
        intent.putExtra(EXTRA_STUFF, getGson().toJson(stuff));
        context.startService(intent);
    }

    private static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public UserInfoService() {
        super("UserInfoService");
        gson = new Gson();
    }

    @Override protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            final Bundle extras = intent.getExtras();
            // Runs on the IntentService worker thread, one intent at a time; other actions are
            // ignored.
            switch (action) {
                case ACTION_UPLOAD_AVATAR:
                    handleUploadAvatar(extras);
                    break;
            }
        }
    }

    private void handleUploadAvatar(Bundle extras) {
        // Without the extra, the intent is dropped silently and no failure is reported.
        if (extras != null && extras.containsKey(EXTRA_STUFF)) {
            final UploadTask stuff = getGson().fromJson(extras.getString(EXTRA_STUFF), UploadTask.class);

            ImageSendManager manager = ImageSendManager.getInstance(RainbowApplication.getAppContext());

            manager.uploadAvatar(stuff, new ImageSendManager.SendResultCallback() {
                @Override public void onSuccess(final UploadTask uploadResult) {
                    // This single item, with the localized label, the field key avatar and the
                    // uploaded stuffId, is the whole update.
                    final UserInfoItem item = new UserInfoItem(getString(R.string.user_avatar), "avatar", uploadResult.getStuffId());
                    ArrayList<UserInfoItem> list = new ArrayList<>();
                    list.add(item);

                    // The API call runs on the io scheduler and its result is delivered on the
                    // main thread, so the handlers below run there.
                    ApiClient.getInstance().updateUserInfo(list).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            handleResponse((ApiResponse) o);
                        }

                        public void handleResponse(ApiResponse response) {
                            if (response.getErrcode() == 0) {
                                // The session is updated and saved before any notification goes
                                // out, so listeners that read it afterwards see the new avatar.
                                // The notices then go to the user info screen as success, to local
                                // broadcast receivers and to the main activity.
                                userManager.getUserInfo().setAvatar(uploadResult.stuffId);
                                userManager.saveAccount();
                                openUserInfoPage();
                                broadcastAvatarChanged();
                                RainbowActivity.sendUserInfoUpdate(UserInfoService.this);
                            }
                            else {
                                showAvatarError();
                            }
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            handleError((Throwable) o);
                        }

                        public void handleError(Throwable error) {
                            showAvatarError();
                        }
                    });
                }

                @Override public void onFailure(String error) {
                    showAvatarError();
                }
            });
        }
    }

    private void showAvatarError() {
        // Shared by all three failure paths.
        UserInfoActivity.sendUploadFail(getApplicationContext());
    }

    private void openUserInfoPage() {
        // Only signals upload success to the user info screen; it starts no activity itself.
        UserInfoActivity.sendUploadSuccess(getApplicationContext());
    }

    private void broadcastAvatarChanged() {
        Intent intent = new Intent();
        intent.setAction(ACTION_USER_AVATAR_CHANGE);
        // Local broadcasts reach only receivers registered with LocalBroadcastManager in this app
        // process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
