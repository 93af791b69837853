/*
 * Embeds an in-app browser in a fragment and connects its page callbacks, its JavaScript bridge
 * and the share, favourite and image-save actions to a presenter and a window controller.
 * Navigation goes through shouldOverrideUrlLoading, which rewrites local-scheme URLs, sets cookies
 * and may run one login before loading the target. Calls from page scripts on the "yzl" service
 * pass an interceptor that answers "config" itself and rejects other actions until config has set
 * appId. Actions sent to the fragment by name are routed to the window controller. Content
 * captured when a page loads becomes pending share JSON that the toolbar share and favourite
 * actions read. A long press on an image opens a dialog whose choices save the bitmap on a
 * background task and then share it, or favourite the image URL. The flags pageLoaded,
 * pageReloaded and loginHandled are shared by these callbacks.
 */
package com.telnevio.rainbow.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.BrowserView2;
import android.support.v7.RxSchedulers;
import android.support.v7.ResultCallback;
import android.support.v7.WeChatSharer;
import android.support.v7.ShareParams;
import com.tbruyelle.rxpermissions.RxPermissions;
import rx.functions.Action1;
import android.support.v7.JsEventTracker;
import android.support.v7.GlobalConfig;
import android.support.v7.AssistantExitState;
import android.support.v7.ChannelStore;
import android.support.v7.UserSession;
import android.support.v7.LogHelper;
import android.support.v7.ApiResponse;
import android.support.v7.ApiClient3;
import android.support.v7.MemoryCookieStore;
import android.support.v7.NavigationHelper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telnevio.pontos.inappbrowser.InAppBrowser;
import com.telnevio.pontos.inappbrowser.InAppBrowserOptions;
import com.telnevio.pontos.inappbrowser.browser.BrowserView;
import com.telnevio.pontos.inappbrowser.browser.download.FileDownloadActivity;
import com.telnevio.pontos.jssdk.ApiConfig;
import com.telnevio.pontos.jssdk.common.BasePluginManager;
import com.telnevio.pontos.jssdk.common.JsapiActionReceiver;
import com.telnevio.pontos.jssdk.jsprompt.Interceptor;
import com.telnevio.pontos.jssdk.jsprompt.Result;
import com.telnevio.pontos.jssdk.model.PageContent;
import com.telnevio.rainbow.browser.jsapi.plugin.RainbowPluginManager;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.common.network.response.CheckUrlResponse;
import com.telnevio.rainbow.common.network.response.CreateFavResponse;
import com.telnevio.rainbow.common.network.response.LoginResponse;
import com.telnevio.rainbow.common.util.MediaScanner;
import com.telnevio.rainbow.common.util.RainbowUtil;
import com.telnevio.rainbow.common.util.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkView;

/**
 * Presenter fragment that is also the InAppBrowser listener. The browser field is assigned only in
 * onViewCreated, so methods that use it without a check must run after the view exists.
 */
public class InAppBrowserFragment extends android.support.v7.BrowserPresenter implements com.telnevio.pontos.inappbrowser.InAppBrowserListener {

    private View rootView;
    private InAppBrowser browser;
    private InAppBrowserOptions browserOptions;
    /**
     * Set by attachView; page callbacks skip their toolbar and menu updates while it is still
     * null.
     */
    private BrowserView2 windowController;

    /**
     * Null until a config call succeeds in handleConfig; while null, the interceptor rejects every
     * yzl action other than config.
     */
    private String appId;
    /**
     * Read from the session once in onCreate; a null value also makes the interceptor reject
     * non-config yzl actions.
     */
    private String userId;

    private BrowserContract presenter;
    /**
     * Last content captured by onPageContent; addToFavorites only shows the loading toast while
     * this is null.
     */
    private PageContent pageContent;

    private ShareDialog shareDialog;

    private WeChatSharer shareHandler;
    private WeChatSharer.FrontCheckCallback shareCallback;

    /**
     * URL of the most recently long-pressed image; the dialog callbacks and the share helpers read
     * it later, so a new long press replaces it for all of them.
     */
    private String imageUrl;

    /**
     * Set by showWatermark; onCreate passes the uid to the browser options only when this is
     * already true.
     */
    private boolean sessionReady;

    /**
     * False from onPageStarted until onPageFinished; both share buttons refuse with a loading
     * toast while it is false.
     */
    private boolean pageLoaded;
    /**
     * Reset on each finished page and set once a login attempt completes, so each page triggers at
     * most one login from shouldOverrideUrlLoading.
     */
    private boolean loginHandled;

    /**
     * Share or save targets used by sendShare, handleImage and SaveImageTask; callers elsewhere
     * pass the literals 0 and 1, which equal the friend and timeline values.
     */
    private static final int MODE_FRIEND = 0;
    private static final int MODE_TIMELINE = 1;
    private static final int MODE_SAVE = 2;

    /**
     * Becomes true when onPageFinished runs while pageLoaded is already true; from then on
     * onPageContent ignores new content.
     */
    private boolean pageReloaded = false;

    /**
     * Only a Bundle passed as the first vararg is used: the crosswalk flag is written into that
     * same bundle, which becomes the arguments. onCreate reads the arguments, so callers are
     * expected to pass one.
     */
    public static android.support.v7.BrowserPresenter newInstance(boolean supportsCrosswalk, Object... args) {
        InAppBrowserFragment fragment = new InAppBrowserFragment();
        if (args.length > 0 && args[0] instanceof Bundle) {
            ((Bundle) args[0]).putBoolean("crosswalk", supportsCrosswalk);
            fragment.setArguments((Bundle) args[0]);
        }
        return fragment;
    }

