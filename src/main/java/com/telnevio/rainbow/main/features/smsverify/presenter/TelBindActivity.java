/*
 * A screen that binds a phone number through an SMS code and returns the number to its caller.
 * onCreate resets VerifyCodeManager and fills in the number from the "tel" extra when there is
 * one. One click listener serves both buttons and branches on the view id. Get-code checks that
 * the number is filled and a global phone number, sends a code and starts a countdown. Confirm
 * checks the number and code, then calls bindTelephone. On success the number goes back in the
 * "tel" extra with RESULT_OK and the screen closes.
 */
package com.telnevio.rainbow.main.features.smsverify.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.VerifyCodeManager;
import rx.functions.Action1;
import android.support.v7.ApiResponse;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;

import com.telnevio.rainbow.common.base.BaseSwipeActivity;
import com.telnevio.rainbow.common.network.response.GetSmsVerifyCodeResponse;
import com.telnevio.rainbow.main.R;

import rx.Subscription;

public class TelBindActivity extends BaseSwipeActivity<android.support.v7.TelBindActivity> {
    private VerifyCodeManager smsVerifyModel;

    /**
     * Null until a code request succeeds; it is stopped at zero, on error and in onDestroy.
     */
    private Subscription countdownSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        smsVerifyModel = VerifyCodeManager.getInstance();
        smsVerifyModel.reset();

        // A missing or empty extra leaves the field as the layout has it.
        String tel = getIntent().getStringExtra("tel");
        if (!TextUtils.isEmpty(tel)) {
            viewDelegate.setTel(tel);
        }
    }

    @Override
    protected void bindEventListener() {
        // Both ids are passed, so the same listener is attached to both buttons and branches on
        // v.getId().
        viewDelegate.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (id == R.id.button_verify_code_get) {
                            String tel = viewDelegate.getTel();

                            if (TextUtils.isEmpty(tel)) {
                                viewDelegate.toast(getString(R.string.error_empty_tel));
                                return;
                            }
                            // Rejects text that PhoneNumberUtils does not take as a global number,
                            // such as one that contains letters.
                            if (!PhoneNumberUtils.isGlobalPhoneNumber(tel)) {
                                viewDelegate.toast(getString(R.string.error_invalid_tel));
                                return;
                            }

                            requestVerifyCode(tel);
                        } else if (id == R.id.button_confirm) {
                            String tel = viewDelegate.getTel();
                            String verifyCode = viewDelegate.getVerifyCode();

                            // This branch checks only that the number is filled, not its format,
                            // so the number in the field at confirm time is the one bound.
                            if (TextUtils.isEmpty(tel)) {
                                viewDelegate.toast(getString(R.string.error_empty_tel));
                                return;
                            }

                            if (TextUtils.isEmpty(verifyCode)) {
                                viewDelegate.toast(getString(R.string.error_empty_verify_code));
                                return;
                            }

                            bindTel(tel, verifyCode);
                        }
                    }
                }, R.id.button_verify_code_get, R.id.button_confirm);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }
    }

    private void requestVerifyCode(String telPhone) {
        // The value 0 is passed as it stands.
        smsVerifyModel.sendVerifyCode(telPhone, 0).subscribe(
                new Action1() {
                    @Override
                    public void call(Object obj) {
                        onVerifyCodeResponse((GetSmsVerifyCodeResponse) obj);
                    }

                    public void onVerifyCodeResponse(GetSmsVerifyCodeResponse response) {
                        // Unlike step one of the reset, a failed request shows the server message
                        // without an expired check.
                        if (response.getErrcode() == 0) {
                            startCountdown();
                            viewDelegate.toast(getString(R.string.verify_code_send));
                        } else {
                            viewDelegate.toast(response.getErrmsg());
                        }
                    }
                },
                new Action1() {
                    @Override
                    public void call(Object obj) {
                        onRequestError((Throwable) obj);
                    }

                    public void onRequestError(Throwable throwable) {
                        viewDelegate.toast(getString(R.string.network_error));
                    }
                });
    }

    /**
     * tel is final so the success callback can return it to the caller.
     */
    private void bindTel(final String tel, String verifyCode) {
        smsVerifyModel.bindTelephone(tel, verifyCode).subscribe(
                new Action1() {
                    @Override
                    public void call(Object obj) {
                        onBindResponse((ApiResponse) obj);
                    }

                    public void onBindResponse(ApiResponse response) {
                        if (response.getErrcode() == 0) {
                            viewDelegate.toast(getString(R.string.tel_bind_success));
                            // returnTelResult also finishes the screen, so nothing after this line
                            // runs on this screen.
                            returnTelResult(tel);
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
                    public void call(Object obj) {
                        onBindError((Throwable) obj);
                    }

                    public void onBindError(Throwable throwable) {
                        viewDelegate.toast(getString(R.string.network_error));
                    }
                }
        );
    }

    private void startCountdown() {
        countdownSubscription = smsVerifyModel.startCountdown().subscribe(
                new Action1() {
                    @Override
                    public void call(Object obj) {
                        onCountdownTick((Integer) obj);
                    }

                    public void onCountdownTick(Integer seconds) {
                        // Every tick is shown before the zero check, so the last tick is displayed
                        // too.
                        viewDelegate.showCountdown(seconds.intValue());

                        // At or below zero the countdown stops and viewDelegate.resetGetCodeButton() is called.
                        // Errors also unsubscribe and show the throwable's text.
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
                        viewDelegate.toast(throwable.toString());
                    }
                }
        );
    }

    @Override
    protected Class<android.support.v7.TelBindActivity> getDelegateClass() {
        return android.support.v7.TelBindActivity.class;
    }

    /**
     * The result carries the bound number under the same "tel" key the screen reads on start.
     */
    private void returnTelResult(String tel) {
        Intent i = new Intent();
        i.putExtra("tel", tel);

        setResult(RESULT_OK, i);
        finish();
    }
}
