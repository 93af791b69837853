/*
 * Drives a two-step phone verification screen: the user requests an SMS code for the entered
 * number, then submits the number together with the code. Input checks run in the click listener
 * before either network call. A successful code request starts a countdown on the get-code button
 * and enables the next button. A successful submit opens the phone-binding screen and closes this
 * one. The countdown subscription is kept in a field so it can be released when the countdown ends
 * or the activity is destroyed.
 */
package com.telnevio.rainbow.main.features.smsverify.presenter;

import android.os.Bundle;
import android.support.v7.TelUnbindActivity;
import android.support.v7.VerifyCodeManager;
import rx.functions.Action1;
import android.support.v7.ApiResponse;
import android.support.v7.NavigationHelper;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;

import com.telnevio.rainbow.common.base.BaseSwipeActivity;
import com.telnevio.rainbow.common.network.response.GetSmsVerifyCodeResponse;
import com.telnevio.rainbow.main.R;

import rx.Subscription;

public class TelUnBindActivity extends BaseSwipeActivity<TelUnbindActivity> {
    private NavigationHelper router;
    private VerifyCodeManager verifyCodeService;

    private Subscription countdownSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        router = NavigationHelper.getInstance();
        verifyCodeService = VerifyCodeManager.getInstance();
        // Resets the VerifyCodeManager obtained from getInstance() before this screen starts a new
        // request.
        verifyCodeService.reset();

        // The optional "tel" extra pre-fills the number; a null or empty value leaves the field as
        // the layout has it.
        String tel = getIntent().getStringExtra("tel");
        if (!TextUtils.isEmpty(tel)) {
            viewDelegate.setTel(tel);
        }
    }

    @Override
    protected void bindEventListener() {
        viewDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();

                // An empty number and a number that PhoneNumberUtils.isGlobalPhoneNumber rejects
                // each get their own toast, and only a number passing both checks reaches
                // requestVerifyCode.
                if (viewId == R.id.button_verify_code_get) {
                    String tel = viewDelegate.getTel();
                    if (TextUtils.isEmpty(tel)) {
                        viewDelegate.toast(getString(R.string.error_empty_tel));
                    } else if (!PhoneNumberUtils.isGlobalPhoneNumber(tel)) {
                        viewDelegate.toast(getString(R.string.error_invalid_tel));
                    } else {
                        requestVerifyCode(tel);
                    }
                } else if (viewId == R.id.button_next) {
                    // The next path checks only that the number and code are non-empty; the number
                    // is not validated again with isGlobalPhoneNumber here.
                    String tel = viewDelegate.getTel();
                    String verifyCode = viewDelegate.getVerifyCode();

                    if (TextUtils.isEmpty(tel)) {
                        viewDelegate.toast(getString(R.string.error_empty_tel));
                    } else if (TextUtils.isEmpty(verifyCode)) {
                        viewDelegate.toast(getString(R.string.error_empty_verify_code));
                    } else {
                        submitUnbind(tel, verifyCode);
                    }
                }
            }
        }, R.id.button_verify_code_get, R.id.button_next);
    }

    @Override
    protected Class<TelUnbindActivity> getDelegateClass() {
        return TelUnbindActivity.class;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the countdown so its callback no longer updates the views of a destroyed activity;
        // the field stays null until a code has been sent successfully.
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }
    }

    private void requestVerifyCode(String tel) {
        verifyCodeService
            .sendVerifyCode(tel, 1)
            .subscribe(new Action1<GetSmsVerifyCodeResponse>() {
                           @Override
                           public void call(GetSmsVerifyCodeResponse response) {
                               // There are three outcomes: success starts the countdown and
                               // enables the next button, an expired response shows a generic
                               // failure message, and any other response shows the server's
                               // errmsg. Transport errors go to the Throwable handler instead.
                               if (response.isOK()) {
                                   startCountdown();
                                   viewDelegate.enableNextButton();
                                   viewDelegate.toast(getString(R.string.verify_code_send));
                               } else if (response.expired()) {
                                   viewDelegate.toast(R.string.fail_operation);
                               } else {
                                   viewDelegate.toast(response.getErrmsg());
                               }
                           }
                       },
                       new Action1<Throwable>() {
                           @Override
                           public void call(Throwable throwable) {
                               viewDelegate.toast(getString(R.string.network_error));
                           }
                       });
    }

    private void submitUnbind(String tel, String code) {
        verifyCodeService
                .bindTelephone(tel, code)
                .subscribe(new Action1<ApiResponse>() {
                    @Override
                    public void call(ApiResponse baseResponse) {
                        if (baseResponse.isOK()) {
                            // On success this screen hands over to the phone-binding screen,
                            // passing an empty string, and finishes so that back navigation does
                            // not return here.
                            router.openTelBind(TelUnBindActivity.this, "");
                            finish();
                        } else if (baseResponse.expired()) {
                            viewDelegate.toast(R.string.fail_operation);
                        } else {
                            viewDelegate.toast(baseResponse.getErrmsg());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        viewDelegate.toast(getString(R.string.network_error));
                    }
                });
    }

    private void startCountdown() {
        // Kept in a field so that both onDestroy and the tick handler below can stop it.
        countdownSubscription = verifyCodeService
                .startCountdown()
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer second) {
                        viewDelegate.showCountdown(second);
                        // A tick of zero or less ends the countdown: the subscription is dropped
                        // and the get-code button is restored. For example, ticks 3, 2, 1, 0 each
                        // reach showCountdown, and the reset happens on 0.
                        if (second <= 0) {
                            countdownSubscription.unsubscribe();
                            viewDelegate.resetGetCodeButton();
                        }
                    }
                });
    }
}
