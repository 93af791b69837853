/*
 * Builds a WeChat share request from ShareParams: share checks that WeChat is installed and
 * supports the API, loadShareBitmap picks a thumbnail source, buildMessage and buildMediaObject
 * turn the parameters into a WXMediaMessage, and sendReq hands it over. The result receiver is
 * registered in the constructor and stays active until unregisterReceiver. The callback field is
 * shared by share, the bitmap step and the receiver, and every request from one instance carries
 * the same transactionId, so starting a second share before the first result arrives makes the
 * second callback receive that result.
 */
package android.support.v7;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXFileObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Sends share requests through the WeChat SDK and reports the result once to the current
 * ResultCallback. Results come back as local broadcasts that are matched on transactionId.
 */
public class WeChatSharer {

    private static int retryCount = 0;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver resultReceiver;
    /**
     * Set once in the constructor and stamped onto every request; the receiver accepts only
     * replies carrying this value.
     */
    private String transactionId;
    private long lastTimestamp;
    private boolean registered = false;
    /**
     * Set by share and cleared by onSuccess and onError, which keeps a result from being delivered
     * twice.
     */
    private ResultCallback callback;
    private IWXAPI wxApi;

    /**
     * Registers the app id with the WeChat API and starts listening for result broadcasts at once;
     * the receiver stays registered until unregisterReceiver is called.
     */
    public WeChatSharer(Context context, String weixinAppId) {
        transactionId = String.valueOf(System.currentTimeMillis());
        wxApi = WXAPIFactory.createWXAPI(context, weixinAppId, true);
        wxApi.registerApp(weixinAppId);

        resultReceiver = new ShareResultReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.registerReceiver(resultReceiver, new IntentFilter(
                "com.telnevio.rainbow.cordova.broadcast.wx"));
        // Tracks registration so that repeated unregisterReceiver calls unregister only once.
        registered = true;
    }

    public void unregisterReceiver() {
        if (registered) {
            localBroadcastManager.unregisterReceiver(resultReceiver);
            registered = false;
        }
    }

    /**
     * The checks run in order, first installation and then API support. Each one reports through
     * callback.error and returns before checkCb is called or any request is built.
     */
    public void share(Context context, ShareParams params, ResultCallback callback,
                      FrontCheckCallback checkCb) {
        // Stored before the checks so that failures found later, in the bitmap step or the result
        // broadcast, reach this caller through onError and onSuccess.
        this.callback = callback;
        if (!wxApi.isWXAppInstalled()) {
            callback.error("未安装微信");
            return;
        }

        if (!wxApi.isWXAppSupportAPI()) {
            callback.error("微信api不支持");
            return;
        }

        checkCb.ignoreCheckFront();
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = params.scene;
        sendMessage(context, params, req);
    }

