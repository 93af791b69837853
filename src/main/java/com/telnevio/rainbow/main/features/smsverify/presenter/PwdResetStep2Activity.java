/*
 * The second step of a password reset: it takes a new password twice, checks it on the device,
 * then submits it. The checks run in a fixed order, and the first one that fails shows its toast
 * and stops: both fields filled, length 6 to 18, both equal, at least one digit and one ASCII
 * letter. A password that passes goes to checkVerifyCode on the shared VerifyCodeManager, and
 * success leads back to the login screen.
 */
package com.telnevio.rainbow.main.features.smsverify.presenter;

import android.os.Bundle;
import android.support.v7.VerifyCodeManager;
import rx.functions.Action1;
import android.support.v7.ApiResponse;
import android.support.v7.NavigationHelper;
import android.text.TextUtils;
import android.view.View;

import com.telnevio.rainbow.common.base.BaseSwipeActivity;
import com.telnevio.rainbow.main.R;

import java.util.regex.Pattern;

public class PwdResetStep2Activity extends BaseSwipeActivity<android.support.v7.PwdResetStep2Activity> {
    private NavigationHelper session;
    /**
     * The same instance that step one uses; unlike step one, it is not reset here.
     */
    private VerifyCodeManager smsVerifyModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = NavigationHelper.getInstance();
        smsVerifyModel = VerifyCodeManager.getInstance();
    }

    @Override
    protected void bindEventListener() {
        viewDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = viewDelegate.getPassword();
                String passwordConfirm = viewDelegate.getPasswordConfirm();
                if (TextUtils.isEmpty(password)) {
                    viewDelegate.toast(getString(R.string.error_empty_password));
                    return;
                }

                if (TextUtils.isEmpty(passwordConfirm)) {
                    viewDelegate.toast(getString(R.string.error_empty_password_confirm));
                    return;
                }

                // Only password is measured; passwordConfirm must then equal it. A 5-character
                // password is rejected, 6 and 18 are accepted, and 19 is rejected.
                if (password.length() < 6 || password.length() > 18) {
                    viewDelegate.toast(getString(R.string.modify_pwd_illegal_length));
                    return;
                }

                // Length is checked before equality, so two different short entries report the
                // length error.
                if (!password.equals(passwordConfirm)) {
                    viewDelegate.toast(getString(R.string.modify_pwd_new_pwd_not_same));
                    return;
                }

                // Pattern.matches needs the whole string to match, hence .* on both sides.
                // "abcdef" fails for having no digit and "abc123" passes; only A-Z and a-z count
                // as letters.
                if (!Pattern.matches(".*[0-9].*", password) || !Pattern.matches(".*[A-Za-z].*", password)) {
                    viewDelegate.toast(getString(R.string.modify_pwd_illegal_compose));
                    return;
                }

                resetPassword(password);
            }
        }, R.id.button_confirm);
    }

    private void resetPassword(String password) {
        // The new password is the only argument sent.
        smsVerifyModel.checkVerifyCode(password).subscribe(
                new Action1() {
                    @Override
                    public void call(Object obj) {
                        onResetResponse((ApiResponse) obj);
                    }

                    public void onResetResponse(ApiResponse response) {
                        // On success the toast is shown, then session.openLogin(), then finish(). On
                        // failure the screen stays open.
                        if (response.getErrcode() == 0) {
                            viewDelegate.toast(getString(R.string.password_reset_success));
                            session.openLogin();
                            finish();
                        } else {
                            if (response.expired()) {
                                viewDelegate.toast(R.string.fail_operation);
                            } else {
                                viewDelegate.toast(response.getErrmsg());
                            }
                        }
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        viewDelegate.toast(R.string.fail_operation);
                    }
                }
        );
    }

    @Override
    protected Class<android.support.v7.PwdResetStep2Activity> getDelegateClass() {
        return android.support.v7.PwdResetStep2Activity.class;
    }
}
