/*
 * Hosts an XWalk or system WebView engine, picked in init from the options, and serves as that
 * engine's callback. Page events go to an InAppBrowserListener, while special schemes (tel, sms,
 * geo, mailto, market, weixin, intent, Alipay pay links) go to other apps or the Alipay SDK.
 * JavaScript prompt messages go to an ApiHelper bridge, which replies through jsSuccessCallback
 * and jsErrorCallback by running yzl.callbackSuccess or yzl.callbackError in the page.
 * setInAppBrowserListener must come before init, and init before any other instance method; the
 * context must be an Activity.
 */
package com.telnevio.pontos.inappbrowser.browser;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import com.tbruyelle.rxpermissions.RxPermissions;
import rx.functions.Action1;
import android.support.v7.FileChooser;
import android.support.v7.BrowserWebView;
import android.support.v7.XWalkWebClient;
import android.support.v7.BrowserXWalkView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.telnevio.pontos.inappbrowser.AppResources;
import com.telnevio.pontos.inappbrowser.InAppBrowserListener;
import com.telnevio.pontos.inappbrowser.InAppBrowserOptions;
import com.telnevio.pontos.jssdk.ApiConfig;
import com.telnevio.pontos.jssdk.ApiHelper;
import com.telnevio.pontos.jssdk.InAppCookieManager;
import com.telnevio.pontos.jssdk.JssdkCallback;
import com.telnevio.pontos.jssdk.common.JsapiEventListener;
import com.telnevio.pontos.jssdk.jsprompt.Result;
import com.telnevio.pontos.jssdk.model.PageContent;

import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkView;
import org.xwalk.core.XWalkWebResourceResponse;

public class BrowserView extends FrameLayout implements BrowserCallback, InAppCookieManager, JssdkCallback, JsapiEventListener {

  /**
   * Removes all cookies from the chosen engine's store; for XWalk the store is also flushed so the
   * removal is written out.
   */
  public static void clearCookies(final boolean useXWalk) {
    if (useXWalk) {
      XWalkCookieManager cookieManager = new XWalkCookieManager();
      cookieManager.removeAllCookie();
      cookieManager.flushCookieStore();
    } else {
      CookieManager.getInstance().removeAllCookie();
    }
  }

  /**
   * Builds a throwaway engine view only to call clearCache(true), which also drops disk cache
   * files, then destroys it at once; the XWalk view takes the activity as both context and
   * activity.
   */
  public static void clearCache2(Activity activity, boolean useXWalk) {
    if (useXWalk) {
      XWalkView xWalkView = new XWalkView(activity, activity);
      xWalkView.clearCache(true);
      xWalkView.onDestroy();
    } else {
      WebView webView = new WebView(activity);
      webView.clearCache(true);
      webView.destroy();
    }
  }

  /**
   * Assigned in init; every delegating method below throws if init has not run.
   */
  private BaseBrowserView browserEngine;
  /**
   * Must be set before init, because initJsBridge reads the JS API actions, receiver, plugin
   * manager and interceptor from it; callbacks use it with no null check.
   */
  private InAppBrowserListener listener;
  private FileChooser fileChooser;
  private ApiHelper apiHelper;
  private PayTask payTask;
  /**
   * Kept from init so the custom scheme, host and jsapi scheme getters read the same
   * configuration.
   */
  private InAppBrowserOptions options;

  public BrowserView(Context context) {
    this(context, null);
  }