    private void sendMessage(final Context context, final ShareParams params, final
    SendMessageToWX.Req req) {

        // The message is built only after the thumbnail arrives, which for a remote image is a
        // later Glide callback that runs after share has returned.
        loadShareBitmap(context, params, new BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // An image share with no bitmap and no local path has nothing to send, and
                // buildMediaObject would otherwise call compress on a null bitmap.
                if (bitmap == null && params.mediaType == 4
                        && TextUtils.isEmpty(params.getImagePath())) {
                    onError("分享失败");
                    return;
                }
                req.message = buildMessage(params, bitmap);
                // Replaces the timestamp set in share with the instance's transactionId, the only
                // value ShareResultReceiver matches.
                req.transaction = transactionId;
                // A true return only means the request was handed to WeChat; triggered fires now,
                // and success or error comes later from the broadcast.
                if (!wxApi.sendReq(req)) {
                    onError("分享失败");
                } else {
                    if (callback != null) {
                        callback.triggered();
                    }
                }
            }
        });
    }

    /**
     * Chooses the thumbnail source in this order: a data: URL in imageSource, then a local
     * imagePath, then the bundled logo-app.jpg asset when imageSource is empty, else a remote
     * fetch of imageSource. Any exception, including one from a null imageSource, is caught and
     * reported as a null bitmap, and decodeFile itself returns null for a missing or undecodable
     * file.
     */
    private void loadShareBitmap(Context context, ShareParams params, final BitmapCallback
            callback) {
        try {
            String url = params.imageSource;
            if (url.startsWith("data:")) {
                callback.onBitmapLoaded(decodeDataUrl(url));
            } else if (!TextUtils.isEmpty(params.getImagePath())) {
                callback.onBitmapLoaded(BitmapFactory.decodeFile(params.getImagePath()));
            } else if (url.isEmpty()) {
                InputStream logoStream = context.getAssets().open
                        ("logo-app" +
                                ".jpg");
                Bitmap logo;
                try {
                    logo = BitmapFactory.decodeStream(logoStream);
                } finally {
                    // The asset stream is closed even when decoding throws; that exception then
                    // reaches the outer catch.
                    logoStream.close();
                }
                callback.onBitmapLoaded(logo);
            } else {
                loadImage(context, url, null, callback);
            }
        } catch (Exception e) {
            callback.onBitmapLoaded(null);
        }
    }

    /**
     * Needs an Activity context, because the Glide load is started on its UI thread; any other
     * context fails the cast, and the callback gets null at once. A non-null cookie is sent as a
     * cookie header; otherwise the plain URL string is loaded.
     */
    public static void loadImage(final Context context, final String url, final String cookie, final
    BitmapCallback
            callback) {
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Object glideUrl = url;
                    if (cookie != null) {
                        glideUrl = new com.bumptech.glide.load.model.GlideUrl(url,
                                new com.bumptech.glide.load.model.LazyHeaders.Builder().addHeader("cookie", cookie).build());
                    }
                    // The result arrives later in onResourceReady or onLoadFailed, so the caller's
                    // callback runs after this method has returned.
                    Glide.with(context).load(glideUrl).asBitmap().into
                            (new com.bumptech.glide.request.target.SimpleTarget() {

                                @Override
                                public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation
                                        ImageTarget) {
                                  deliver((Bitmap) resource, ImageTarget);
                                }

                                public void deliver(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super
                                        Bitmap> arg1) {
                                    callback.onBitmapLoaded(resource);
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    // Every failure reaches the callback with null.
                                    // retryCount counts failures in the whole process.
                                    retryCount++;
                                    callback.onBitmapLoaded(null);
                                }


                            });
                }
            });
        } catch (Exception e) {
            callback.onBitmapLoaded(null);
        }
    }

    /**
     * Decodes the text after the first comma as Base64, so for "data:image/png;base64,<payload>"
     * only the payload is decoded. With no comma, indexOf gives -1, start becomes 0 and the whole
     * string is decoded. Invalid Base64 throws and undecodable bytes give null, and
     * loadShareBitmap handles both.
     */
    private Bitmap decodeDataUrl(String url) {
        // data:[<mime type>][;base64], <data>
        int start = url.indexOf(",") + 1;
        String data = url.substring(start);
        ByteArrayInputStream imageStream = new ByteArrayInputStream(Base64.decode(data.getBytes
                (), Base64.DEFAULT));
        return BitmapFactory.decodeStream(imageStream);

    }

    /**
     * A null title or description becomes an empty string; otherwise its HTML is rendered and
     * flattened to plain text, so "<b>Sale</b> today" becomes "Sale today". The thumbnail is set
     * only when a bitmap exists.
     */
    private WXMediaMessage buildMessage(ShareParams params, Bitmap bitmap) {
        WXMediaMessage message = new WXMediaMessage();

        if (params.title == null) {
            message.title = "";
        } else {
            message.title = toSpanned(params.title).toString();
        }
        if (params.description == null) {
            message.description = "";
        } else {
            message.description = toSpanned(params.description).toString();
        }
        if (bitmap != null) {
            message.setThumbImage(scaleThumbnail(bitmap));
        }
        message.mediaObject = buildMediaObject(params, bitmap);
        return message;
    }

    private WXMediaMessage.IMediaObject buildMediaObject(ShareParams params, Bitmap bitmap) {
        WXMediaMessage.IMediaObject mediaObject = null;
        // Types 1, 2 and 5 leave the media object null. Type 3 sends imagePath as a file, 4 an
        // image, 6 a video URL and 8 plain text, and any other value, including 0 and 7, builds a
        // web page from webpageUrl.
        switch (params.mediaType) {
            case 1:
            case 2:
            case 5:
                // no media object for these types
                break;
            case 3:
                // file
                mediaObject = new WXFileObject();
                ((WXFileObject) mediaObject).filePath = params.getImagePath();
                break;
            case 4:
                //image
                mediaObject = new WXImageObject();
                // Without a local path, the bitmap is embedded as lossless PNG bytes, and the
                // quality argument has no effect for PNG. With a path, WeChat is given the file,
                // and the bitmap serves only as the thumbnail.
                if (TextUtils.isEmpty(params.getImagePath())) {
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                    ((WXImageObject) mediaObject).imageData = output
                            .toByteArray();
                } else {
                    ((WXImageObject) mediaObject).imagePath = params.getImagePath();
                }
                break;
            case 6:
                // 视频url
                mediaObject = new WXVideoObject();
                ((WXVideoObject) mediaObject).videoUrl = params.getVideoUrl();
                break;
            case 8:
                //text
                mediaObject = new WXTextObject();
                ((WXTextObject) mediaObject).text = toSpanned(params.text).toString();
                break;
            default:
                mediaObject = new WXWebpageObject();
                ((WXWebpageObject) mediaObject).webpageUrl = params.webpageUrl;
        }
        return mediaObject;
    }

    public void markTime() {
        lastTimestamp = System.currentTimeMillis();
    }

    public void checkTimeout() {
        if (System.currentTimeMillis() - lastTimestamp <= 500) {
        }
    }

    /**
     * Delivers once and then clears callback, so later broadcasts for the same transactionId find
     * no callback and are dropped.
     */
    protected void onSuccess(String data) {
        if (callback != null) {
            callback.success(data);
        }
        callback = null;
    }

    /**
     * Follows the same single-delivery rule as onSuccess and also carries failures found before
     * any broadcast, such as a failed sendReq.
     */
    protected void onError(String data) {
        if (callback != null) {
            callback.error(data);
        }
        callback = null;
    }

    /**
     * Bounding box, in pixels, for the thumbnail passed to setThumbImage.
     */
    private static class ThumbMaxSize {
        final static int width = 200;
        final static int height = 200;
    }

    /**
     * Keeps the aspect ratio while fitting the longer side to 200 pixels; an image already within
     * 200 by 200 is copied at its own size. Examples: 800x400 gives 200x100, 300x1200 gives
     * 50x200, and 2000x1 gives 200x1, because Math.max stops the short side from rounding down to
     * 0.
     */
    private Bitmap scaleThumbnail(Bitmap source) {
        int realWidth = ThumbMaxSize.width;
        int realHeight = ThumbMaxSize.height;

        int sourceHeight = source.getHeight();
        int sourceWidth = source.getWidth();

        if (sourceHeight > ThumbMaxSize.height || sourceWidth > ThumbMaxSize.width) {
            if (sourceHeight > sourceWidth) {
                realWidth = Math.max(1, sourceWidth * realWidth / sourceHeight);
            } else {
                realHeight = Math.max(1, sourceHeight * realHeight / sourceWidth);
            }
        } else {
            realWidth = sourceWidth;
            realHeight = sourceHeight;
        }
        return Bitmap.createScaledBitmap(source, realWidth, realHeight, true);
    }

    /**
     * API 24 and later use the flag-taking Html.fromHtml in compact mode; older versions use the
     * single-argument form.
     */
    @SuppressWarnings("deprecation")
    private CharSequence toSpanned(String content) {
        // 适配android7.0
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(content,
                Html.FROM_HTML_MODE_COMPACT) : Html
                .fromHtml(content);
    }

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public interface FrontCheckCallback {
        void ignoreCheckFront();
    }

    /**
     * Listens on the local broadcast action registered in the constructor and ignores any reply
     * whose wx_transaction differs from this instance's transactionId, including a reply missing
     * that extra.
     */
    class ShareResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String transaction = intent.getStringExtra("wx_transaction");
            if (transactionId.equals(transaction)) {
                // A missing wx_result_code defaults to 0 and is therefore reported as success.
                int resultCode = intent.getIntExtra("wx_result_code", 0);
                String msg = resultMessage(resultCode);
                if (resultCode == 0) {
                    onSuccess(msg);
                } else {
                    onError(msg);
                }
            }
        }

        /**
         * Only 0 counts as success; -2 and -4 have their own messages, while -3 and any unlisted
         * code share the generic failure text.
         */
        private String resultMessage(int resultCode) {
            String msg;
            switch (resultCode) {
                case 0:
                    msg = "分享成功";
                    break;
                case -2:
                    msg = "分享用户撤销";
                    break;
                case -4:
                    msg = "分享认证失败";
                    break;
                case -3:
                default:
                    msg = "分享失败";
                    break;
            }
            return msg;
        }
    }

}
