package android.support.v7;

import android.app.Activity;
import android.content.Context;

import com.telnevio.rainbow.android.pushservice.PushManager;

import rx.Observable;

/**
 * Password change for the signed-in account. The screen is opened with the boolean extra
 * "change_default_password" (NavigationHelper.openPasswordModify) when the account still has its
 * default password.
 */
public class ModifyPwdModel {

    private Activity activity;
    private UserSession session;
    private String newPassword;

    public ModifyPwdModel(Activity activity) {
        this.activity = activity;
        session = UserSession.getInstance();
    }

    public boolean isChangingDefaultPassword() {
        return activity.getIntent().getBooleanExtra("change_default_password", false);
    }

    /**
     * Both passwords are MD5 hex digests. The new one is kept for onPasswordModified.
     */
    public Observable<ApiResponse> modifyPassword(String oldPassword, String newPassword) {
        this.newPassword = newPassword;
        return ApiClient.getInstance().changePassword(oldPassword, newPassword)
                .compose(RxTransformers.<ApiResponse>applySchedulers());
    }

    /**
     * After a change the stored account gets the new password, so the next automatic login uses
     * it. When the change was refused because the stored password is wrong, the account is logged
     * out and has to log in again.
     */
    public void onPasswordModified(Context context, boolean modifyOk) {
        if (modifyOk) {
            session.setPassword(newPassword);
            session.saveAccount();
        } else {
            PushManager.getInstance().disconnect(context);
            session.setLoggedIn(false);
            session.logout();
        }
    }
}
