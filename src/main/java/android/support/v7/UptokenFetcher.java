/*
 * Supplies an upload token for a bucket, reusing the one cached in ChannelStore while it still
 * matches the current connHost and bucket and has not expired. Otherwise it asks the server for a
 * token for the stuffId and caches the new token under the bucket before calling onSuccess. A
 * cache hit calls back at once on the caller's thread; the network path calls back on the Android
 * main thread.
 */
package android.support.v7;

import com.telnevio.rainbow.common.base.RainbowApplication;
import com.telnevio.rainbow.common.model.QiniuUptoken;
import com.telnevio.rainbow.common.network.response.StuffUptokenCreateResponse;
import com.telnevio.rainbow.common.util.RainbowUtil;

public class UptokenFetcher {

    public interface UptokenCallback {

        void onSuccess(QiniuUptoken uptoken);

        void onFailure(String message);
    }

    public void fetchUptoken(final String bucket, String stuffId, final UptokenCallback callback) {

        // Tokens are cached one per bucket, so a fetch for one bucket never returns another
        // bucket's token.
        QiniuUptoken ut = ChannelStore.getInstance(RainbowApplication.getAppContext()).getUploadToken(bucket);
        // All three checks must pass: the domain must equal the current connHost, the bucket must
        // match, and the expiry must not have passed; e.g. with expires 1000 and a current time of
        // 1000 the token is still reused, because the test is >=.
        if (ut != null &&
                GlobalConfig.HostNames.connHost.equals(ut.domain) &&
                bucket.equals(ut.bucket) &&
                ut.expires >= RainbowUtil.getCurrentTimeMillis()) {
            callback.onSuccess(ut);
        } else {
            // The time is taken before the request is sent, and expiresIn is added to it as is,
            // e.g. now T with expiresIn 3600000 gives T + 3600000.
            final long now = RainbowUtil.getCurrentTimeMillis();
            ApiClient.getInstance().getStuffUptoken(stuffId)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                            new ActionCallback() {
                                @Override
                                public void call(Object o) {
                                    handleResponse((StuffUptokenCreateResponse) o);
                                }

                                public void handleResponse(StuffUptokenCreateResponse response) {
                                    if (response.getErrcode() == 0) {
                                        QiniuUptoken ut = new QiniuUptoken();
                                        ut.bucket = bucket;
                                        ut.token = response.getUptoken();
                                        ut.expires = now + response.getExpiresIn();
                                        ut.max_size = response.getMaxSize();
                                        // The token records the current connHost, so a later host
                                        // change makes the cached token miss on the next fetch.
                                        ut.domain = GlobalConfig.HostNames.connHost;
                                        // The cache is written before the callback, replacing any
                                        // earlier token for this bucket.
                                        ChannelStore.getInstance(RainbowApplication.getAppContext()).setUploadToken(ut, bucket);
                                        callback.onSuccess(ut);
                                    } else {
                                        // A non-zero errcode gives a fixed message, and the
                                        // server's own reason is not passed on.
                                        callback.onFailure("获取上传凭证失败，请重试！");
                                    }
                                }
                            },
                            new ActionCallback() {
                                @Override
                                public void call(Object o) {
                                    handleError((Throwable) o);
                                }

                                public void handleError(Throwable throwable) {
                                    // Request errors also give a fixed message, and the throwable
                                    // is dropped.
                                    callback.onFailure("发送图片失败，请重试！");
                                }
                            });
        }
    }
}