    /**
     * Only clears the browser cookies through InAppBrowser.
     */
    public static void enableDebug() {
        InAppBrowser.clearCookies(true);
    }

    /**
     * Only clears the browser cache for the given activity.
     */
    public static void enableDebugForActivity(Activity activity) {
        InAppBrowser.clearCache(activity, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        boolean supportsCrosswalk = args.getBoolean("crosswalk", true);
        browserOptions = createBrowserOptions(supportsCrosswalk);
        presenter = new BrowserPresenter(getContext());
        presenter.initFromBundle(args);
        shareHandler = new WeChatSharer(getContext(), GlobalConfig.privacyUrl);
        // When the sharer reports that the front check should be ignored, this clears the
        // exited-to-background state so returning from the share does not count as leaving the
        // app.
        shareCallback = new WeChatSharer.FrontCheckCallback() {
            @Override
            public void ignoreCheckFront() {
                AssistantExitState.getInstance().setExitedToBackground(false);
            }
        };
        userId = UserSession.getInstance().getUid();
        // Has an effect only when showWatermark ran before onCreate and the session has a uid.
        if (sessionReady && !TextUtils.isEmpty(userId)) {
            browserOptions.setUid(userId);
        }
    }

    @Override
    public void showWatermark() {
        sessionReady = true;
    }

    @Override
    public void attachView(BrowserView2 controller) {
        windowController = controller;
    }

    /**
     * User agent is the fixed prefix, a slash, the app's version name and a fixed suffix; for
     * version 2.3.1 that gives the prefix, "/2.3.1", then the suffix. If the package lookup fails,
     * the agent stays the empty string.
     */
    private InAppBrowserOptions createBrowserOptions(boolean supportsCrosswalk) {
        InAppBrowserOptions options = new InAppBrowserOptions();
        String userAgent = "";
        try {
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            userAgent = "YunZhuLi/" + packageInfo.versionName;
            userAgent = userAgent + ".idc_ym.idc_st.prt_hy";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        options.setUserAgent(userAgent);
        options.setJsapiEnabled(true);
        options.setJsapiScheme(ApiConfig.getScheme());
        // The local scheme and the webapp URL prefix must match the literals used in
        // resolveLocalUrl and shouldOverrideUrlLoading.
        options.setLocalScheme("yzl-wp://");
        options.setLocalUrlPrefix(GlobalConfig.connUrl + "/webapp/");
        // The same relative files directory is passed to clearCache and openDownloadList, so all
        // three refer to the same download area.
        options.setFilesDir("/rainbow/webview/files/");
        // The crosswalk engine is chosen only when the arguments allow it and shouldUseXWalk
        // agrees; otherwise the platform WebView is used.
        options.setBrowserType(supportsCrosswalk && shouldUseXWalk(getActivity()) ? InAppBrowserOptions.BrowserType.XWALK : InAppBrowserOptions.BrowserType.WEBVIEW);
        // The starting font size is the stored value that the font seek bar in adjustFontSize
        // writes.
        options.setFontSize(ChannelStore.getInstance(getContext()).getDeviceState());
        return options;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept so onViewCreated can find the browser view inside it.
        rootView = inflater.inflate(R.layout.yzlbrowser_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        browser = (InAppBrowser) rootView.findViewById(R.id.inappbrowser);
        // Passing this as the listener is what routes every page callback and JS bridge factory in
        // this class to the browser.
        browser.init(browserOptions, this);
    }


    @Override
    public void handlePageFinished(String url) {
        browser.loadUrl(url);
    }

    @Override
    public void handleUrlChanged(String url) {
        // Records the app id for this URL only when the presenter has none stored for it yet.
        String app = presenter.lookupAppId(url);
        if (TextUtils.isEmpty(app)) {
            presenter.rememberAppId(url);
        }
    }

    @Override
    public void refresh() {
        browser.reload();
    }

    @Override
    public boolean goBack() {
        boolean goBack = false;
        if (browser.canGoBack()) {
            browser.goBack();
            goBack = true;
        }
        return goBack;
    }

    @Override
    public boolean canGoBack() {
        return browser.canGoBack();
    }

    @Override
    public void shareToFriend() {
        if (!pageLoaded) {
            ToastUtil.showToast(getContext(), getContext().getString(R.string.yzlbrowser_loading));
        } else {
            sendShare(0, presenter.getPendingUrl());
        }
    }

    @Override
    public void shareToTimeline() {
        if (!pageLoaded) {
            ToastUtil.showToast(getContext(), getContext().getString(R.string.yzlbrowser_loading));
        } else {
            sendShare(1, presenter.getPendingUrl());
        }
    }

    @Override
    public void addToFavorites() {
        if (null == pageContent) {
            ToastUtil.showToast(getContext(), getContext().getString(R.string.yzlbrowser_loading));
            return;
        }
        Msg msg = new Msg();
        msg.setUid(UserSession.getInstance().getUid());
        msg.setType(10);
        msg.setCopy(1);
        msg.setDate(System.currentTimeMillis());
        msg.setId(UUID.randomUUID().toString());
        msg.setStatus(2);
        ArrayList<MsgContent> contentList = new ArrayList<>();
        MsgContent content = new MsgContent();
        content.setPicurl(pageContent.getPicurl());
        contentList.add(0, content);
        msg.setContentList(contentList);
        presenter.createFav(msg).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onFavResponse((CreateFavResponse) o);
            }

            public void onFavResponse(CreateFavResponse response) {
                // An errcode of 0 means success, one specific code shows the stored-locally toast,
                // and any other code shows the failure toast; a thrown error shows the network
                // toast.
                if (response.getErrcode() == 0) {
                    ToastUtil.showToast(getContext(), R.string.yzlbrowser_fav_ok);
                } else if (response.getErrcode() == 10010103) {
                    ToastUtil.showToast(getContext(), R.string.yzlbrowser_fav_store_local);
                } else {
                    ToastUtil.showToast(getContext(), R.string.yzlbrowser_fav_fail);
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onFavError((Throwable) o);
            }

            public void onFavError(Throwable throwable) {
                ToastUtil.showToast(getContext(), R.string.yzlbrowser_network_error);
            }
        });
    }

    @Override
    public void adjustFontSize() {
        final Dialog dialog = new Dialog(getContext(), R.style.yzlbrowser_fontSizeDialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        dialog.setContentView(R.layout.yzlbrowser_dialog_font_size);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final SeekBar fontSizeBar = (SeekBar) dialog.findViewById(R.id.seek_bar_font_size);
        fontSizeBar.setProgress(ChannelStore.getInstance(getContext()).getDeviceState());
        ((TextView) dialog.findViewById(R.id.normal_text)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With an offset of 75 in the change listener, progress 25 maps to a browser font
                // size of 100.
                fontSizeBar.setProgress(25);
            }
        });
        ((TextView) dialog.findViewById(R.id.small_text)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Steps down one notch: 60 becomes 50, 40 becomes 25, 10 becomes 0; a value above
                // 75, such as 80, falls through all branches and stays unchanged.
                int progress = fontSizeBar.getProgress();
                if (progress <= 25) {
                    fontSizeBar.setProgress(0);
                } else if (progress <= 50) {
                    fontSizeBar.setProgress(25);
                } else if (progress <= 75) {
                    fontSizeBar.setProgress(50);
                }
            }
        });
        ((TextView) dialog.findViewById(R.id.large_text)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Steps up one notch: 10 becomes 25, 30 becomes 50, 60 becomes 75; a value above
                // 75 stays unchanged.
                int progress = fontSizeBar.getProgress();
                if (progress < 25) {
                    fontSizeBar.setProgress(25);
                } else if (progress < 50) {
                    fontSizeBar.setProgress(50);
                } else if (progress <= 75) {
                    fontSizeBar.setProgress(75);
                }
            }
        });
        fontSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, including those set by the buttons, is applied at once
                // and stored so createBrowserOptions starts the next page from it.
                browser.setFontSize(progress + 75);//base font size is 75%
                ChannelStore.getInstance(getContext()).setDeviceState(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void openByLocalBrowser() {
        // Passes the browser's current URL to the chooser for opening outside the app.
        NavigationHelper.getInstance().openUrlChooser(getContext(), browser.getUrl());
    }

    @Override
    public void onPageClose() {
        browser.stopLoading();
    }

    /**
     * Prefers a custom share that the page registered through setMenuShare. In that case the
     * cached JSON arguments and callback id go back to the page script instead of a native share.
     * Index 0 of the cached list is the JSONArray and index 1 is the callback id, as stored by
     * cacheShare.
     */
    private void sendShare(int mode, String args) {
        ArrayList<Object> fromFriend = presenter.getWechatShare();
        ArrayList<Object> fromMoment = presenter.getMomentsShare();
        if (mode == MODE_FRIEND && null != fromFriend) {
            JSONArray objs = (JSONArray) fromFriend.get(0);
            String callbackId = (String) fromFriend.get(1);
            browser.execAction("yzl", RainbowPluginManager.CMD.ON_CUSTOM_SHARE_COMMAND.toString(), callbackId, objs);
        } else if (mode == MODE_TIMELINE && null != fromMoment) {
            JSONArray objs = (JSONArray) fromMoment.get(0);
            String callbackId = (String) fromMoment.get(1);
            browser.execAction("yzl", RainbowPluginManager.CMD.ON_CUSTOM_SHARE_COMMAND.toString(), callbackId, objs);
        } else {
            Gson gson = new Gson();
            // Gson returns null for null or empty JSON, so without captured page content nothing
            // is shared.
            MsgContent share = gson.fromJson(args, MsgContent.class);
            if (null == share) {
                return;
            }
            Msg msg = new Msg();
            ArrayList<MsgContent> contents = new ArrayList<>();
            contents.add(share);
            msg.setContentList(contents);
            final ArrayList<Msg> msgs = new ArrayList<>();
            msgs.add(msg);
            // Translates the local mode to the reporting scene: friend (0) becomes 1, and every
            // other mode becomes 2.
            final int scene = (mode == MODE_FRIEND) ? 1 : 2;
            presenter.shareMsg(mode, share, new ResultCallback() {
                @Override
                public void triggered() {
                    presenter.forwardMsgs(scene, msgs, "", "view", "triggered");
                }

                @Override
                public void success(String platfrom) {
                    presenter.forwardMsgs(scene, msgs, "", "view", "success");
                }

                @Override
                public void error(String msg) {
                    String status = "cancel";
                    // One specific error message counts as a user cancellation: it is reported as
                    // "cancel" with no toast, while every other message is shown and reported as
                    // "fail".
                    if (!"分享用户撤销".equals(msg)) {
                        ToastUtil.showToast(getContext(), msg);
                        status = "fail";
                    }
                    presenter.forwardMsgs(scene, msgs, "", "view", status);
                }
            });
        }
    }

    @Override
    public void handlePageStarted(String url) {
        for (String host : presenter.resolveHosts(url)) {
            browser.setCookie(url, host);
        }
    }

    @Override
    public void clearHistory() {
        browser.clearHistory();
    }

    @Override
    public void onUrlChecked(CheckUrlResponse urlResponse) {
        if (urlResponse.getCache() == 1 && !TextUtils.isEmpty(urlResponse.getToken())) {
            if (presenter.loadOfflinePatch(urlResponse.getToken())) {
                presenter.markInactive();
            } else {
                presenter.markActive();
            }
        } else if (urlResponse.getCache() == 0) {
            presenter.markInactive();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(String url) {
        return presenter.loadOfflineFile(url);
    }

    @Override
    public void setLoading(boolean active) {
        presenter.setFrontCheck(active);
    }

    @Override
    public void clearCache() {
        browser.clearCache("/rainbow/webview/files/");
    }

    @Override
    public void openDownloadList() {
        Intent intent = new Intent(getContext(), FileDownloadActivity.class);
        intent.putExtra("path", "/rainbow/webview/files/");
        startActivity(intent);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (null != browser) {
            browser.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != browser) {
            browser.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != browser) {
            browser.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to the browser without filtering on the request code.
        browser.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReceivedTitle(String title) {
        // Page titles go straight to the window controller; unlike onPageContent, there is no null
        // check here.
        windowController.setTitle(title);
    }

    @Override
    public BasePluginManager createPluginManager() {
        return new RainbowPluginManager(getContext());
    }

    @Override
    public Interceptor createInterceptor() {
        return new Interceptor() {
            public boolean intercept(final String service, String action, final String callbackId, JSONArray args, Result result) {
                if ("yzl".equals(service)) {
                    // Config is answered asynchronously by handleConfig, while the prompt result,
                    // when present, is confirmed at once with an empty string.
                    if (action.equals("config")) {
                        handleConfig(callbackId, args);
                        if (result != null) {
                            result.confirm("");
                        }
                        return false;
                    } else {
                        // The tracked event is started before the check, so a rejection through
                        // sendCallbackWithStatus ends that same event. When both ids are set, they
                        // are appended after the page's own arguments: [x] becomes [x, appId,
                        // userId].
                        JsEventTracker.getInstance().startEvent(callbackId, appId, action);
                        if (appId == null || userId == null) {
                            sendCallbackWithStatus(callbackId, ApiConfig.Status.ILLEGAL_ACCESS_EXCEPTION, "you should config first", false);
                            if (result != null) {
                                result.confirm("");
                            }
                            return false;
                        }
                        // the page's appId and the user id go along with every call
                        args.put(appId);
                        args.put(userId);
                    }
                }
                return true;
            }
        };
    }


    @Override
    public ArrayList<String> getReceiverActions() {
        ArrayList<String> commands = new ArrayList<>();
        commands.add("startLocalServer");

        commands.add("setMenuShare");
        commands.add("share");
        commands.add("enterFullScreen");
        commands.add("exitFullScreen");
        commands.add("fireEvent");
        commands.add("openWindow");
        commands.add("closeWindow");
        commands.add("showToolbar");
        commands.add("hideToolbar");
        commands.add("setBarColor");
        commands.add("setBarTitle");
        commands.add("showAllNonBaseMenuItem");
        commands.add("hideAllNonBaseMenuItem");
        commands.add("showMenuItems");
        commands.add("hideMenuItems");
        return commands;
    }

    @Override
    public JsapiActionReceiver createActionReceiver() {
        return new JsapiActionReceiver() {
            @Override
            public void onReceive(Context context, String action, Bundle extras) {
                // Dispatches on the action name and reads its values from extras; names without a
                // case are ignored.
                switch (action) {
                    case "fireEvent": {
                        // The event name is escaped into a quoted literal before it is placed in
                        // script, so the event resume produces yzl.fireDocumentEvent('resume');
                        browser.loadJavascript("javascript:yzl.fireDocumentEvent(" + toJsStringLiteral(extras.getString("event")) + ");");
                        break;
                    }
                    case "openWindow": {
                        // Casts the context to Activity and opens a new browser window with the
                        // fixed value 8 and this window's current features.
                        NavigationHelper.getInstance().openInAppBrowser((Activity) getContext(), extras.getString("url"), 8, windowController.getFeatures());
                        break;
                    }
                    case "closeWindow": {
                        windowController.exitBrowser();
                        break;
                    }
                    case "enterFullScreen": {
                        windowController.hideToolbar();
                        break;
                    }
                    case "exitFullScreen": {
                        windowController.showToolbar();
                        break;
                    }
                    case "showToolbar": {
                        windowController.showToolbarIfHidden();
                        break;
                    }
                    case "hideToolbar": {
                        windowController.hideToolbarIfShown();
                        break;
                    }
                    case "setBarColor": {
                        // Bundle.getInt returns 0 for a missing key, so an absent colour is passed
                        // as 0.
                        windowController.setBarColors(extras.getInt("statusColor"), extras.getInt("toolbarColor"));
                        break;
                    }
                    case "setBarTitle": {
                        windowController.setTitle(extras.getString("title"));
                        break;
                    }
                    case "showAllNonBaseMenuItem": {
                        windowController.restoreDefaultMenu();
                        break;
                    }
                    case "hideAllNonBaseMenuItem": {
                        windowController.showCompactMenu();
                        break;
                    }
                    case "showMenuItems": {
                        windowController.showMenuItems(extras.getStringArrayList("menuItems"));
                        break;
                    }
                    case "hideMenuItems": {
                        windowController.hideMenuItems(extras.getStringArrayList("menuItems"));
                        break;
                    }
                    case "setMenuShare": {
                        try {
                            // The "obj" extra must be a JSON array string; on malformed JSON the
                            // error is only printed and no share is cached, so sendShare falls
                            // back to the page's own content.
                            JSONArray array = new JSONArray(extras.getString("obj"));
                            presenter.cacheShare(array, extras.getString("callbackId"), extras.getString("type"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onImageLongPress(String url) {
        showImageDialog(url);
    }

    private static String toJsStringLiteral(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '.' || c == '-') {
                sb.append(c);
            } else {
                // Four lowercase hex digits always fit because a Java char is 16 bits; characters
                // outside the basic plane arrive as two surrogate chars, each escaped separately,
                // which JavaScript recombines.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * Reads appId from the first argument object and verifies it against the current page URL. The
     * reply to the page is errcode 0 on success, -6 with a fixed message when verification fails,
     * and -5 with a fixed message on a network error. A missing or malformed argument produces a
     * JSON-exception callback.
     */
    private void handleConfig(final String callbackId, JSONArray args) {
        try {
            final String appId = args.getJSONObject(0).getString("appId");
            JsEventTracker.getInstance().startEvent(callbackId, appId, "config");
            String url = browser.getUrl();
            // ioToMain delivers the response on the main thread, so the callbacks and the field
            // update below run there.
            presenter.fetchWithReferrer(appId, url).compose(RxSchedulers.ioToMain()).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    onConfigResponse((ApiResponse) o);
                }

                public void onConfigResponse(ApiResponse response) {
                    try {
                        JSONObject object = new JSONObject();
                        if (response.getErrcode() == 0) {
                            object.put("errcode", response.getErrcode());
                            object.put("errmsg", response.getErrmsg());
                            sendCallback(callbackId, object, false);
                            // The field is set only after the success reply has been sent; from
                            // here on the interceptor lets other actions through with this id.
                            InAppBrowserFragment.this.appId = appId;
                        } else {
                            object.put("errcode", -6);
                            object.put("errmsg", "验证失败，请确认已配置可信站点并使用正确的appId");
                            sendCallbackWithStatus(callbackId, ApiConfig.Status.ERROR, object, false);
                        }
                    } catch (JSONException e) {
                        sendCallbackWithStatus(callbackId, ApiConfig.Status.JSON_EXCEPTION, "JSON Error", false);
                        e.printStackTrace();
                    }
                }
            }, new Action1() {
                @Override
                public void call(Object o) {
                    onConfigError((Throwable) o);
                }

                public void onConfigError(Throwable throwable) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("errcode", -5);
                        object.put("errmsg", "网络异常，请重试");
                        sendCallbackWithStatus(callbackId, ApiConfig.Status.ERROR, object, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            sendCallbackWithStatus(callbackId, ApiConfig.Status.JSON_EXCEPTION, "JSON Error", false);
        }
    }

    @Override
    public void onPageContent(PageContent content) {
        if (!pageReloaded) {
            presenter.clearShares();
            pageContent = content;
            String title;
            if (!TextUtils.isEmpty(pageContent.getTitle())) {
                title = pageContent.getTitle();
            } else {
                // Fixed fallback title used when the page has none.
                title = "无标题文档";
            }
            try {
                JSONObject pending = new JSONObject();
                pending.put("title", title);
                String body = pageContent.getBody();
                // A missing body or description falls back to the current URL; a null picurl makes
                // JSONObject.put remove the key, so the JSON then has no picurl.
                pending.put("body", TextUtils.isEmpty(body) ? browser.getUrl() : body);
                String desc = pageContent.getDesc();
                pending.put("desc", TextUtils.isEmpty(desc) ? browser.getUrl() : desc);
                String picurl = pageContent.getPicurl();
                pending.put("picurl", picurl);
                // The presenter stores the JSON, and sendShare parses it back later into a
                // MsgContent.
                presenter.setPendingUrl(pending.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (null != windowController) {
                windowController.setTitle(title);
            }
        }
    }

    @Override
    public void onPageStarted() {
        // Clearing the flag disables both share buttons until onPageFinished.
        pageLoaded = false;
        if (windowController != null) {
            windowController.reloadMenu();
        }
    }

    @Override
    public void onPageFinished() {
        // A finish that arrives while pageLoaded is still true, with no start in between, is
        // treated as a reload. Only a first finish resets both bar colours to the fixed blue.
        if (pageLoaded) {
            pageReloaded = true;
        } else if (windowController != null) {
            int color = Color.parseColor("#0087FB");
            windowController.setBarColors(color, color);
        }
        pageLoaded = true;
        // Reset so the next trusted navigation may run one login again.
        loginHandled = false;
        if (null != windowController) {
            windowController.showMenu();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        boolean intercept = true;
        final String resolved = resolveLocalUrl(url);
        handlePageStarted(resolved);
        if (isTrustedUrl(resolved) && !loginHandled) {
            // log in first, then load the page with the new session either way
            presenter.login().subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    onLoginResponse((LoginResponse) o);
                }

                public void onLoginResponse(LoginResponse response) {
                    // Set before reloading, so any trusted navigation that comes before the page
                    // finishes skips the login.
                    loginHandled = true;
                    // Cookies are set again because the login may have changed the session cookies
                    // set at the start of this method.
                    handlePageStarted(resolved);
                    handlePageFinished(resolved);
                }
            }, new Action1() {
                @Override
                public void call(Object o) {
                    onLoginError((Throwable) o);
                }

                public void onLoginError(Throwable throwable) {
                    loginHandled = true;
                    handlePageStarted(resolved);
                    handlePageFinished(resolved);
                }
            });
        } else {
            // Local-scheme URLs are always loaded explicitly, using the resolved web URL, because
            // the browser cannot load the custom scheme itself.
            if (url.startsWith("yzl-wp://")) {
                handlePageFinished(resolved);
            } else {
                handleUrlChanged(url);
                intercept = false;
            }
        }
        return intercept;
    }

    private String resolveLocalUrl(String url) {
        if (url.startsWith("yzl-wp://")) {
            presenter.setAppId(url.substring("yzl-wp://".length()));
            url = GlobalConfig.connUrl + "/webapp/" + url.substring("yzl-wp://".length());
        }
        return url;
    }

    private boolean isTrustedUrl(String url) {
        try {
            // The URL is rebuilt through the multi-argument URI constructor; malformed input is
            // logged and counts as untrusted.
            URL u = new URL(url);
            URI uri = new URI(u.getProtocol(), u.getHost(), u.getPath(), u.getQuery(), null);
            MemoryCookieStore cookieStore = ApiClient3.getCookieStore();
            // the service's own host with no stored cookies yet
            if (uri.getHost().contains(GlobalConfig.HostNames.baseHost)
                    && cookieStore.getCookieHeaders(URI.create("https://" + GlobalConfig.HostNames.baseHost)).isEmpty()) {
                return true;
            }
        } catch (MalformedURLException | URISyntaxException e) {
            LogHelper.logClass(BrowserView.class, e.toString());
        }
        return false;
    }

    public void sendCallback(String callbackId, Object message, boolean keepCallback) {
        // Replies to the page script and closes the tracked event as a success.
        browser.sendCallback(callbackId, message, keepCallback);
        JsEventTracker.getInstance().endEventSuccess(callbackId);
    }

    public void sendCallbackWithStatus(String callbackId, ApiConfig.Status status, Object message, boolean keepCallback) {
        // Replies with an explicit status and ends the tracked event with the message text, so
        // message must not be null.
        browser.sendCallback(callbackId, status, message, keepCallback);
        JsEventTracker.getInstance().endEvent(callbackId, message.toString());
    }

    private void showImageDialog(String url) {
        // The URL is stored in the field before posting, because the dialog callbacks read
        // imageUrl rather than this parameter.
        imageUrl = url;
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            public void run() {
                // A new dialog, built with the cookie for the image URL, is created only when none
                // exists or the old one has closed; an open dialog is never shown a second time,
                // so repeated long presses do not stack.
                if (null == shareDialog || !shareDialog.isShowing()) {
                    shareDialog = new ShareDialog(getContext(), browser.getCookie(imageUrl));
                }
                if (!shareDialog.isShowing()) {
                    fetchDialogImage();
                    shareDialog.show();
                }
            }
        });
    }

    private void fetchDialogImage() {
        // Gives the dialog the image URL and routes each choice. A null bitmap shows the failure
        // toast; otherwise the bitmap goes to handleImage with the matching mode. Favourite uses
        // only the URL, and a decoded code's text goes to showQrCode.
        shareDialog.show(imageUrl, new ShareListener() {
            @Override
            public void onShareToFriends(Bitmap bitmap) {
                if (bitmap == null) {
                    ToastUtil.showToast(getContext(), R.string.yzlbrowser_fail_get_image);
                } else {
                    handleImage(bitmap, imageUrl, MODE_FRIEND);
                }
            }

            @Override
            public void onShareToTimeline(Bitmap bitmap) {
                if (bitmap == null) {
                    ToastUtil.showToast(getContext(), R.string.yzlbrowser_fail_get_image);
                } else {
                    handleImage(bitmap, imageUrl, MODE_TIMELINE);
                }
            }

            @Override
            public void onSaveImage(Bitmap bitmap) {
                if (bitmap == null) {
                    ToastUtil.showToast(getContext(), R.string.yzlbrowser_fail_get_image);
                } else {
                    handleImage(bitmap, imageUrl, MODE_SAVE);
                }
            }

            @Override
            public void onFavorite() {
                favoriteImage(imageUrl);
            }

            @Override
            public void onParseResult(String content) {
                showQrCode(content);
            }
        });
    }

    private void handleImage(final Bitmap bitmap, final String url, final int mode) {
        // Saves only after RxPermissions reports that both storage permissions are granted;
        // otherwise it shows the permission toast. The task receives the image URL and its cookie.
        new RxPermissions((Activity) getContext()).request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onPermissionResult((Boolean) o);
            }

            public void onPermissionResult(Boolean aBoolean) {
                if (aBoolean) {
                    new SaveImageTask(getContext(), bitmap, mode).execute(url, browser.getCookie(url));
                } else {
                    ToastUtil.showToast(getContext(), R.string.yzlbrowser_permission_storage_not_required_download);
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onPermissionError((Throwable) o);
            }

            public void onPermissionError(Throwable throwable) {
            }
        });
    }

    /**
     * Shares the saved file; 0 and 1 are the friend and timeline scenes used by showShareMenu.
     */
    private void shareToFriend(String path) {
        shareWebContent(0, path, imageUrl);
    }

    private void shareToTimeline(String path) {
        shareWebContent(1, path, imageUrl);
    }

    /**
     * Same favourite message as addToFavorites, with the long-pressed image URL as the picture.
     */
    private void favoriteImage(String imageUrl) {
        Msg msg = new Msg();
        msg.setUid(UserSession.getInstance().getUid());
        msg.setType(10);
        msg.setCopy(1);
        msg.setDate(System.currentTimeMillis());
        msg.setId(UUID.randomUUID().toString());
        msg.setStatus(2);
        ArrayList<MsgContent> contentList = new ArrayList<>();
        MsgContent content = new MsgContent();
        content.setPicurl(imageUrl);
        contentList.add(0, content);
        msg.setContentList(contentList);
        presenter.createFav(msg).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onFavResponse((CreateFavResponse) o);
            }

            public void onFavResponse(CreateFavResponse response) {
                if (response.getErrcode() == 0) {
                    ToastUtil.showToast(getContext(), R.string.yzlbrowser_fav_ok);
                } else if (response.getErrcode() == 10010103) {
                    ToastUtil.showToast(getContext(), R.string.yzlbrowser_fav_store_local);
                } else {
                    ToastUtil.showToast(getContext(), R.string.yzlbrowser_fav_fail);
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onFavError((Throwable) o);
            }

            public void onFavError(Throwable throwable) {
                ToastUtil.showToast(getContext(), R.string.yzlbrowser_network_error);
            }
        });
    }

    private void showQrCode(String data) {
        // An empty decode result shows the invalid-code toast; otherwise the text opens in a plain
        // text page.
        if (TextUtils.isEmpty(data)) {
            Toast.makeText(getContext(), getContext().getString(R.string.yzlbrowser_invalid_qrcode), Toast.LENGTH_SHORT).show();
        } else {
            NavigationHelper.getInstance().openTextPage(getContext().getString(R.string.yzlbrowser_qrcode_content), data);
        }
    }

    /**
     * Shares the saved image file and reports the result with the image URL as the body, the
     * ticket "webImage" and the same 0 to 1, otherwise 2 scene mapping as sendShare.
     */
    public void shareWebContent(final int scene, String cachePath, String url) {
        Msg msg = new Msg();
        MsgContent share = new MsgContent();
        share.body = url;
        ArrayList<MsgContent> contents = new ArrayList<>();
        contents.add(share);
        msg.setContentList(contents);
        final ArrayList<Msg> msgs = new ArrayList<>();
        msgs.add(msg);
        final int forwardScene = scene == 0 ? 1 : 2;
        showShareMenu(scene, cachePath, new ResultCallback() {
            @Override
            public void triggered() {
                reportShare(forwardScene, msgs, "", "webImage", "triggered");
            }

            @Override
            public void success(String callback) {
                reportShare(forwardScene, msgs, "", "webImage", "success");
            }

            @Override
            public void error(String msg) {
                String status = "cancel";
                if (!"分享用户撤销".equals(msg)) {
                    ToastUtil.showToast(getContext(), msg);
                    status = "fail";
                }
                reportShare(forwardScene, msgs, "", "webImage", status);
            }
        });
    }

    /**
     * The scene is passed through unchanged, the media type is fixed, and the image is a local
     * file path; shareCallback is passed so the front-check reset in onCreate applies.
     */
    public void showShareMenu(final int type, String image, ResultCallback callback) {
        ShareParams params = new ShareParams();
        params.scene = type;
        params.mediaType = 4;
        params.setImagePath(image);
        shareHandler.share(getContext(), params, callback, shareCallback);
    }

    public void reportShare(int scene, ArrayList<Msg> msgs, String receivers, String ticket, String result) {
        // Only forwards to the presenter, in the argument order given.
        presenter.forwardMsgs(scene, msgs, receivers, ticket, result);
    }

    /**
     * Requires an ARM v7a or arm64 ABI, then confirms that the runtime actually loads by
     * constructing an XWalkView; any Exception or Error thrown there means unsupported.
     */
    private boolean isXWalkSupported(Activity activity) {
        boolean isCPUSupported = false;
        if (Build.CPU_ABI.startsWith("armeabi-v7a") || Build.CPU_ABI.startsWith("arm64-v8a")) {
            isCPUSupported = true;
        }
        if (isCPUSupported) {
            try {
                new XWalkView(activity);
            } catch (Exception | Error e) {
                return false;
            }
        }
        return isCPUSupported;
    }

    private boolean shouldUseXWalk(Activity activity) {
        // The stored value acts as a three-way cache: 1 means use crosswalk, -1 means do not, and
        // anything else triggers one probe whose result is stored as 1 or -1.
        boolean shouldUse = true;
        int uploadRetry = ChannelStore.getInstance(activity).getUploadRetry();
        if (uploadRetry == 1) {
            shouldUse = true;
        } else if (uploadRetry == -1) {
            shouldUse = false;
        } else {
            shouldUse = isXWalkSupported(activity);
            if (shouldUse) {
                ChannelStore.getInstance(activity).setUploadRetry(1);
            } else {
                ChannelStore.getInstance(activity).setUploadRetry(-1);
            }
        }
        return shouldUse;
    }

    /**
     * Writes the bitmap, or the bytes of a data URL, into a fixed directory on external storage.
     * It then shows a toast for the save mode or starts a share for the friend and timeline modes.
     * Only the first execute argument, the URL, is read.
     */
    private class SaveImageTask extends AsyncTask<String, String, String> {
        private Context context;
        private String saveDir;
        private Bitmap bitmap;
        private int mode;

        SaveImageTask(Context context, Bitmap bitmap, int mode) {
            this.context = context;
            this.bitmap = bitmap;
            this.mode = mode;
            // The directory is created on the calling thread when the task is constructed, before
            // any background work starts.
            saveDir = Environment.getExternalStorageDirectory() + "/rainbow/inappwebview/";
            File storeDir = new File(saveDir);
            if (!storeDir.exists()) {
                storeDir.mkdirs();
            }
        }

        /**
         * Data URLs are decoded from their embedded base64 payload, and any other URL writes the
         * bitmap from the dialog instead. IOException or IllegalArgumentException, which
         * Base64.decode throws on bad input, yields an empty path and a failure message.
         */
        protected String saveImage(String... url) {
            String path = url[0];
            String filepath = "";
            String message;
            try {
                filepath = createImageFile(path);
                if (path.startsWith("data:")) {
                    message = writeBase64Image(path, filepath);
                } else {
                    message = compressBitmapToFile(filepath);
                }
            } catch (IOException | IllegalArgumentException e) {
                filepath = "";
                message = context.getString(R.string.yzlbrowser_save_image_fail) + e.getMessage();
            }
            // Exactly one message is published; only the save mode shows it.
            publishProgress(new String[]{message});
            return filepath;
        }

        private String createImageFile(String url) throws IOException {
            String name = "";
            if (url.startsWith("data:")) {
                // For data:image/png;base64,AAAA the first split gives image/png;base64,AAAA and
                // the second gives image/png, so MimeTypeMap supplies png and the name is
                // rainbow.<millis>.png.
                String mimes = url.split(":")[1];
                String mime = mimes.split(";")[0];
                String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                name = "rainbow." + System.currentTimeMillis() + "." + ext;
            } else {
                // Non-data URLs are always named as JPEG, matching the compression format used in
                // compressBitmapToFile.
                name = "rainbow." + System.currentTimeMillis() + ".jpg";
            }
            name = name.isEmpty() ? "rainbow." + System.currentTimeMillis() + ".jpg" : name;
            String path = saveDir + name;
            File image = new File(path);
            if (!image.exists()) {
                image.createNewFile();
            }
            return path;
        }

        private String writeBase64Image(String url, String path) throws IOException {
            String message = "";
            // Takes everything after the first comma as the payload; the whole image is decoded in
            // memory and then copied to the file in 4 KB chunks.
            String content = url.substring(url.indexOf(",") + 1);
            InputStream inputStream = new ByteArrayInputStream(Base64.decode(content.getBytes(), Base64.DEFAULT));
            byte[] buffer = new byte[4096];
            int numRead = 0;
            FileOutputStream fout = new FileOutputStream(new File(path));
            try {
                while ((numRead = inputStream.read(buffer)) != -1) {
                    fout.write(buffer, 0, numRead);
                }
            } finally {
                // Closing in finally releases the file even when a write throws.
                fout.close();
            }
            // The media scan runs only after the file has been written and closed.
            new MediaScanner(context, path);
            message = RainbowUtil.formatWithArgs(context.getString(R.string.yzlbrowser_save_image_success), new String[]{"文件存储/rainbow/inappwebview/"});
            return message;
        }

        private String compressBitmapToFile(String path) {
            String message = null;
            FileOutputStream fout = null;
            try {
                fout = new FileOutputStream(new File(path));
                // JPEG at quality 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                assert fout != null;
                fout.flush();
                // The success message is set only after the flush succeeds; a failed close below
                // replaces it with the failure text.
                message = RainbowUtil.formatWithArgs(context.getString(R.string.yzlbrowser_save_image_success), new String[]{"文件存储/rainbow/inappwebview/"});
                new MediaScanner(context, path);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fout.close();
            } catch (IOException e) {
                e.printStackTrace();
                message = context.getString(R.string.yzlbrowser_save_image_fail) + e.getLocalizedMessage();
            }
            return message;
        }

        protected void showSaveProgress(String... msg) {
            // Only the save mode shows the message; the share modes save without a toast.
            switch (mode) {
                case MODE_SAVE:
                    ToastUtil.showToast(context, msg[0]);
                    break;
                default:
                    break;
            }
        }

        protected void onImageSaved(String filepath) {
            // An empty path means saving failed, so nothing is shared.
            if (TextUtils.isEmpty(filepath)) return;
            switch (mode) {
                case MODE_FRIEND:
                    shareToFriend(filepath);
                    break;
                case MODE_TIMELINE:
                    shareToTimeline(filepath);
                    break;
                case MODE_SAVE:
                default: {
                    break;
                }
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // AsyncTask runs this on a worker thread, so saving the image does not block the UI.
            return saveImage(strings);
        }

        @Override
        protected void onPostExecute(String path) {
            // Runs on the UI thread, where starting a share is allowed.
            onImageSaved(path);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the UI thread, so the toast can be shown from here.
            showSaveProgress(values);
        }
    }

}
