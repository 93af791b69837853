/*
 * The first step of a password reset: the user enters an id and a phone number, asks for an SMS
 * code, then submits the code. onCreate resets the shared VerifyCodeManager. The get-code button
 * checks the id and phone and calls sendVerifyCodeWithToken; if that succeeds, a countdown starts
 * and the next button is enabled. The next button checks all three inputs and sends the code
 * through bindTelephone. If that succeeds, NavigationHelper opens step two and this screen
 * finishes.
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
import com.telnevio.rainbow.common.network.response.GetSmsVerifyCodeResponse;
import com.telnevio.rainbow.main.R;

import rx.Subscription;

public class PwdResetStep1Activity extends BaseSwipeActivity<android.support.v7.PwdResetStep1Activity> {
    /**
     * Obtained through getInstance, the same call PwdResetStep2Activity uses.
     */
    private VerifyCodeManager smsVerifyModel;
    private NavigationHelper session;

    /**
     * Set only by startCountdown, so it stays null until a code request succeeds. It is
     * unsubscribed on destroy and when the ticks reach zero.
     */
    private Subscription countdownSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = NavigationHelper.getInstance();
        smsVerifyModel = VerifyCodeManager.getInstance();
        // Reset once each time the screen is created, before any request is made.
        smsVerifyModel.reset();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers leaving the screen before any code was sent.
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }
    }

    @Override
    protected void bindEventListener() {
        // Attaches a click handler to the single view id passed as the last argument.
        viewDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = viewDelegate.getUserName();
                String telephone = viewDelegate.getTelephone();
                // The checks run in order and each one returns early, so only the first missing
                // field is reported.
                if (TextUtils.isEmpty(uid)) {
                    viewDelegate.toast(getString(R.string.error_empty_uid));
                    return;
                }
                if (TextUtils.isEmpty(telephone)) {
                    viewDelegate.toast(getString(R.string.error_empty_tel));
                    return;
                }

                requestVerifyCode(uid, telephone);
            }
        }, R.id.button_verify_code_get);

        viewDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = viewDelegate.getUserName();
                String telephone = viewDelegate.getTelephone();
                String verifyCode = viewDelegate.getVerifyCode();
                if (TextUtils.isEmpty(uid)) {
                    viewDelegate.toast(getString(R.string.error_empty_uid));
                    return;
                }

                if (TextUtils.isEmpty(telephone)) {
                    viewDelegate.toast(getString(R.string.error_empty_tel));
                    return;
                }

                if (TextUtils.isEmpty(verifyCode)) {
                    viewDelegate.toast(getString(R.string.error_empty_verify_code));
                    return;
                }

                // uid and telephone are only checked for emptiness here; the request built in
                // resetPassword takes smsVerifyModel.getTelephone() as its first argument instead.
                resetPassword(verifyCode);
            }
        }, R.id.button_next);
    }

    private void requestVerifyCode(String uid, String telephone) {
        // The value 2 is passed as it stands. The raw Action1 callbacks get Object, so each one
        // casts its argument to the expected type.
        smsVerifyModel.sendVerifyCodeWithToken(uid, telephone, 2).subscribe(
                new Action1() {
                    @Override
                    public void call(Object obj) {
                        onVerifyCodeResponse((GetSmsVerifyCodeResponse) obj);
                    }

                    public void onVerifyCodeResponse(GetSmsVerifyCodeResponse response) {
                        // Error code 0 starts the countdown, then calls viewDelegate.enableNextButton(). On
                        // failure, an expired response shows the generic fail_operation text
                        // instead of the server message.
                        if (response.getErrcode() == 0) {
                            startCountdown();
                            viewDelegate.enableNextButton();
                            viewDelegate.toast(getString(R.string.verify_code_send));
                        } else {
                            // The expired check only applies after a non-zero error code.
                            if (response.expired()) {
                                viewDelegate.toast(R.string.fail_operation);
                            } else {
                                viewDelegate.toast(response.getErrmsg());
                            }
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object obj) {
                        onVerifyCodeError((Throwable) obj);
                    }

                    public void onVerifyCodeError(Throwable throwable) {
                        // Any throwable, whatever its kind, shows the same network error text.
                        viewDelegate.toast(getString(R.string.network_error));
                    }
                });
    }

    private void resetPassword(String verifyCode) {
        // The code is checked against the phone number the manager holds, not against the one in
        // the field.
        smsVerifyModel.bindTelephone(smsVerifyModel.getTelephone(), verifyCode).subscribe(
                new Action1() {
                    @Override
                    public void call(Object obj) {
                        onResetResponse((ApiResponse) obj);
                    }

                    public void onResetResponse(ApiResponse response) {
                        // session.openPasswordResetStep2() runs before finish(). On failure the screen stays open with
                        // a toast.
                        if (response.getErrcode() == 0) {
                            session.openPasswordResetStep2();
                            finish();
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
                    public void call(Object obj) {
                        onResetError((Throwable) obj);
                    }

                    public void onResetError(Throwable throwable) {
                        // A failed request leaves the screen open, with the same network error
                        // toast as the code request.
                        viewDelegate.toast(getString(R.string.network_error));
                    }
                }
        );
    }

    private void startCountdown() {
        // The subscription is kept so the tick handler and onDestroy can stop the countdown.
        countdownSubscription = smsVerifyModel.startCountdown().subscribe(
                new Action1() {
                    @Override
                    public void call(Object obj) {
                        onCountdownTick((Integer) obj);
                    }

                    public void onCountdownTick(Integer seconds) {
                        // Every tick is shown before the end check. For example, ticks 2, 1, 0
                        // each update the display, and the tick at 0 also stops the countdown.
                        viewDelegate.showCountdown(seconds.intValue());

                        // A tick at or below zero ends the countdown: it unsubscribes, then calls
                        // viewDelegate.resetGetCodeButton(). The error path also unsubscribes and shows the
                        // throwable's text.
                        if (seconds.intValue() <= 0) {
                            countdownSubscription.unsubscribe();
                            viewDelegate.resetGetCodeButton();
                        }
                    }
                },
                new Action1() {
                    @Override
                    public void call(Object obj) {
                        onCountdownError((Throwable) obj);
                    }

                    public void onCountdownError(Throwable throwable) {
                        countdownSubscription.unsubscribe();
                        // Shows throwable.toString(), its class name and message, unlike the
                        // request callbacks, which show fixed text.
                        viewDelegate.toast(throwable.toString());
                    }
                }
        );
    }

    @Override
    protected Class<android.support.v7.PwdResetStep1Activity> getDelegateClass() {
        return android.support.v7.PwdResetStep1Activity.class;
    }
}