  public BrowserView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BrowserView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Creates the engine, file chooser, Alipay PayTask and JS bridge, and casts the context to
   * Activity for the last two.
   */
  public void init(InAppBrowserOptions options) {
    this.options = options;
    if (options.getBrowserType() == InAppBrowserOptions.BrowserType.XWALK) {
      browserEngine = new BrowserXWalkView(getContext());
    } else {
      browserEngine = new BrowserWebView(getContext());
    }
    // Passes the options' user agent and font size, whether the app is debuggable (FLAG_DEBUGGABLE
    // in its ApplicationInfo), and this view as the callback for all engine events.
    browserEngine.loadUrlWithOptions(options.getUserAgent(), options.getFontSize(), (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0, this);
    addView(browserEngine);

    fileChooser = new FileChooser((Activity) getContext());
    payTask = new PayTask((Activity) getContext());

    // Runs last because ApiHelper is built with this view and registration reads from the
    // listener.
    initJsBridge();
  }

  public void setInAppBrowserListener(InAppBrowserListener listener) {
    this.listener = listener;
  }

  public void destroy() {
    apiHelper.onDestroy();
    browserEngine.destroy();
  }

  public void loadUrl(String url) {
    browserEngine.loadUrl(url);
  }

  public boolean canGoBack() {
    return browserEngine.canGoBack();
  }

  public void goBack() {
    browserEngine.goBack();
  }

  public void clearHistory() {
    browserEngine.clearHistory();
  }

  public void reload() {
    browserEngine.reload();
  }

  public void stopLoading() {
    browserEngine.stopLoading();
  }

  public String getUrl() {
    return browserEngine.getUrl();
  }

  public void addCookie(String url, String cookie) {
    browserEngine.setCookie2(url, cookie);
  }

  public void setFontSize(int progress) {
    browserEngine.setFontSize(progress);
  }

  /**
   * The result callback is null, so anything the scripts return is discarded.
   */
  public void evaluateJavascript(String... js) {
    browserEngine.evaluateJavascript(null, js);
  }

  /**
   * Returns true when the URL is consumed here and the engine must not load it; alipays: links are
   * swallowed with no action, and a null URL returns false.
   */
  @Override
  public boolean shouldOverrideUrlLoading(String url) {
    boolean handle = false;
    if (url != null) {
      if (url.startsWith("alipays:")) {
        return true;
      }

      // 支付宝移动网站支付
      final String orderInfo = payTask.fetchOrderInfoFromH5PayUrl(url);
      // A non-empty order means an Alipay H5 pay URL: payment starts on a background thread while
      // handle stays false, so the page still loads. Otherwise the listed schemes go to other
      // apps, and anything else goes to handleIntentUrl.
      if (!TextUtils.isEmpty(orderInfo)) {
        // call pay sdk
        payAlipay(payTask, orderInfo);
      } else if (url.startsWith("tel:")) {
        dialPhone(getContext(), url);
        handle = true;
      } else if (url.startsWith("sms:")) {
        sendSms(getContext(), url);
        handle = true;
      } else if (url.startsWith("geo:") || url.startsWith("mailto:") || url.startsWith("market:") || url.startsWith("weixin:")) {
        openExternal(getContext(), url);
        handle = true;
      } else {
        handle = handleIntentUrl(url);
      }
    }
    return handle;
  }

  /**
   * Notifies the listener first, then launches tel:, sms:, geo:, mailto: and market: URLs that
   * reach a page start; any other URL shows a loading title until onTitleReceived replaces it.
   */
  @Override
  public void onPageStarted(String url) {
    listener.onPageStarted(url);
    if (url.startsWith("tel:")) {
      dialPhone(getContext(), url);
    } else if (url.startsWith("sms:")) {
      sendSms(getContext(), url);
    } else if (url.startsWith("geo:") || url.startsWith("mailto:") || url.startsWith("market:")) {
      openExternal(getContext(), url);
    } else {
      listener.onReceivedTitle("加载中...");
    }
  }

  @Override
  public void onPageFinished(String url) {
    listener.onPageFinished(url);
  }

  @Override
  public void onTitleReceived(String title) {
    // Empty titles are skipped so the loading placeholder stays visible.
    if (!TextUtils.isEmpty(title)) {
      listener.onReceivedTitle(title);
    }
  }

  @Override
  public void onReceivedError(int errorCode, String description, String failingUrl) {
    listener.onReceivedError(description);
  }

  @Override
  public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    fileChooser.openChooser(uploadMsg, acceptType, capture, browserEngine instanceof BrowserXWalkView);
  }

  @Override
  public void onProgressChanged(int newProgress) {
    listener.onProgressChanged(newProgress);
  }

  /**
   * Every prompt message goes to the bridge, and the Result adapter lets ApiHelper answer it later
   * with confirm(value); the prompt is always reported as handled.
   */
  @Override
  public Boolean onJsPrompt(String origin, String url, String message, final JsPromptResult result) {
    apiHelper.handleJsExec(this, message, url, new Result() {
      @Override
      public void confirm(String value) {
        result.confirm(value);
      }
    });
    return true;
  }

