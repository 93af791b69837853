/*
 * Lets the logged-in user set a new password. onCreate builds the model and shows a tip when the
 * model reports a default-password change. bindEventListener routes the two clear icons and the
 * submit button, and submitNewPassword validates the input before sending it. The server reply
 * goes through onModifyResponse into onPasswordModified, which reports the outcome to the model,
 * opens the launcher on success or the login screen otherwise, and finishes the activity. The
 * single subscription field holds the latest request and is cancelled in onDestroy.
 */
package com.telnevio.rainbow.main.features.pwdmodify.presenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.ModifyPwdModel;
import android.support.v7.ModifyPwdView;
import rx.functions.Action1;
import android.support.v7.UserSession;
import android.support.v7.ApiResponse;
import android.support.v7.NavigationHelper;
import android.view.View;

import com.telnevio.rainbow.common.base.BaseSwipeActivity;
import com.telnevio.rainbow.common.util.DialogUtil;
import com.telnevio.rainbow.common.util.Md5Util;
import com.telnevio.rainbow.common.util.ToastUtil;
import com.telnevio.rainbow.main.R;

import java.util.regex.Pattern;

import rx.Subscription;

public class ModifyPwdActivity extends BaseSwipeActivity<ModifyPwdView> {

    private NavigationHelper navigator;
    /**
     * Sends the password change and is told the final outcome in onPasswordModified.
     */
    private ModifyPwdModel loginHelper;

    /**
     * Used as the dialog context in onModifyResponse.
     */
    private Context activityContext;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        navigator = NavigationHelper.getInstance();
        loginHelper = new ModifyPwdModel(this);

        activityContext = this;

        if (loginHelper.isChangingDefaultPassword()) {
            viewDelegate.showTip(getString(R.string.modify_default_pwd_tip));
        }
    }

    @Override
    protected void bindEventListener() {
        viewDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();

                if (id == R.id.image_view_clear_new_pwd) {
                    viewDelegate.clearNewPassword();
                } else if (id == R.id.image_view_clear_confirm_pwd) {
                    viewDelegate.clearConfirmPassword();
                } else if (id == R.id.modify_pwd_btn) {
                    submitNewPassword();
                }
            }
        }, R.id.image_view_clear_new_pwd, R.id.image_view_clear_confirm_pwd, R.id.modify_pwd_btn);
    }

    @Override
    protected Class<ModifyPwdView> getDelegateClass() {
        return ModifyPwdView.class;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a request still in flight so its callbacks no longer reach viewDelegate once the
        // activity is gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * The checks run in order and only the first failure is shown: both fields filled, both equal,
     * length 6 to 18 inclusive, then at least one digit and one letter. For example "abc12" fails
     * on length (5), "abcdef" fails on composition, and "abc123" passes and is sent.
     */
    private void submitNewPassword() {
        String originPwd = UserSession.getInstance().getPassword();
        String newPwd = viewDelegate.getNewPassword();
        String confirmPwd = viewDelegate.getConfirmPassword();

        if (newPwd.isEmpty() || confirmPwd.isEmpty()) {
            viewDelegate.toast(getString(R.string.modify_pwd_empty));
        } else if (!newPwd.equals(confirmPwd)) {
            viewDelegate.toast(getString(R.string.modify_pwd_new_pwd_not_same));
        } else if (newPwd.length() < 6 || newPwd.length() > 18) {
            viewDelegate.toast(getString(R.string.modify_pwd_illegal_length));
        } else if (!Pattern.matches(".*[0-9].*", newPwd) || !Pattern.matches(".*[A-Za-z].*", newPwd)) {
            viewDelegate.toast(getString(R.string.modify_pwd_illegal_compose));
        } else {
            // Only the new password is MD5-hashed here; the old one is passed on exactly as
            // UserSession returns it.
            newPwd = Md5Util.md5Hex(newPwd);
            subscription = loginHelper.modifyPassword(originPwd, newPwd).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    onModifyResponse((ApiResponse) o);
                }
            }, new Action1() {
                @Override
                public void call(Object throwable) {
                    onModifyError((Throwable) throwable);
                }
            });
        }
    }

    private void onModifyResponse(ApiResponse response) {
        if (response.isOK()) {
            onPasswordModified(true);
        } else if (response.getErrcode() == 10010105) {
            // the old password is wrong: the user has to log in again
            DialogUtil.showAlert(activityContext,
                    getString(R.string.modify_pwd_old_pwd_wrong),
                    getString(R.string.prompt),
                    new String[] {getString(R.string.re_login)},
                    new DialogUtil.DialogCallback() {
                        // Every way out of the dialog, including cancel, leads to the same logout
                        // path as the other two buttons.
                        @Override
                        public void onCancel3(String msg) {
                            onPasswordModified(false);
                        }

                        @Override
                        public void onPositive(String msg) {
                            onPasswordModified(false);
                        }

                        @Override
                        public void onNegative(String msg) {
                            onPasswordModified(false);
                        }
                    });
        } else {
            // For any other failure, an expired response shows a generic failure text and every
            // other response shows the server's own message.
            if (response.expired()) {
                viewDelegate.toast(R.string.fail_operation);
            } else {
                viewDelegate.toast(response.getErrmsg());
            }
        }
    }

    private void onModifyError(Throwable throwable) {
        // Any stream error, whatever its type, is shown as a network error, and the user stays on
        // this screen to try again.
        viewDelegate.toast(getString(R.string.network_error));
    }

    private void onPasswordModified(boolean modifyOk) {
        // The model is informed before navigation on both outcomes.
        loginHelper.onPasswordModified(this, modifyOk);

        if (modifyOk) {
            viewDelegate.toast(getString(R.string.modify_pwd_ok));
            navigator.openLauncherClearTop();
        } else {
            ToastUtil.showToast(this, getString(R.string.logout_ok));
            navigator.openLoginClearTop();
        }

        // Both branches close this screen after starting the next one, so it is not left on the
        // back stack.
        finish();
    }

}
