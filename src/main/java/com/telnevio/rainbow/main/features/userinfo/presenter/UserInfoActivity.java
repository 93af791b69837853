/*
 * Shows the current user's profile through the UserInfoActivity2 view delegate and routes edits
 * either to other screens or to the server. bindEventListener wires up the avatar, the sex dialog
 * and the list rows. Rows open screens through dialogHelper, whose results return in
 * onActivityResult and are saved by updateUserInfo or updateUserInfos through
 * userInfoHelper.inviteUsers. Avatar uploads start in uploadAvatar, and their progress, success
 * and failure arrive as local broadcasts from the static send methods, which uploadReceiver turns
 * into view updates. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.telnevio.rainbow.main.features.userinfo.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.GroupMemberSelector;
import android.support.v7.ImageSendManager;
import android.support.v7.UserInfoActivity2;
import android.support.v7.UserInfoModel;
import rx.functions.Action1;
import android.support.v7.AssistantExitState;
import android.support.v7.ApiResponse;
import android.support.v7.NavigationHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.telnevio.rainbow.common.base.BaseSwipeActivity;
import com.telnevio.rainbow.common.model.SelectedAreaItem;
import com.telnevio.rainbow.common.model.UserInfoItem;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.main.presenter.RainbowActivity;

import java.util.ArrayList;

public class UserInfoActivity extends BaseSwipeActivity<UserInfoActivity2> {

    /**
     * Set to this activity in onCreate, so inner callbacks can use it as a Context or cast it to
     * Activity.
     */
    private Context context;

    private GroupMemberSelector userInfoHelper;
    private NavigationHelper dialogHelper;

    /**
     * The send methods below and the filter in onCreate share these constants, so a broadcast is
     * delivered only when both use the same string.
     */
    private static final String ACTION_UPLOAD_PROGRESS = "UserInfoActivity.action.UPLOAD_PROGRESS";
    private static final String ACTION_UPLOAD_SUCCESS = "UserInfoActivity.action.UPLOAD_SUCCESS";
    private static final String ACTION_UPLOAD_FAIL = "UserInfoActivity.action.UPLOAD_FAIL";

    private static final String EXTRA_UPLOAD_PROGRESS = "UserInfoActivity.extra.PROGRESS";

    /**
     * Any component with a Context can call this. The broadcast reaches this screen only while an
     * instance is registered, between onCreate and onDestroy.
     */
    public static void sendUploadProgress(Context context, int progress) {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPLOAD_PROGRESS);
        intent.putExtra(EXTRA_UPLOAD_PROGRESS, progress);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendUploadSuccess(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPLOAD_SUCCESS);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendUploadFail(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPLOAD_FAIL);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Handles each broadcast that passes the filter. Progress reads its number from the extras,
     * while success and fail carry none. The avatar-change action added in onCreate matches no
     * case and is ignored here.
     */
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                Bundle extras = intent.getExtras();

                switch (action) {
                    case ACTION_UPLOAD_PROGRESS:
                        showUploadProgress(extras);
                        break;
                    case ACTION_UPLOAD_SUCCESS:
                        showUploadSuccess();
                        break;
                    case ACTION_UPLOAD_FAIL:
                        showUploadFail();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        context = this;
        userInfoHelper = UserInfoModel.getInstance(this);
        dialogHelper = NavigationHelper.getInstance();

        IntentFilter uploadFilter = new IntentFilter();
        uploadFilter.addAction(ACTION_UPLOAD_PROGRESS);
        uploadFilter.addAction(ACTION_UPLOAD_SUCCESS);
        uploadFilter.addAction(ACTION_UPLOAD_FAIL);
        uploadFilter.addAction("userinfoservice.action.user_avatar_change");
        // Registered before any upload can start, and paired with the unregister call in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, uploadFilter);

        viewDelegate.showUserInfo(userInfoHelper.getUserList());
        // Calls showAvatar with getGroupName() only when getGroupAvatar() is non-empty. The avatar
        // click handler makes the same check.
        if (!TextUtils.isEmpty(userInfoHelper.getGroupAvatar())) {
            viewDelegate.showAvatar(userInfoHelper.getGroupName());
        }
    }

    @Override
    protected void bindEventListener() {
        // The listener is attached to R.id.layout_avatar, and the id check inside means any other
        // view does nothing.
        viewDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.layout_avatar) {
                    uploadAvatar();
                }
            }
        }, R.id.layout_avatar);

        viewDelegate.setAvatarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a non-empty value from userInfoHelper.getGroupAvatar(), tapping the avatar opens the
                // dialog helper. Otherwise it starts an upload directly.
                if (!TextUtils.isEmpty(userInfoHelper.getGroupAvatar())) {
                    dialogHelper.openImagePreview(v, userInfoHelper.getGroupName());
                } else {
                    uploadAvatar();
                }
            }
        });

        viewDelegate.setSexListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String sex;
                // Index 0 means male and any other index, such as 1, means female. The item goes
                // through updateUserInfo, which skips the server call if the value has not
                // changed.
                if (which == 0) {
                    sex = getString(R.string.male);
                } else {
                    sex = getString(R.string.female);
                }
                UserInfoItem sexItem = new UserInfoItem(getString(R.string.user_sex), "sex", sex);
                updateUserInfo(sexItem);
            }
        });

        UserInfoAdapter adapter = new UserInfoAdapter(new UserInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UserInfoItem item) {
                // area_code and adr both open the address screen, because the two are edited
                // together and saved as a pair by updateUserInfos.
                switch (item.getKey()) {
                    case "area_code":
                    case "adr":
                        //修改地址信息
                        dialogHelper.openAddressUpdate((Activity) context);
                        break;
                    case "tel":
                        if (userInfoHelper.isAdmin()) {
                            // When userInfoHelper.isAdmin() (SMS enabled) is true, a non-empty number together with
                            // isOwner() (bound) leads to unbinding, and anything else to binding. When isAdmin() is
                            // false, tel is edited like any other field.
                            if (userInfoHelper.isOwner() && !TextUtils.isEmpty(item.getValue())) {
                                // 手机号码解绑
                                dialogHelper.openTelUnbind(item.getValue());
                            } else {
                                // 手机号码绑定
                                dialogHelper.openTelBind(UserInfoActivity.this, item.getValue());
                            }
                        } else {
                            dialogHelper.openUserInfoUpdate((Activity) context, item.getTitle(), item.getKey(), item.getValue());
                        }
                        break;
                    case "sex":
                        //显示性别选择对话框
                        viewDelegate.showSexDialog(userInfoHelper.getCreateTime());
                        break;
                    case "qr_code":
                        //打开二维码名片
                        dialogHelper.openQrcodeCard();
                        break;
                    default:
                        // 修改个人的其他字段
                        dialogHelper.openUserInfoUpdate((Activity) context, item.getTitle(), item.getKey(), item.getValue());
                        break;
                }
            }
        });
        viewDelegate.setPresenter(adapter);
    }

    private void uploadAvatar() {
        AssistantExitState.getInstance().setExitedToBackground(false);

        // Only onPicked changes the screen in this callback. Later progress, success and failure
        // are shown by uploadReceiver.
        ImageSendManager.getInstance(context.getApplicationContext()).pickAndUpload(this,
                userInfoHelper.getGroupId(), new ImageSendManager.PickCallback() {
                    @Override
                    public void onPicked(final String path) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the picked image at once, with progress at 0 before any
                                // progress broadcast arrives. On failure, showUploadFail puts back
                                // the avatar from userInfoHelper.getGroupName().
                                viewDelegate.showAvatar(path);
                                viewDelegate.showLoading();
                                viewDelegate.showProgress(0);
                            }
                        });
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 reads the title, key and value extras that UpdateUserInfoActivity.returnResult
        // writes, and saves them as one item.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String title = data.getExtras().getString("title");
            String key = data.getExtras().getString("key");
            String value = data.getExtras().getString("value");
            updateUserInfo(new UserInfoItem(title, key, value));

        } else if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            // Code 7 reads the extras UpdateUserAdrActivity returns. The area item carries the
            // code plus a SelectedAreaItem with the names, and both items go to updateUserInfos
            // together.
            String areaCode = data.getExtras().getString("area_code");
            String adr = data.getExtras().getString("adr");
            SelectedAreaItem areaItem = new SelectedAreaItem();
            areaItem.setCode(areaCode);
            areaItem.setProvince(data.getExtras().getString("province"));
            areaItem.setCity(data.getExtras().getString("city"));
            areaItem.setArea(data.getExtras().getString("area"));
            updateUserInfos(new UserInfoItem(getString(R.string.user_area), "area_code", areaCode, areaItem),
                    new UserInfoItem(getString(R.string.user_adr), "adr", adr));

        } else if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            // Code 8 only stores the returned tel through setKeyword and redraws the list. Nothing
            // is sent to the server here.
            userInfoHelper.setKeyword(data.getExtras().getString("tel"));
            viewDelegate.showUserInfo(userInfoHelper.getUserList());
        } else {
            // Any other request code, and any result other than RESULT_OK, falls through to the
            // base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void updateUserInfo(final UserInfoItem userItem) {
        // 未改变内容的情况下，无需提交到服务器
        if (userInfoHelper.isUserSelected(userItem)) {
            viewDelegate.toast(getString(R.string.update_user_not_change));
        } else {
            // 提交个人修改后的信息到服务器
            ArrayList<UserInfoItem> updates = new ArrayList<>();
            // Wrapped in a list because inviteUsers takes a list; updateUserInfos sends up to two
            // items the same way.
            updates.add(userItem);
            userInfoHelper.inviteUsers(updates)
                    .subscribe(
                            new Action1() {
                                @Override
                                public void call(Object o) {
                                    handleResult((ApiResponse) o);
                                }

                                public void handleResult(ApiResponse response) {
                                    if (response.isOK()) {
                                        // On success the list is redrawn from
                                        // userInfoHelper.getUserList(). On failure only a toast is
                                        // shown and the displayed list is left as it was.
                                        viewDelegate.showUserInfo(userInfoHelper.getUserList());
                                        viewDelegate.toast(getString(R.string.update_user_info_ok));

                                        // Only a change to the fn key notifies RainbowActivity
                                        // through sendUserInfoUpdate.
                                        if ("fn".equals(userItem.getKey())) {
                                            RainbowActivity.sendUserInfoUpdate(UserInfoActivity.this.context);
                                        }

                                    } else {
                                        if (response.expired()) {
                                            viewDelegate.toast(R.string.fail_operation);
                                        } else {
                                            viewDelegate.toast(response.getErrmsg());
                                        }
                                    }
                                }
                            },
                            new Action1() {
                                @Override
                                public void call(Object o) {
                                    handleError((Throwable) o);
                                }

                                public void handleError(Throwable error) {
                                    viewDelegate.toast(getString(R.string.update_user_info_fail));
                                }
                            }
                    );
        }
    }

    private void updateUserInfos(UserInfoItem areaItem, UserInfoItem addressItem) {
        // Each item is checked on its own. For example, an unchanged area with a new address sends
        // a list holding only the address item, and if neither changed nothing is sent.
        boolean areaSelected = userInfoHelper.isUserSelected(areaItem);
        boolean adrSelected = userInfoHelper.isUserSelected(addressItem);

        ArrayList<UserInfoItem> updates = new ArrayList<>();
        if (!areaSelected) {
            updates.add(areaItem);
        }
        if (!adrSelected) {
            updates.add(addressItem);
        }

        if (updates.isEmpty()) {
            viewDelegate.toast(getString(R.string.update_user_not_change));
        } else {
            userInfoHelper.inviteUsers(updates)
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            handleResult((ApiResponse) o);
                        }

                        public void handleResult(ApiResponse response) {
                            if (response.isOK()) {
                                viewDelegate.showUserInfo(userInfoHelper.getUserList());
                                viewDelegate.toast(getString(R.string.update_user_info_ok));

                            } else {
                                if (response.expired()) {
                                    viewDelegate.toast(R.string.fail_operation);
                                } else {
                                    viewDelegate.toast(response.getErrmsg());
                                }
                            }
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            handleError((Throwable) o);
                        }

                        public void handleError(Throwable error) {
                            viewDelegate.toast(getString(R.string.update_user_info_fail));
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, and the receiver registered in onCreate is removed right
        // after it.
        userInfoHelper.reload();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
    }

    @Override
    protected Class<UserInfoActivity2> getDelegateClass() {
        return UserInfoActivity2.class;
    }

    private void showUploadProgress(Bundle extras) {
        // Ignores a broadcast that has no progress extra. Each valid one shows the loading view
        // again before setting the value, so progress is shown even if onPicked's showLoading has
        // not run.
        if (extras != null && extras.containsKey(EXTRA_UPLOAD_PROGRESS)) {
            int progress = extras.getInt(EXTRA_UPLOAD_PROGRESS);
            viewDelegate.showLoading();
            viewDelegate.showProgress(progress);
        }
    }

    /**
     * On success the picked image shown by onPicked stays in place, and only the loading view is
     * hidden.
     */
    private void showUploadSuccess() {
        viewDelegate.hideLoading();
        viewDelegate.toast(context.getString(R.string.upload_avatar_success));
    }

    private void showUploadFail() {
        // Replaces the picked image shown by onPicked with the avatar from getGroupName(), then
        // hides loading.
        viewDelegate.showAvatar(userInfoHelper.getGroupName());
        viewDelegate.hideLoading();
        viewDelegate.toast(context.getString(R.string.upload_avatar_fail));
    }
}