  /**
   * Same as above, but the answer goes through confirmWithResult.
   */
  @Override
  public Boolean onJsPrompt(String origin, String url, String message, XWalkJavascriptResult result) {
    final XWalkJavascriptResult xWalkJavascriptResult = result;
    apiHelper.handleJsExec(this, message, url, new Result() {
      @Override
      public void confirm(String value) {
        xWalkJavascriptResult.confirmWithResult(value);
      }
    });
    return true;
  }

  @Override
  public WebResourceResponse interceptRequest(String url) {
    return listener.shouldInterceptRequest(url);
  }

  @Override
  public XWalkWebResourceResponse interceptXWalkRequest(XWalkWebClient webClient, String url) {
    return listener.shouldInterceptXWalkRequest(webClient, url);
  }

  /**
   * Hands back navigation to the hosting Activity's own back handling.
   */
  @Override
  public void onBackPressed2() {
    ((Activity) getContext()).onBackPressed();
  }

  @Override
  public void onLoadingChanged(boolean loading) {
  }

  /**
   * Same path as addCookie, used when the bridge sets cookies.
   */
  @Override
  public void setPageCookie(String url, String cookie) {
    browserEngine.setCookie2(url, cookie);
  }

  @Override
  public String getCookie(String url) {
    return browserEngine.getCookie(url);
  }

