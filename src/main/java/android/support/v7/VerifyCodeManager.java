/*
 * Process-wide singleton holding the state of an SMS verify-code flow: token, telephone, the sid
 * returned by the server, the entered code and a countdown. sendVerifyCode or
 * sendVerifyCodeWithToken must run first so a token and sid are stored. bindTelephone and
 * checkVerifyCode then send those stored values along with the code. startCountdown emits a
 * seconds count from 60 down to 0 for the get-code buttons, and every caller of getInstance shares
 * all this state.
 */
package android.support.v7;

import android.text.TextUtils;

import com.telnevio.rainbow.common.network.response.GetSmsVerifyCodeResponse;
import com.telnevio.rainbow.common.util.Md5Util;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class VerifyCodeManager {

    /**
     * The single instance is created eagerly by the static initializer when the class loads.
     */
    private static VerifyCodeManager instance;

    static {
        instance = new VerifyCodeManager();
    }

    private ApiClient api;
    private UserSession session;
    private String token;
    private String telephone;
    private String sid;
    private String verifyCode;
    /**
     * Until reset runs, the string fields are null and countdown is 0; reset sets them to empty
     * strings and 60.
     */
    private int countdown;

    public static VerifyCodeManager getInstance() {
        return instance;
    }

    private VerifyCodeManager() {
        api = ApiClient.getInstance();
        session = UserSession.getInstance();
    }

    public void reset() {
        token = "";
        telephone = "";
        sid = "";
        verifyCode = "";
        // 60 is the same start value that startCountdown counts down from.
        countdown = 60;
    }

    public Observable<GetSmsVerifyCodeResponse> sendVerifyCode(String tel, int action) {
        telephone = tel;
        // The token for this request is the session's username.
        token = session.getUsername();

        return api.getSmsVerifyCode(token, action, tel)
                .map(new MapFunc() {
                    @Override
                    public Object call(Object o) {
                        return mapResponse((GetSmsVerifyCodeResponse) o);
                    }

                    public GetSmsVerifyCodeResponse mapResponse(GetSmsVerifyCodeResponse response) {
                        // Errcode 0 means success. Any other value clears sid, so later calls do
                        // not send an sid from an earlier request.
                        if (response.getErrcode() == 0) {
                            sid = response.getSid();
                        } else {
                            sid = "";
                        }

                        return response;
                    }
                });
    }

    public Observable<GetSmsVerifyCodeResponse> sendVerifyCodeWithToken(final String t, String tel, int action) {
        this.token = t;
        telephone = tel;
        return api.getSmsVerifyCode(token, action, tel)
                .map(new MapFunc() {
                    @Override
                    public Object call(Object o) {
                        return mapResponse((GetSmsVerifyCodeResponse) o);
                    }

                    public GetSmsVerifyCodeResponse mapResponse(GetSmsVerifyCodeResponse response) {
                        // Unlike sendVerifyCode, a failed reply here leaves the previous sid in
                        // place.
                        if (response.getErrcode() == 0) {
                            sid = response.getSid();
                        }

                        return response;
                    }
                });
    }

    public Observable<ApiResponse> bindTelephone(final String tel, String code) {
        telephone = tel;
        verifyCode = code;

        // The token and sid must come from an earlier send call. On errcode 0, the session's user
        // info gets the new number and a bind flag of 1, and saveAccount stores the change. Any
        // other errcode is returned without touching the session.
        return api.register(token, telephone, sid, verifyCode).compose(RxTransformers.ioToMain())
                .map(new MapFunc() {
                    @Override
                    public Object call(Object o) {
                        return mapResponse((ApiResponse) o);
                    }

                    public ApiResponse mapResponse(ApiResponse response) {
                        if (response.getErrcode() == 0) {
                            session.getUserInfo().setTel(tel);
                            session.getUserInfo().setIsTelBind(1);
                            session.saveAccount();
                        }

                        return response;
                    }
                });
    }

    public Observable<ApiResponse> checkVerifyCode(String code) {
        // The code is sent as its MD5 hex digest, together with the stored token and sid.
        return api.resetPassword(token, sid, Md5Util.md5Hex(code)).compose(RxTransformers.ioToMain());
    }

    public String getTelephone() {
        // When no telephone is stored (null or empty), the session user's number is cached and
        // returned.
        if (TextUtils.isEmpty(telephone)) {
            telephone = session.getUserInfo().getTel();
        }
        return telephone;
    }

    public Observable<Integer> startCountdown() {
        // interval emits 0 at once and then one value per second, each mapped to 60 minus the
        // tick. Tick 0 gives 60, tick 15 gives 45, tick 60 gives 0, and tick 61 would give -1,
        // which is clamped to 0. The interval does not end by itself, so the subscriber must
        // unsubscribe. Each tick also overwrites the shared countdown field.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(RxTransformers.ioToMain())
                .map(new MapFunc() {
                    @Override
                    public Object call(Object o) {
                        return computeCountdown((Long) o);
                    }

                    public Integer computeCountdown(Long time) {
                        countdown = (int) (60 - time);
                        if (countdown < 0) {
                            countdown = 0;
                        }
                        return countdown;
                    }
                });
    }
}