  @Override
  public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    downloadFile(url, contentDisposition, mimetype);
  }

  @Override
  public String getCustomScheme() {
    return options.getCustomScheme();
  }

  @Override
  public String getCustomHost() {
    return options.getCustomHost();
  }

  @Override
  public String getJsapiScheme() {
    return options.getJsapiScheme();
  }

  /**
   * Both the bridge and the file chooser receive every activity result, whatever its request code.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    apiHelper.onActivityResult(requestCode, resultCode, data);
    fileChooser.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * ACTION_DIAL opens the dialer with the number filled in; it does not place a call.
   */
  private void dialPhone(Context context, String url) {
    Intent callIntent = new Intent(Intent.ACTION_DIAL);
    callIntent.setData(Uri.parse(url));
    context.startActivity(callIntent);
  }

  private void sendSms(Context context, String url) {
    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
    String number;
    // Skips the four characters of sms: and stops at the first '?'; for sms:12345?body=hi,
    // parmIndex is 9, so number is 12345.
    int parmIndex = url.indexOf('?');
    if (parmIndex == -1) {
      number = url.substring(4);
    } else {
      number = url.substring(4, parmIndex);
      Uri uri = Uri.parse(url);
      String query = uri.getQuery();
      if (query != null) {
        // Only a query that begins with body= is read, and all of it after body= becomes the
        // message text.
        if (query.startsWith("body=")) {
          sendIntent.putExtra("sms_body", query.substring(5));
        }
      }
    }
    sendIntent.setData(Uri.parse("sms:" + number));
    sendIntent.putExtra("address", number);
    sendIntent.setType("vnd.android-dir/mms-sms");
    context.startActivity(sendIntent);
  }

  // Asks for storage permissions before handing the download to the listener
  private void downloadFile(final String url, final String contentDisposition, final String mimetype) {
    // The request emits one Boolean that is true only when both storage permissions are granted;
    // otherwise a short toast is shown and the listener is not told.
    new RxPermissions((Activity) getContext()).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1() {
      @Override
      public void call(Object o) {
        onGranted((Boolean) o);
      }

      public void onGranted(Boolean aBoolean) {
        if (aBoolean) {
          listener.onDownloadStart(url, contentDisposition, mimetype);
        } else {
          Toast.makeText(BrowserView.this.getContext(), AppResources.StringRes.inappbrowser_permission_storage_not_required_download, Toast.LENGTH_SHORT).show();
        }
      }
    }, new Action1() {
      @Override
      public void call(Object o) {
        onFailed((Throwable) o);
      }

      public void onFailed(Throwable e) {

      }
    });
  }

  /**
   * A null context makes this a no-op.
   */
  private void openExternal(Context context, String url) {
    if (context != null) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));
      context.startActivity(intent);
    }
  }

  /**
   * Passes this view twice, as it implements the cookie manager and JSSDK callback interfaces
   * ApiHelper takes, then registers what the listener supplies.
   */
  private void initJsBridge() {
    apiHelper = new ApiHelper(getContext(), this, this);

    apiHelper.register(listener.getJsApiActions(), listener.getJsapiActionReceiver());
    apiHelper.addPluginManager(listener.getJsApiPluginManager());
    apiHelper.addInterceptor(listener.getJsApiInterceptor());
  }

  @Override
  public void onLongPressed(String url) {
    listener.onLongPressed(url);
  }

  @Override
  public void onPageContentGet(PageContent pageContent) {
    listener.onPageContentGet(pageContent);
  }

  public void onPause() {
    apiHelper.onPause();
  }

  public void onResume() {
    apiHelper.onResume();
  }

  /**
   * Wraps the result as {keepCallback, status, message}; for id cb1, message ok and keepCallback
   * false the page runs yzl.callbackSuccess("cb1", {"keepCallback":false,"status":<OK
   * code>,"message":"ok"}). If the envelope can't be built, e.g. a NaN or infinite number as
   * message, the same id gets an error with JSON_EXCEPTION instead.
   */
  @Override
  public void jsSuccessCallback(String callbackId, Object message, boolean keepCallback) {
    String callbackJson;
    try {
      JSONObject obj = new JSONObject();
      obj.put("keepCallback", keepCallback);
      obj.put("status", ApiConfig.Status.OK.getCode());
      obj.put("message", message);
      callbackJson = obj.toString();
    } catch (JSONException e) {
      jsErrorCallback(callbackId, ApiConfig.Status.JSON_EXCEPTION, message, keepCallback);
      return;
    }

    // JSONObject.quote turns the id into an escaped JS string literal, so quotes in it can't break
    // the script.
    evaluateJavascript(String.format("yzl.callbackSuccess(%s, %s)", JSONObject.quote(callbackId), callbackJson));
  }

  @Override
  public void jsErrorCallback(String callbackId, ApiConfig.Status status, Object message, boolean keepCallback) {
    String callbackJson;
    try {
      JSONObject obj = new JSONObject();
      obj.put("keepCallback", keepCallback);
      obj.put("status", status.getCode());
      obj.put("message", message);
      callbackJson = obj.toString();
    } catch (JSONException e) {
      // Fallback envelope as a single-quoted JS object literal, which the page evaluates directly;
      // keepCallback still passes through.
      callbackJson = String.format("{'keepCallback': %s, 'status': 8, 'message': 'jsonError'}", keepCallback);
    }
    evaluateJavascript(String.format(";yzl.callbackError(%s, %s);", JSONObject.quote(callbackId), callbackJson));
  }

  @Override
  public void execJsapi(String uri, String version, String method, JSONArray args) {
    apiHelper.exec(this, uri, version, method, args);
  }

  private boolean handleIntentUrl(String url) {
    if (url.startsWith("intent://")) {
      try {
        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

        // 执行正常流程
        intent.addCategory("android.intent.category.BROWSABLE");
        // With BROWSABLE added and component and selector cleared, the intent resolves only
        // through browsable intent filters, never a component named in the URL.
        intent.setComponent(null);
        intent.setSelector(null);
        PackageManager packageManager = getContext().getPackageManager();
        // Starts only if an activity matches, with -1 meaning no result is wanted; the intent URL
        // counts as handled either way.
        List componentList = packageManager.queryIntentActivities(intent, 0);
        if (componentList.size() > 0) {
          ((Activity) getContext()).startActivityIfNeeded(intent, -1);
        }
        return true;
      } catch (URISyntaxException e) {
        e.printStackTrace();
      }
    }

    boolean handle;
    // startsWith("http") also matches https.
    if (url.startsWith("http") || url.startsWith("yzl-wp://")) {
      handle = listener.shouldOverrideUrlLoading(url);
    } else {
      // Any other scheme goes to a browsable app; failures such as no matching activity are
      // swallowed, and true keeps the engine from loading the scheme itself.
      try {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getContext().startActivity(intent);
      } catch (Exception e) {
        e.printStackTrace();
      }
      handle = true;
    }
    return handle;
  }

  /**
   * The payment call runs on a new thread; a non-empty return URL is then loaded on the UI thread,
   * where view methods must be called.
   */
  private void payAlipay(final PayTask payTask, final String orderInfo) {
    Runnable payRunnable = new Runnable() {
      @Override
      public void run() {
        final H5PayResultModel result = payTask.h5Pay(orderInfo, true);
        if (!TextUtils.isEmpty(result.getReturnUrl())) {
          ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
              loadUrl(result.getReturnUrl());
            }
          });
        }
      }
    };

    Thread payThread = new Thread(payRunnable);
    payThread.start();
  }
}
