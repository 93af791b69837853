/*
 * Shows a full-window Cordova in-app browser: a navbar with close, title and a more menu, an
 * optional back/forward/refresh toolbar and a progress bar around a web view owned by
 * InAppWebViewManager. The manager reports page events to the public on* methods, which update the
 * bars and send loadstart, loadstop, loaderror, action and exit events to the plugin's callback
 * through sendUpdate. Pages reach native code through prompts: gap-iab values return script
 * results to Cordova, and others are parsed as yzl calls, which need a successful config auth
 * request to the host before api.exec runs them; results go back as injected yzl.callbackSuccess
 * or yzl.callbackError script. getInstance keeps one dialog in a static field, and the dismiss
 * listener destroys the manager and api, stops the local file server and frees that field.
 */
package com.telnevio.rainbow.cordova.inappbrowser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevio.rainbow.common.model.ListViewItem;
import com.telnevio.rainbow.cordova.R;
import com.telnevio.rainbow.cordova.inappbrowser.api.ApiHelper;
import com.telnevio.rainbow.cordova.inappbrowser.api.ApiService;
import com.telnevio.rainbow.cordova.inappbrowser.api.Config;
import com.telnevio.rainbow.cordova.inappbrowser.api.download.DownloadInfo;
import com.telnevio.rainbow.cordova.inappbrowser.api.download.DownloadManager;
import com.telnevio.rainbow.cordova.inappbrowser.api.download.LocalFileServer;
import com.telnevio.rainbow.cordova.inappbrowser.api.plugin.RainbowPluginManager;
import com.telnevio.rainbow.cordova.inappbrowser.custom.AnimationUtil;
import com.telnevio.rainbow.cordova.inappbrowser.custom.FontSizeAdapter;
import com.telnevio.rainbow.cordova.inappbrowser.custom.ListViewAdapter;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.FileHelper;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkJavascriptResult;

/**
 * Dialog whose whole view tree is built in the constructor by initMain, so the web view manager,
 * bars and popups exist before it is first shown; callers are expected to go through getInstance
 * so only one lives at a time.
 */
public class InAppBrowserDialog extends Dialog {

    protected static final String LOG_TAG = "InAppBrowserDialog";
    /**
     * Keys read from the features map in the constructor; a key that is missing from the map keeps
     * the field's default value.
     */
    private static final String CLEAR_ALL_CACHE = "clearcache";
    private static final String CLEAR_SESSION_CACHE = "clearsessioncache";
    private static final String ENABLE_FORWARD = "enableforward";
    private static final String ENABLE_FAV = "enablefav";
    private static final String ENABLE_PACIFIC = "enablepacific";
    private static final String LOCATION = "location";
    /**
     * TITLE_DEFAULT is the fallback of getTitle when contentJson has no header, and TITLE_ERROR is
     * put in the navbar by onReceivedLoadError.
     */
    private static final String TITLE_DEFAULT = "云助理";
    public static final String TITLE_LOADING = "加载中...";
    public static final String TITLE_ERROR = "加载失败";
    /**
     * Labels for the close group and the more menu entries; the four font size labels are shown in
     * this order as indexes 0 to 3 of the font size dialog.
     */
    private static final String CLOSE_TEXT = "关闭";
    private static final String CHANGE_FONT_SIZE = "调整字体";
    private static final String FONT_SIZE = "字体大小";
    private static final String FONT_SIZE_EXTRA_LARGE = "超大";
    private static final String FONT_SIZE_LARGE = "大";
    private static final String FONT_SIZE_NORMAL = "适中";
    private static final String FONT_SIZE_SMALL = "小";
    private static final String ADD_TO_FAV = "收藏";
    private static final String CUSTOM_SHARE_COMMAND = "share";
    private static final String SHARE_TO_FRIEND = "发送给朋友";
    private static final String SHARE_TO_MOMENTS = "分享到朋友圈";
    /**
     * sendActionUpdate uses ACTION_MOMENTS and ACTION_WECHAT to look up a registered custom share
     * command, and otherwise puts the action value as message.type of an action event.
     */
    private static final String ACTION_FAV = "fav";
    public static final String ACTION_MOMENTS = "moments";
    public static final String ACTION_WECHAT = "wechat";
    /**
     * Keys read from contentJson: header for the title, webappUrl and originUrl for yzl-wp routing
     * and auth, host for the config request and uid for the access check in handleJsExec.
     */
    private static final String CONTENT_HEADER = "header";
    private static final String CONTENT_WEB_APP_URL = "webappUrl";
    private static final String CONTENT_ORIGIN_URL = "originUrl";
    private static final String CONTENT_HOST = "host";
    private static final String CONTENT_UID = "uid";
    /**
     * CONFIG_PATH is appended to the host with an https scheme in sendAuthRequest; yzl-wp is both
     * the scheme caught in shouldOverrideUrlLoading and the prefix built by getAuthUri.
     */
    private static final String CONFIG_PATH = "jsapi/config";
    private static final String CONFIG_ARGS_APPID = "appid";
    private static final String CONFIG_ARGS_URL = "url";
    private static final String CONFIG_RESULT_HEADER_YZL_WP = "yzl-wp";
    /**
     * Result fields and local error codes: sendAuthRequest fills errcode with -5 when no usable
     * reply was obtained and -6 for a non-200 status, while checkAuthConfig treats only errcode 0
     * as success.
     */
    private static final String RESULT_ERRCODE = "errcode";
    private static final String RESULT_ERRMSG = "errmsg";
    private static final String RESULT_ERRMSG_CLIENT_ERROR = "客户端错误";
    private static final String RESULT_ERRMSG_SERVER_ERROR = "服务器错误";
    private static final int RESULT_ERRCODE_CLIENT_ERROR = -5;
    private static final int RESULT_ERRCODE_SERVER_ERROR = -6;
    /**
     * Icon tints applied through SRC_ATOP color filters; the touched and disabled tints share the
     * same value.
     */
    private static final String COLOR_ICON_TOUCHED = "#C2C2C2";
    private static final String COLOR_ICON_NORMAL = "#444444";
    private static final String COLOR_ICON_DISABLED = "#C2C2C2";
    /**
     * Returned by getUid when no uid is known and compared against in handleJsExec, so a uid that
     * is literally the text null counts as missing.
     */
    private static final String UID_NULL = "null";
    private static final String LOCAL_VIDEO_HTML = "file:///android_asset/localvideo/localVideo.html";
    /**
     * Values of the type field of the events sent to the Cordova callback through sendUpdate.
     */
    public static final String EXIT_EVENT = "exit";
    public static final String LOAD_STOP_EVENT = "loadstop";
    public static final String LOAD_START_EVENT = "loadstart";
    public static final String LOAD_ERROR_EVENT = "loaderror";
    public static final String ACTION_EVENT = "action";

    /**
     * Sizes in dp, turned into pixels by dpToPixels when the views are built.
     */
    private static final int SIZE_ICON_WIDTH = 54;
    private static final int SIZE_ICON_HEIGHT = 36;
    private static final int SIZE_BAR_HEIGHT = 44;
    private static final int SIZE_TITLE_TEXT = 18;
    private static final int SIZE_CLOSE_TEXT = 16;
    private static final int SIZE_CLOSE_ICON_WIDTH = 26;
    private static final int SIZE_BAR_PADDING = 4;
    private static final int SIZE_FORWORD_BUTTON_LEFT_MARGING = 40;

    /**
     * View ids used both in RelativeLayout rules and in findViewById lookups on main; they must
     * stay distinct within the layout.
     */
    private static final int ID_NAVBAR = 1;
    private static final int ID_NAVBAR_CLOSE = 2;
    private static final int ID_NAVBAR_CLOSE_TEXT = 12;
    private static final int ID_NAVBAR_CLOSE_LAYOUT = 13;
    private static final int ID_NAVBAR_TITLE = 3;
    private static final int ID_NAVBAR_MORE = 4;
    private static final int ID_WEBVIEW = 5;
    private static final int ID_TOOLBAR = 6;
    private static final int ID_TOOLBAR_ACTION_CONTAINER = 7;
    private static final int ID_TOOLBAR_BACK = 8;
    private static final int ID_TOOLBAR_FORWARD = 9;
    private static final int ID_TOOLBAR_REFRESH = 10;
    private static final int ID_PROGRESSBAR = 11;

    /**
     * Single live instance, set by getInstance and cleared in the dismiss listener.
     */
    public static InAppBrowserDialog inAppBrowserDialog;
    private InAppBrowser inAppBrowser;
    private CordovaInterface cordova;
    private CordovaWebView cordovaWebView;
    private ApiHelper api;
    /**
     * Preferences file and key from which addFontSizeItem reads the font size index, defaulting to
     * DEFAULT_FONT_SIZE.
     */
    public static final String INAPPBROWSER_SP = "InAppBrowserSp";
    public static final String SP_FONT_SIZE = "fontSize";
    private SharedPreferences sharedPreferences;
    /**
     * Cordova callback taken from the plugin; sendUpdate sets it to null after a result sent
     * without keepCallback, after which every event is dropped.
     */
    private CallbackContext callbackContext;
    private Resources activityRes;
    private Context context;

    private View inAppWebView;
    private ImageButton forward;
    private TextView title;
    private PopupWindow morePopup;
    private ProgressBar progressBar;
    /**
     * Launch data passed by the plugin; it may hold header, host, uid, webappUrl and originUrl.
     */
    private JSONObject contentJson;

    private boolean clearAllCache = false;
    private boolean clearSessionCache = false;
    private boolean showForwardButton = false;
    private boolean showFavButton = false;
    private boolean showLocationBar = true;
    /**
     * Static, so getIsDialogClosing works without an instance; set false on construction, true by
     * closeDialog, and checked by onProgressChanged to stop progress updates while closing.
     */
    private static Boolean isDialogClosing;
    /**
     * These flags are only changed inside UI thread runnables; isNavigationBarShown and
     * isToolBarShown keep the state the page asked for, so exitFullScreen can restore it.
     */
    private boolean isFullScreenMode = false;
    private boolean isNavigationBarShown = true;
    private boolean isToolBarShown = true;
    /**
     * Set from the enablepacific feature; when true the toolbar is never attached and the toolbar
     * show and hide calls do nothing.
     */
    private boolean isPacific = false;
    /**
     * Written by the worker thread in checkAuthConfig after errcode 0 and read by handleJsExec on
     * the bridge thread; volatile makes the write visible across those threads.
     */
    private volatile String appId;
    private RelativeLayout main;

    /**
     * Index into the four font size entries; 1 is the FONT_SIZE_NORMAL entry.
     */
    public static final int DEFAULT_FONT_SIZE = 1;

    /**
     * Reads the plugin's Cordova objects, applies the features map, then builds the views and
     * window. The progress handler field is created before this body runs and binds to the
     * constructing thread's looper, and initMain creates views, so construction has to happen on a
     * thread that can do both.
     */
    public InAppBrowserDialog(InAppBrowser inAppBrowser, HashMap<String, Boolean> features, JSONObject contentJson) {
        super(inAppBrowser.getCordova().getActivity(), android.R.style.Theme_NoTitleBar);
        this.morePopup = new PopupWindow();
        this.contentJson = new JSONObject();
        this.appId = null;
        this.inAppBrowser = null;
        this.onMenuShareTimeLine = null;
        this.onMenuShareAppMessage = null;

        this.inAppBrowser = inAppBrowser;
        this.cordova = inAppBrowser.getCordova();
        this.context = cordova.getActivity();
        this.callbackContext = inAppBrowser.getCallbackContext();
        this.contentJson = contentJson;
        this.cordovaWebView = inAppBrowser.webView;
        this.api = ApiHelper.getInstance(context);
        this.activityRes = cordova.getActivity().getResources();
        this.sharedPreferences = cordova.getActivity().getSharedPreferences(INAPPBROWSER_SP, 0);

        // Resets the shared static flag, because an earlier dialog may have left it true when it
        // closed.
        isDialogClosing = false;
        this.showLocationBar = true;
        this.showForwardButton = false;
        this.showFavButton = false;
        if (features != null) {
            Boolean show = features.get(LOCATION);
            if (show != null) {
                this.showLocationBar = show.booleanValue();
            }
            // clearsessioncache is only consulted when clearcache is absent from the map.
            Boolean cache = features.get(CLEAR_ALL_CACHE);
            if (cache != null) {
                this.clearAllCache = cache.booleanValue();
            } else {
                cache = features.get(CLEAR_SESSION_CACHE);
                if (cache != null) {
                    this.clearSessionCache = cache.booleanValue();
                }
            }
            Boolean forward = features.get(ENABLE_FORWARD);
            if (forward != null) {
                this.showForwardButton = forward.booleanValue();
            }
            Boolean fav = features.get(ENABLE_FAV);
            if (fav != null) {
                this.showFavButton = fav.booleanValue();
            }
            Boolean pacific = features.get(ENABLE_PACIFIC);
            if (pacific != null) {
                this.isPacific = pacific.booleanValue();
            }
        }

        getWindow().getAttributes().windowAnimations = R.style.inappbrowser_main_dialog_anim_style;
        requestWindowFeature(1);
        setCancelable(true);
        setInAppBroswer(inAppBrowser);

        // The attributes are copied from the current window, given both sizes as -1, and applied
        // only after setContentView has installed the layout.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = -1;
        lp.height = -1;
        // initMain also creates inAppWebViewManager and replaces morePopup, so nothing that uses
        // them may run before this call.
        this.main = initMain();
        setContentView(main);
        getWindow().setAttributes(lp);

        // Runs however the dialog goes away, closeDialog included: the web view manager and the
        // yzl api are destroyed, the local file server is stopped if it is running, and the
        // singleton slot is freed so the next getInstance builds a fresh dialog.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                inAppWebViewManager.onDestroy();
                api.onDestroy("yzl");
                api = null;
                if (localVideoServer != null) {
                    if (localVideoServer.isAlive()) {
                        localVideoServer.stop();
                    }
                }
                inAppBrowserDialog = null;
            }
        });
    }

    /**
     * Returns the live dialog when one exists; the given browser, features and content are then
     * ignored, so options of a second open only take effect after the first dialog has been
     * dismissed.
     */
    public static InAppBrowserDialog getInstance(InAppBrowser inAppBrowser, HashMap<String, Boolean> features, JSONObject contentJson) {
        if (inAppBrowserDialog == null) {
            inAppBrowserDialog = new InAppBrowserDialog(inAppBrowser, features, contentJson);
        }
        return inAppBrowserDialog;
    }

    /**
     * Hands the yzl api a new RainbowPluginManager built on the activity context when Dialog runs
     * onCreate.
     */
    protected void onCreate(Bundle savedInstanceState) {
        this.api.onCreate(new RainbowPluginManager(context));
    }

    private InAppWebViewManager inAppWebViewManager;

    /**
     * Created in initMain during construction, so it is set for the dialog's whole life.
     */
    public InAppWebViewManager getInAppWebViewManager() {
        return inAppWebViewManager;
    }

    public void setInAppBroswer(InAppBrowser inAppBrowser) {
        this.inAppBrowser = inAppBrowser;
    }

    public void setIsDialogClosing(Boolean closing) {
        isDialogClosing = closing;
    }

    /**
     * Reads the static flag, so it reflects the most recently constructed or closed dialog rather
     * than this instance alone.
     */
    public static Boolean getIsDialogClosing() {
        return isDialogClosing;
    }


    /*
     * Handles the back key: leaves fullscreen, otherwise goes back in the
     * web view history, or closes the dialog when there is no history.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        // Only the back key's release is handled here, and it is always consumed; its press and
        // every other key go to the default handling. The checks run in this order, so the page's
        // own fullscreen is left before the dialog's full screen mode, and history is used before
        // closing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (inAppWebViewManager.hasEnteredFullScreen()) {
                inAppWebViewManager.leaveFullscreen();
            } else if (isFullScreenMode) {
                exitFullScreen();
            } else if (inAppWebViewManager.canGoBack()) {
                inAppWebViewManager.goBack();
            } else {
                closeDialog();
            }
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    /**
     * Builds the root layout. The web view manager must be created first, because initNavbar asks
     * it whether Crosswalk is enabled and the buttons call it. The toolbar is always built, which
     * also sets the forward field, but only attached when not in pacific mode and the location bar
     * is on; later toolbar lookups repeat that condition because findViewById finds nothing
     * otherwise.
     */
    private RelativeLayout initMain() {
        inAppWebViewManager = new InAppWebViewManager(this, context);
        this.inAppWebView = inAppWebViewManager.getInAppWebView();
        RelativeLayout main = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        main.setLayoutParams(mainLayoutParams);
        main.setBackgroundColor(Color.WHITE);

        RelativeLayout navbar = initNavbar();
        RelativeLayout toolbar = initToolbar();
        this.progressBar = initProgressBar();

        RelativeLayout.LayoutParams inAppWebViewParams = new RelativeLayout.LayoutParams(-1, -1);
        // The web view is placed by rules that reference the navbar and toolbar ids.
        inAppWebViewParams.addRule(3, ID_NAVBAR);
        inAppWebViewParams.addRule(2, ID_TOOLBAR);
        this.inAppWebView.setLayoutParams(inAppWebViewParams);
        this.inAppWebView.setBackgroundColor(Color.WHITE);
        this.inAppWebView.setId(ID_WEBVIEW);

        main.addView(navbar);
        if (!this.isPacific && getShowLocationBar()) {
            main.addView(toolbar);
        }
        // Added before the web view; setProgressBar calls bringToFront so the bar is drawn over
        // the page while it loads.
        main.addView(this.progressBar);
        main.addView(this.inAppWebView);
        return main;
    }

    /**
     * Builds the top bar from the close group, title and more button. The border drawable is
     * looked up by name in the activity's package, and setBackground is used only from API 16,
     * where it exists.
     */
    private RelativeLayout initNavbar() {
        RelativeLayout navbar = new RelativeLayout(cordova.getActivity());
        int barResId = activityRes.getIdentifier("inappbrowser_border_bottom",
                "drawable", cordova.getActivity().getPackageName());
        Drawable border = activityRes.getDrawable(barResId);
        if (Build.VERSION.SDK_INT < 16) {
            navbar.setBackgroundDrawable(border);
        } else {
            navbar.setBackground(border);
        }
        RelativeLayout.LayoutParams navbarParams = new RelativeLayout.LayoutParams(-1, dpToPixels(SIZE_BAR_HEIGHT));
        navbarParams.addRule(10, -1);
        navbar.setLayoutParams(navbarParams);
        navbar.setPadding(this.dpToPixels(SIZE_BAR_PADDING),
                this.dpToPixels(SIZE_BAR_PADDING),
                this.dpToPixels(SIZE_BAR_PADDING),
                this.dpToPixels(SIZE_BAR_PADDING));
        navbar.setId(ID_NAVBAR);

        LinearLayout close = initCloseButton();
        navbar.addView(close);

        this.title = initTitleNavbar();
        navbar.addView(this.title);

        ImageButton more = initMoreButton();
        // With neither forward nor fav enabled and Crosswalk on, initMoreItems adds no entries, so
        // the button is hidden; it is still added, invisible, so the title's rule on its id keeps
        // working.
        if (!this.showForwardButton && !this.showFavButton && inAppWebViewManager.isCrossWalkEnable()) {
            more.setVisibility(View.INVISIBLE);
        }
        navbar.addView(more);
        return navbar;
    }

    /**
     * Builds the bottom bar with back and forward in one container and refresh aligned to the
     * parent's right; it is built even when initMain does not attach it.
     */
    private RelativeLayout initToolbar() {
        RelativeLayout toolbar = new RelativeLayout(cordova.getActivity());
        int barResId = activityRes.getIdentifier("inappbrowser_border_top",
                "drawable", cordova.getActivity().getPackageName());
        Drawable border = activityRes.getDrawable(barResId);
        if (Build.VERSION.SDK_INT < 16) {
            toolbar.setBackgroundDrawable(border);
        } else {
            toolbar.setBackground(border);
        }
        RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(-1, dpToPixels(SIZE_BAR_HEIGHT));
        toolbarParams.addRule(12, -1);
        toolbar.setLayoutParams(toolbarParams);
        toolbar.setPadding(this.dpToPixels(SIZE_BAR_PADDING),
                this.dpToPixels(SIZE_BAR_PADDING),
                this.dpToPixels(SIZE_BAR_PADDING),
                this.dpToPixels(SIZE_BAR_PADDING));
        toolbar.setId(ID_TOOLBAR);

        RelativeLayout actionButtonContainer = initActionButtonContainer();
        ImageButton refresh = initRefreshButton();
        toolbar.addView(actionButtonContainer);
        toolbar.addView(refresh);
        return toolbar;
    }

    /**
     * A horizontal bar 3 dp high tied by a rule to the navbar id, with its drawable found by name;
     * the transparent background lets the page show through the unfilled part.
     */
    private ProgressBar initProgressBar() {
        ProgressBar progressBar = new ProgressBar(cordova.getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(-1, dpToPixels(3));
        progressBarParams.addRule(8, ID_NAVBAR);
        progressBar.setLayoutParams(progressBarParams);

        int progressBarDrawabldId = activityRes.getIdentifier("inappbrowser_progressbar_style", "drawable", cordova.getActivity().getPackageName());
        progressBar.setProgressDrawable(activityRes.getDrawable(progressBarDrawabldId));
        progressBar.setBackgroundColor(Color.TRANSPARENT);
        progressBar.setId(ID_PROGRESSBAR);
        return progressBar;
    }

    /**
     * The close group is an icon plus a text in one horizontal layout; the whole group takes the
     * touches, so the icon itself is made unclickable.
     */
    private LinearLayout initCloseButton() {
        LinearLayout closeLayout = new LinearLayout(cordova.getActivity());
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        closeLayout.setOrientation(LinearLayout.HORIZONTAL);
        closeLayout.setLayoutParams(closeLayoutParams);
        closeLayout.setId(ID_NAVBAR_CLOSE_LAYOUT);

        ImageButton close = new ImageButton(cordova.getActivity());
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(dpToPixels(SIZE_CLOSE_ICON_WIDTH),
                dpToPixels(SIZE_ICON_HEIGHT));
        close.setLayoutParams(closeButtonParams);
        close.setPadding(0, 0, 0, 0);
        close.setBackgroundResource(R.color.inappbrowser_color_bar_background);
        close.setScaleType(ImageView.ScaleType.FIT_CENTER);
        close.setContentDescription("close Button");
        close.setClickable(false);
        close.setId(ID_NAVBAR_CLOSE);

        int closeResId = activityRes.getIdentifier("inappbrowser_back", "drawable",
                cordova.getActivity().getPackageName());
        Drawable closeIcon = activityRes.getDrawable(closeResId);
        closeIcon.setColorFilter(Color.parseColor(COLOR_ICON_NORMAL), PorterDuff.Mode.SRC_ATOP);
        close.setImageDrawable(closeIcon);

        TextView closeText = new TextView(cordova.getActivity());
        RelativeLayout.LayoutParams closeTextParams = new RelativeLayout.LayoutParams(-2, dpToPixels(SIZE_ICON_HEIGHT));
        closeText.setLayoutParams(closeTextParams);
        closeText.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        closeText.setPadding(0, 0, 0, 0);
        closeText.setTextColor(Color.parseColor(COLOR_ICON_NORMAL));
        closeText.setTextSize(SIZE_CLOSE_TEXT);
        closeText.setId(ID_NAVBAR_CLOSE_TEXT);
        closeText.setText(CLOSE_TEXT);

        closeLayout.addView(close);
        closeLayout.addView(closeText);

        // Tints both children on press and restores them on release before closing; returning true
        // keeps the group receiving the rest of the gesture. The children are found by id on the
        // touched group, which holds them directly.
        closeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ImageButton closeIcon = (ImageButton) view.findViewById(ID_NAVBAR_CLOSE);
                        closeIcon.getDrawable().setColorFilter(Color.parseColor(COLOR_ICON_TOUCHED), PorterDuff.Mode.SRC_ATOP);
                        TextView closeText = (TextView) view.findViewById(ID_NAVBAR_CLOSE_TEXT);
                        closeText.setTextColor(Color.parseColor(COLOR_ICON_TOUCHED));
                        view.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        closeIcon = (ImageButton) view.findViewById(ID_NAVBAR_CLOSE);
                        closeIcon.getDrawable().setColorFilter(Color.parseColor(COLOR_ICON_NORMAL), PorterDuff.Mode.SRC_ATOP);
                        closeText = (TextView) view.findViewById(ID_NAVBAR_CLOSE_TEXT);
                        closeText.setTextColor(Color.parseColor(COLOR_ICON_NORMAL));
                        view.invalidate();
                        closeDialog();
                        break;
                }
                return true;
            }
        });
        return closeLayout;
    }

    /**
     * Builds the more button and, at the same time, the two popups it opens, so morePopup is
     * replaced here during construction.
     */
    private ImageButton initMoreButton() {
        ImageButton more = new ImageButton(cordova.getActivity());
        more.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams shareLayoutParams = new RelativeLayout.LayoutParams(dpToPixels(SIZE_ICON_WIDTH),
                dpToPixels(SIZE_ICON_HEIGHT));
        shareLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        more.setLayoutParams(shareLayoutParams);
        more.setPadding(0, 0, 0, 0);
        more.setBackgroundResource(R.color.inappbrowser_color_bar_background);
        more.setScaleType(ImageView.ScaleType.FIT_CENTER);
        more.setContentDescription("more Button");
        more.setId(ID_NAVBAR_MORE);

        int moreResId = activityRes.getIdentifier("inappbrowser_more", "drawable",
                cordova.getActivity().getPackageName());
        Drawable moreIcon = activityRes.getDrawable(moreResId);
        moreIcon.setColorFilter(Color.parseColor(COLOR_ICON_NORMAL), PorterDuff.Mode.SRC_ATOP);
        more.setImageDrawable(moreIcon);

        final PopupWindow backgroundPopup = initBackgroundPopup();
        this.morePopup = initMorePopup(backgroundPopup);

        // Press feedback and opening the menu are both skipped while a page loads. On release the
        // dimming background popup is shown first and the menu on top of it, offset 5 dp from the
        // right and 49 dp from the top.
        more.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!inAppWebViewManager.isLoading()) {
                            ((ImageButton) view).getDrawable().setColorFilter(Color.parseColor(COLOR_ICON_TOUCHED), PorterDuff.Mode.SRC_ATOP);
                            view.invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!inAppWebViewManager.isLoading()) {
                            ((ImageButton) view).getDrawable().setColorFilter(Color.parseColor(COLOR_ICON_NORMAL), PorterDuff.Mode.SRC_ATOP);
                            view.invalidate();
                            backgroundPopup.showAtLocation(more, Gravity.CENTER, 0, 0);
                            morePopup.showAtLocation(more, Gravity.TOP | Gravity.RIGHT, dpToPixels(5), dpToPixels(49));
                        }
                        break;
                }
                return true;
            }
        });
        return more;
    }

    /**
     * Inflates the menu layout by resource name, fills its list tagged popup_list from
     * initMoreItems and wraps it in a focusable popup that closes on an outside touch or a click
     * on its content. Its dismiss listener also dismisses the background popup, so closing the
     * menu in any of these ways clears the dimming too.
     */
    private PopupWindow initMorePopup(final PopupWindow popupBackground) {
        LayoutInflater inflater = cordova.getActivity().getLayoutInflater();
        View moreView = inflater.inflate(activityRes.getIdentifier("inappbrowser_popup_more",
                "layout", cordova.getActivity().getPackageName()), null);
        ListView listView = (ListView) moreView.findViewWithTag("popup_list");
        ArrayList<ListViewItem> items = initMoreItems();
        ListViewAdapter adapter = new ListViewAdapter(items, cordova);
        listView.setAdapter(adapter);

        final PopupWindow morePopup = new PopupWindow(moreView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        morePopup.setFocusable(true);
        morePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        morePopup.setOutsideTouchable(true);
        int animStyle = activityRes.getIdentifier("inappbrowser_popup_more_anim_style",
                "style", cordova.getActivity().getPackageName());
        morePopup.setAnimationStyle(animStyle);
        morePopup.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                morePopup.dismiss();
            }
        });
        morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupBackground.dismiss();
            }
        });
        return morePopup;
    }

    /**
     * Full-window popup shown behind the menu; it has no dismiss handling of its own and is closed
     * through the menu's dismiss listener.
     */
    private PopupWindow initBackgroundPopup() {
        LayoutInflater inflater = cordova.getActivity().getLayoutInflater();
        View backgroundView = inflater.inflate(activityRes.getIdentifier("inappbrowser_popup_background",
                "layout", cordova.getActivity().getPackageName()), null);
        final PopupWindow backgroundPopup = new PopupWindow(backgroundView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        int animStyle = activityRes.getIdentifier("inappbrowser_popup_background_anim_style",
                "style", cordova.getActivity().getPackageName());
        backgroundPopup.setAnimationStyle(animStyle);
        return backgroundPopup;
    }

    /**
     * Entries appear in this order: the two share entries, then fav, then font size. The font size
     * entry is only offered when Crosswalk is not enabled.
     */
    private ArrayList<ListViewItem> initMoreItems() {
        ArrayList<ListViewItem> list = new ArrayList<>();
        if (showForwardButton) {
            addForwardItem(list);
        }
        if (showFavButton) {
            addFavItem(list);
        }
        if (!inAppWebViewManager.isCrossWalkEnable()) {
            addFontSizeItem(list);
        }
        return list;
    }

    /**
     * Builds the font size dialog once, with the index stored in preferences as its checked row,
     * and adds a menu entry that opens it. Choosing a row passes its index, 0 to 3, to setFontSize
     * on the manager; any saving of that index is left to the manager. A Holo light dialog theme
     * is used from Honeycomb on, a plain light theme before.
     */
    private void addFontSizeItem(ArrayList<ListViewItem> list) {
        int fontsize = sharedPreferences.getInt(SP_FONT_SIZE, DEFAULT_FONT_SIZE);
        ArrayList<ListViewItem> fontSizeItems = initFontSizeItems();
        ListAdapter fontSizeAdapter = new FontSizeAdapter(fontSizeItems, cordova);
        Context context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            context = new ContextThemeWrapper(cordova.getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
            context = new ContextThemeWrapper(cordova.getActivity(), android.R.style.Theme_Light_NoTitleBar);
        }
        final AlertDialog fontSizeDialog = new AlertDialog.Builder(context)
                .setTitle(FONT_SIZE)
                .setSingleChoiceItems(fontSizeAdapter, fontsize, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        inAppWebViewManager.setFontSize(which);
                        dialog.dismiss();
                    }
                })
                .create();

        ListViewItem textsize = new ListViewItem();
        textsize.setIcon(activityRes.getDrawable(activityRes.getIdentifier("inappbrowser_size", "drawable",
                cordova.getActivity().getPackageName())));
        textsize.setText(InAppBrowserDialog.CHANGE_FONT_SIZE);
        // The menu popup is dismissed after the font dialog is shown, and its dismiss listener
        // clears the background popup as well.
        textsize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontSizeDialog.show();
                morePopup.dismiss();
            }
        });
        list.add(textsize);
    }

    /**
     * List order defines the index passed to setFontSize, small at 0 through extra large at 3; the
     * text sizes only style each row.
     */
    private ArrayList<ListViewItem> initFontSizeItems() {
        ArrayList<ListViewItem> fontSizeItems = new ArrayList<>();
        ListViewItem smaller = new ListViewItem();
        smaller.setText(InAppBrowserDialog.FONT_SIZE_SMALL);
        smaller.setTextSize(10);
        fontSizeItems.add(smaller);

        ListViewItem normal = new ListViewItem();
        normal.setText(InAppBrowserDialog.FONT_SIZE_NORMAL);
        normal.setTextSize(14);
        fontSizeItems.add(normal);

        ListViewItem larger = new ListViewItem();
        larger.setText(InAppBrowserDialog.FONT_SIZE_LARGE);
        larger.setTextSize(21);
        fontSizeItems.add(larger);

        ListViewItem largest = new ListViewItem();
        largest.setText(InAppBrowserDialog.FONT_SIZE_EXTRA_LARGE);
        largest.setTextSize(28);
        fontSizeItems.add(largest);
        return fontSizeItems;
    }

    /**
     * Adds the two share entries. Each sends its action with the page content from the manager; if
     * that content is not valid JSON, getShareContent throws, no action is sent and only the popup
     * closes.
     */
    private void addForwardItem(ArrayList<ListViewItem> list) {
        ListViewItem wxFriends = new ListViewItem();
        wxFriends.setIcon(activityRes.getDrawable(activityRes.getIdentifier("inappbrowser_share", "drawable",
                cordova.getActivity().getPackageName())));
        wxFriends.setText(SHARE_TO_FRIEND);
        wxFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    sendActionUpdate(ACTION_WECHAT, getShareContent());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                morePopup.dismiss();
            }
        });
        list.add(wxFriends);
        ListViewItem wxMoments = new ListViewItem();
        wxMoments.setIcon(activityRes.getDrawable(activityRes.getIdentifier("inappbrowser_moments", "drawable",
                cordova.getActivity().getPackageName())));
        wxMoments.setText(SHARE_TO_MOMENTS);
        wxMoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    sendActionUpdate(ACTION_MOMENTS, getShareContent());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                morePopup.dismiss();
            }
        });
        list.add(wxMoments);
    }

    /**
     * The fav entry sends its action with no content, so the event message has only a type.
     */
    private void addFavItem(ArrayList<ListViewItem> list) {
        ListViewItem fav = new ListViewItem();
        fav.setIcon(activityRes.getDrawable(activityRes.getIdentifier("inappbrowser_fav", "drawable",
                cordova.getActivity().getPackageName())));
        fav.setText(ADD_TO_FAV);
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendActionUpdate(ACTION_FAV, null);
                morePopup.dismiss();
            }
        });
        list.add(fav);
    }

    /**
     * Parses the manager's page content as a JSON object and throws JSONException when the text is
     * not one.
     */
    private JSONObject getShareContent() throws JSONException {
        return new JSONObject(inAppWebViewManager.getContent());
    }

    /**
     * Share commands registered by the page through setCustomShare, each a two-item list of the
     * argument array and the callback id; both are cleared on every page load start.
     */
    private ArrayList<Object> onMenuShareTimeLine = null;
    private ArrayList<Object> onMenuShareAppMessage = null;

    /**
     * Records a page-supplied share command for kind moments or wechat, replacing any earlier one
     * of that kind; any other kind is ignored. sendActionUpdate reads item 0 as the JSONArray and
     * item 1 as the callback id, so this order must be kept.
     */
    public void setCustomShare(JSONArray obj, String callbackId, String kind) {
        if (kind.equals(InAppBrowserDialog.ACTION_MOMENTS)) {
            onMenuShareTimeLine = new ArrayList<Object>();
            onMenuShareTimeLine.add(obj);
            onMenuShareTimeLine.add(callbackId);
        }
        if (kind.equals(InAppBrowserDialog.ACTION_WECHAT)) {
            onMenuShareAppMessage = new ArrayList<Object>();
            onMenuShareAppMessage.add(obj);
            onMenuShareAppMessage.add(callbackId);
        }
    }

    /**
     * Routes a menu action. A registered share command of the same kind is run through api.exec as
     * the yzl share function with its saved callback id and arguments, and the content argument is
     * then unused. Otherwise a Cordova event with keepCallback true is sent, for example type
     * action with message {type: fav}, or message {type: moments, content: {...}} when no share
     * command was registered.
     */
    private void sendActionUpdate(String description, JSONObject contentJson) {
        if (description.equals(ACTION_MOMENTS) && onMenuShareTimeLine != null) {
            JSONArray obj = (JSONArray) onMenuShareTimeLine.get(0);
            String callbackId = (String) onMenuShareTimeLine.get(1);
            api.exec(this, "yzl", "share", callbackId, obj);
        } else if (description.equals(ACTION_WECHAT) && onMenuShareAppMessage != null) {
            JSONArray obj = (JSONArray) onMenuShareAppMessage.get(0);
            String callbackId = (String) onMenuShareAppMessage.get(1);
            api.exec(this, "yzl", "share", callbackId, obj);
        } else {
            JSONObject obj = new JSONObject();
            try {
                obj.put("type", ACTION_EVENT);
                JSONObject message = new JSONObject();
                message.put("type", description);
                if(contentJson != null){
                    message.put("content", contentJson);
                }
                obj.put("message", message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendUpdate(obj, true);
        }
    }

    /**
     * Falls back to TITLE_DEFAULT when contentJson is null or has no header entry.
     */
    private String getTitle() {
        String contentTitle = TITLE_DEFAULT;
        if (contentJson != null) {
            contentTitle = contentJson.optString(CONTENT_HEADER, TITLE_DEFAULT);
        }
        return contentTitle;
    }

    /**
     * Sets the text directly, so it must be called on the UI thread, unlike setIdNavbarTitle.
     */
    public void resetNavbarTitle() {
        title.setText(getTitle());
    }

    /**
     * Posts the change to the UI thread, so callers on other threads, such as the title callback
     * in onPageLoadStarted, can use it.
     */
    public void setIdNavbarTitle(final String text) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                title.setText(text);
            }
        });
    }

    /**
     * The title fills the space between the close group and the more button through rules on their
     * ids, on one line with an ellipsis at the end; its size is in dip, while the close text uses
     * setTextSize's default scaled-pixel unit.
     */
    private TextView initTitleNavbar() {
        TextView title = new TextView(cordova.getActivity());
        title.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(-1, dpToPixels(SIZE_ICON_WIDTH));
        titleLayoutParams.leftMargin = dpToPixels(10);
        titleLayoutParams.rightMargin = dpToPixels(10);
        titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, ID_NAVBAR_CLOSE_LAYOUT);
        titleLayoutParams.addRule(RelativeLayout.LEFT_OF, ID_NAVBAR_MORE);
        title.setLayoutParams(titleLayoutParams);
        title.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        title.setTextColor(Color.parseColor(COLOR_ICON_NORMAL));
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SIZE_TITLE_TEXT);
        title.setId(ID_NAVBAR_TITLE);
        return title;
    }

    /**
     * Holds back and forward; the forward field is set here and later updated by
     * resetToolbarActionContainer.
     */
    private RelativeLayout initActionButtonContainer() {
        RelativeLayout actionButtonContainer = new RelativeLayout(cordova.getActivity());
        RelativeLayout.LayoutParams actionButtonContainerParams = new RelativeLayout.LayoutParams(-2, -2);
        actionButtonContainer.setLayoutParams(actionButtonContainerParams);
        actionButtonContainer.setHorizontalGravity(Gravity.LEFT);
        actionButtonContainer.setVerticalGravity(Gravity.CENTER_VERTICAL);
        actionButtonContainer.setId(ID_TOOLBAR_ACTION_CONTAINER);

        ImageButton back = initBackButton();
        this.forward = initForwardButton();

        actionButtonContainer.addView(back);
        actionButtonContainer.addView(forward);
        return actionButtonContainer;
    }

    /**
     * Back button; its release calls goBack, which closes the dialog when there is no history
     * left.
     */
    private ImageButton initBackButton() {
        ImageButton back = new ImageButton(cordova.getActivity());
        RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(dpToPixels(SIZE_ICON_WIDTH),
                dpToPixels(SIZE_ICON_HEIGHT));
        backLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
        back.setLayoutParams(backLayoutParams);
        back.setPadding(0, 0, 0, 0);
        back.setBackgroundResource(R.color.inappbrowser_color_bar_background);
        back.setScaleType(ImageView.ScaleType.FIT_CENTER);
        back.setContentDescription("Back Button");
        back.setId(ID_TOOLBAR_BACK);
        int backResId = activityRes.getIdentifier("inappbrowser_back", "drawable",
                cordova.getActivity().getPackageName());
        Drawable backIcon = activityRes.getDrawable(backResId);
        backIcon.setColorFilter(Color.parseColor(COLOR_ICON_NORMAL), PorterDuff.Mode.SRC_ATOP);
        back.setImageDrawable(backIcon);
        back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ((ImageButton) view).getDrawable().setColorFilter(Color.parseColor(COLOR_ICON_TOUCHED), PorterDuff.Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        ((ImageButton) view).getDrawable().setColorFilter(Color.parseColor(COLOR_ICON_NORMAL), PorterDuff.Mode.SRC_ATOP);
                        view.invalidate();
                        goBack();
                        break;
                }

                return true;
            }
        });
        return back;
    }

    /**
     * Starts disabled and tinted grey. A disabled view does not pass touches to its
     * OnTouchListener, so the listener only acts once resetToolbarActionContainer has enabled the
     * button after a page load stop.
     */
    private ImageButton initForwardButton() {
        ImageButton forward = new ImageButton(cordova.getActivity());
        RelativeLayout.LayoutParams forwardLayoutParams = new RelativeLayout.LayoutParams(dpToPixels(SIZE_ICON_WIDTH),
                dpToPixels(SIZE_ICON_HEIGHT));
        forwardLayoutParams.addRule(RelativeLayout.RIGHT_OF, ID_TOOLBAR_BACK);
        forwardLayoutParams.leftMargin = dpToPixels(SIZE_FORWORD_BUTTON_LEFT_MARGING);
        forward.setLayoutParams(forwardLayoutParams);
        forward.setPadding(0, 0, 0, 0);
        forward.setBackgroundResource(R.color.inappbrowser_color_bar_background);
        forward.setScaleType(ImageView.ScaleType.FIT_CENTER);
        forward.setContentDescription("Forward Button");
        forward.setId(ID_TOOLBAR_FORWARD);

        int fwdResId = activityRes.getIdentifier("inappbrowser_forward", "drawable",
                cordova.getActivity().getPackageName());
        Drawable fwdIcon = activityRes.getDrawable(fwdResId);
        fwdIcon.setColorFilter(Color.parseColor(COLOR_ICON_DISABLED), PorterDuff.Mode.SRC_ATOP);
        forward.setImageDrawable(fwdIcon);
        forward.getDrawable().setFilterBitmap(true);
        forward.setEnabled(false);
        forward.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ((ImageButton) view).getDrawable().setColorFilter(Color.parseColor(COLOR_ICON_TOUCHED), PorterDuff.Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        ((ImageButton) view).getDrawable().setColorFilter(Color.parseColor(COLOR_ICON_NORMAL), PorterDuff.Mode.SRC_ATOP);
                        view.invalidate();
                        goForward();
                        break;
                }
                return true;
            }
        });
        return forward;
    }

    /**
     * On release the manager reloads the current page; the tint is restored first.
     */
    private ImageButton initRefreshButton() {
        ImageButton refresh = new ImageButton(cordova.getActivity());
        RelativeLayout.LayoutParams refreshLayoutParams = new RelativeLayout.LayoutParams(dpToPixels(SIZE_ICON_WIDTH),
                dpToPixels(SIZE_ICON_HEIGHT));
        refreshLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        refresh.setLayoutParams(refreshLayoutParams);
        refresh.setPadding(0, 0, 0, 0);
        refresh.setBackgroundResource(R.color.inappbrowser_color_bar_background);
        refresh.setScaleType(ImageView.ScaleType.FIT_CENTER);
        refresh.setId(ID_TOOLBAR_REFRESH);

        int refreshResId = activityRes.getIdentifier("inappbrowser_refresh", "drawable",
                cordova.getActivity().getPackageName());
        Drawable refreshIcon = activityRes.getDrawable(refreshResId);
        refreshIcon.setColorFilter(Color.parseColor(COLOR_ICON_NORMAL), PorterDuff.Mode.SRC_ATOP);
        refresh.setImageDrawable(refreshIcon);
        refresh.getDrawable().setFilterBitmap(true);
        refresh.getDrawable().setDither(true);
        refresh.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ((ImageButton) view).getDrawable().setColorFilter(Color.parseColor(COLOR_ICON_TOUCHED), PorterDuff.Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        ((ImageButton) view).getDrawable().setColorFilter(Color.parseColor(COLOR_ICON_NORMAL), PorterDuff.Mode.SRC_ATOP);
                        view.invalidate();
                        inAppWebViewManager.refresh();
                        break;
                }
                return true;
            }
        });
        return refresh;
    }

    /**
     * Goes back in history when the manager can, and otherwise closes the dialog, which also sends
     * the exit event.
     */
    private void goBack() {
        if (inAppWebViewManager.canGoBack()) {
            inAppWebViewManager.goBack();
        } else if (this.isPacific && inAppWebViewManager.canGoBack()) {
            inAppWebViewManager.goBack();
        } else {
            closeDialog();
        }
    }

    /**
     * Does nothing when there is no forward history.
     */
    private void goForward() {
        if (inAppWebViewManager.canGoForward()) {
            inAppWebViewManager.goForward();
        }
    }

    private boolean getShowLocationBar() {
        return this.showLocationBar;
    }

    /**
     * Converts dp to pixels with the activity's display density and truncates: at density 1.5, 3
     * dp gives 4.5 and so 4 pixels, and 44 dp gives 66.
     */
    private int dpToPixels(int dipValue) {
        int value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipValue, cordova.getActivity().getResources().getDisplayMetrics());
        return value;
    }

    /**
     * Order matters: the static closing flag is set first so late progress callbacks are ignored,
     * dismiss runs the cleanup listener, and the exit event is sent last without keepCallback,
     * which ends the Cordova callback so no later event reaches the plugin.
     */
    public void closeDialog() {
        this.setIsDialogClosing(true);
        dismiss();
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", EXIT_EVENT);
            sendUpdate(obj, false);
        } catch (JSONException e) {
            Log.d(LOG_TAG, "Should never happen");
        }
    }

    /**
     * Sends the event with OK status.
     */
    public void sendUpdate(JSONObject obj, boolean keepCallback) {
        sendUpdate(obj, keepCallback, PluginResult.Status.OK);
    }

    /**
     * Does nothing once the callback has been released. A result sent with keepCallback false is
     * the last one, because the callback is dropped right after it.
     */
    public void sendUpdate(JSONObject obj, boolean keepCallback, PluginResult.Status status) {
        if (callbackContext != null) {
            PluginResult result = new PluginResult(status, obj);
            result.setKeepCallback(keepCallback);
            callbackContext.sendPluginResult(result);
            if (!keepCallback) {
                callbackContext = null;
            }
        }
    }

    /**
     * Request code for the chooser activity; its result goes to inAppBrowser, which can read
     * getFileUri and getUploadMessage.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * The web view's pending upload callback and the file a capture app should write to; fileUri
     * is only replaced by the next capture request.
     */
    private ValueCallback<Uri> mUploadMessage;
    private Uri fileUri;

    /**
     * Opens a system chooser for one file of acceptType, or of any type when acceptType is empty.
     * When capture is the text true, a capture intent is offered as well: video types get a video
     * recorder writing VIDEO_<millis>, audio types a sound recorder writing AUDIO_<millis>,
     * anything else the camera writing IMG_<millis>.jpg, for example IMG_12345.jpg at 12345 ms.
     * Each target lies in a RainbowInAppBrowser folder of a public storage directory, created on
     * demand.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);

        if (acceptType.isEmpty()) {
            i.setType("*/*");
        } else {
            i.setType(acceptType);
        }
        Intent chooserIntent = Intent.createChooser(i, "选择文件");

        if (capture.equals("true")) {
            Intent captureIntent;
            if (acceptType.startsWith("video/")) {
                File imageStorageDir = new File(
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES)
                        , "RainbowInAppBrowser");
                if (!imageStorageDir.exists()) {
                    imageStorageDir.mkdirs();
                }
                File file = new File(imageStorageDir + File.separator + "VIDEO_"
                        + String.valueOf(System.currentTimeMillis()));
                fileUri = Uri.fromFile(file);
                captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            } else if (acceptType.startsWith("audio/")) {
                File imageStorageDir = new File(
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_MOVIES)
                        , "RainbowInAppBrowser");
                if (!imageStorageDir.exists()) {
                    imageStorageDir.mkdirs();
                }
                File file = new File(imageStorageDir + File.separator + "AUDIO_"
                        + String.valueOf(System.currentTimeMillis()));
                fileUri = Uri.fromFile(file);
                captureIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            } else {
                File imageStorageDir = new File(
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES)
                        , "RainbowInAppBrowser");
                if (!imageStorageDir.exists()) {
                    imageStorageDir.mkdirs();
                }
                File file = new File(imageStorageDir + File.separator + "IMG_"
                        + String.valueOf(System.currentTimeMillis()) + ".jpg");
                fileUri = Uri.fromFile(file);
                captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
            // The capture intent is listed next to the content pickers in the same chooser.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
        }
        cordova.startActivityForResult(inAppBrowser, chooserIntent, InAppBrowserDialog.FILECHOOSER_RESULTCODE);
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public ValueCallback<Uri> getUploadMessage() {
        return mUploadMessage;
    }

    public void resetUploadMessage() {
        mUploadMessage = null;
    }

    /**
     * Enables and tints forward only when the manager reports forward history; called after each
     * page load stop.
     */
    private void resetToolbarActionContainer() {
        if (inAppWebViewManager.canGoForward()) {
            this.forward.setEnabled(true);
            this.forward.getDrawable().setColorFilter(Color.parseColor(COLOR_ICON_NORMAL), PorterDuff.Mode.SRC_ATOP);
        } else {
            this.forward.setEnabled(false);
            this.forward.getDrawable().setColorFilter(Color.parseColor(COLOR_ICON_DISABLED), PorterDuff.Mode.SRC_ATOP);
        }
        this.forward.invalidate();
    }

    /**
     * Shows load progress that only moves forward within one load: 0 resets the bar, a value below
     * the current one is ignored, and 100 schedules a reset after 200 ms. For example 30, then 20,
     * then 100 shows 30, keeps 30, then shows 100 and clears to 0 200 ms later.
     */
    private void setProgressBar(int progressInPercent) {
        if (progressInPercent == 0)
            progressBar.setProgress(progressInPercent);
        if (progressBar.getProgress() < progressInPercent) {
            progressBar.setProgress(progressInPercent);
            progressBar.bringToFront();
            if (progressInPercent == 100) {
                progressBarHideHandler.sendEmptyMessageDelayed(1, 200);
            }
        }
    }

    /**
     * Bound to the looper of the thread that builds the dialog; message 1 is the delayed reset
     * sent by setProgressBar and empties the bar.
     */
    Handler progressBarHideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    progressBar.setProgress(0);
                    break;
            }
        }
    };

    /**
     * Counts page load stops after a load error; reset to 0 whenever a stop finds no error
     * pending.
     */
    private int errorFinished = 0;

    private void resetErrorFinished() {
        this.errorFinished = 0;
    }

    /**
     * Pre-increments, so after a reset the first call gives 1 and false and the second gives 2 and
     * true; further calls without a reset pass 2 and stay false.
     */
    private Boolean isErrorFinished() {
        if ((++this.errorFinished) == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set by onReceivedLoadError and cleared by onPageLoadStopped on the second stop after the
     * error; while set, page starts do not fetch a new title, so the error title stays visible.
     */
    private Boolean loadError = false;

    private void setLoadError(Boolean flag) {
        this.loadError = flag;
    }

    private Boolean isLoadError() {
        return this.loadError;
    }

    public void onPageLoadStarted(String url) {
        clearShareCommand();
        String newloc = "";
        if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
            newloc = url;
        } else if (url.startsWith("tel:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                LOG.e(LOG_TAG, "Error dialing " + url + ": " + e.toString());
            }
        } else if (url.startsWith("geo:") || url.startsWith("mailto:") || url.startsWith("market:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                LOG.e(LOG_TAG, "Error with " + url + ": " + e.toString());
            }
        } else if (url.startsWith("sms:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // For sms:123?body=hi the address is 123 and the body hi; substring(4) drops the
                // sms: prefix, and the body is only taken when body is the first query parameter.
                int parmIndex = url.indexOf('?');
                if (parmIndex == -1) {
                    String address = url.substring(4);
                    intent.setData(Uri.parse("sms:" + address));
                    intent.putExtra("address", address);
                    intent.setType("vnd.android-dir/mms-sms");
                } else {
                    String address = url.substring(4, parmIndex);
                    Uri uri = Uri.parse(url);
                    String query = uri.getQuery();
                    if (query != null) {
                        if (query.startsWith("body=")) {
                            intent.putExtra("sms_body", query.substring(5));
                        }
                    }
                    intent.setData(Uri.parse("sms:" + address));
                    intent.putExtra("address", address);
                    intent.setType("vnd.android-dir/mms-sms");
                }
                context.startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                LOG.e(LOG_TAG, "Error sending sms " + url + ":" + e.toString());
            }
        } else {
            newloc = "http://" + url;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", LOAD_START_EVENT);
            obj.put("url", newloc);
            sendUpdate(obj, true);
        } catch (JSONException ex) {
            Log.d(LOG_TAG, "Should never happen");
        }

        // Skipped while the error flag is set so the error title is not overwritten; the title
        // arrives through a callback and is posted to the UI thread.
        if (!isLoadError()) {
            inAppWebViewManager.getTitle(new InAppWebViewManager.GetTitleCallback() {
                @Override
                public void onSuccess(String title) {
                    setIdNavbarTitle(title);
                }
            });
        }
    }

    /**
     * Ignores updates once closeDialog has set the static flag, so the closing dialog's bar is no
     * longer changed.
     */
    public void onProgressChanged(int progressInPercent) {
        if (!InAppBrowserDialog.getIsDialogClosing()) {
            setProgressBar(progressInPercent);
        }
    }

    /**
     * Called when a page stops loading: injects rainbow.js, advances the error recovery count,
     * refreshes the forward button and reports a loadstop event with keepCallback true.
     */
    public void onPageLoadStopped(String url) {
        injectCustomAPI();
        // With no error pending the counter stays at 0; after an error the flag survives the first
        // stop and is cleared on the second.
        if (!isLoadError()) {
            this.resetErrorFinished();
        } else {
            if (this.isErrorFinished()) {
                this.resetErrorFinished();
                this.setLoadError(false);
            }
        }
        resetToolbarActionContainer();
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", LOAD_STOP_EVENT);
            obj.put("url", url);
            sendUpdate(obj, true);
        } catch (JSONException e) {
            Log.d(LOG_TAG, "Should never happen");
        }
    }

    public Boolean onJavascriptModalDialog(String url, String message, String defaultValue, XWalkJavascriptResult result) {
        Boolean handled = false;
        if (defaultValue.startsWith("gap")) {
            if (defaultValue.startsWith("gap-iab://")) {
                String scriptCallbackId = defaultValue.substring(10);
                if (scriptCallbackId.startsWith("InAppBrowser")) {
                    PluginResult scriptResult;
                    if (message == null || message.length() == 0) {
                        scriptResult = new PluginResult(PluginResult.Status.OK, new JSONArray());
                    } else {
                        try {
                            scriptResult = new PluginResult(PluginResult.Status.OK, new JSONArray(message));
                        } catch (JSONException e) {
                            scriptResult = new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage());
                        }
                    }
                    cordovaWebView.sendPluginResult(scriptResult, scriptCallbackId);
                    result.confirm();
                    handled = true;
                }
            } else {
                LOG.w(LOG_TAG, "InAppBrowserPlugin does not support Cordova API calls: " + url + " " + defaultValue);
                result.cancel();
                handled = true;
            }
        } else {
            handleJsExec(defaultValue, message, result);
            handled = true;
        }
        return handled;
    }

    /**
     * Same rules as onJavascriptModalDialog, for the system web view's JsPromptResult; the two
     * must be kept in step.
     */
    public Boolean onJsPrompt(String url, String message, String defaultValue, JsPromptResult result) {
        Boolean handled = false;
        if (defaultValue.startsWith("gap")) {
            if (defaultValue.startsWith("gap-iab://")) {
                String scriptCallbackId = defaultValue.substring(10);
                if (scriptCallbackId.startsWith("InAppBrowser")) {
                    PluginResult scriptResult;
                    if (message == null || message.length() == 0) {
                        scriptResult = new PluginResult(PluginResult.Status.OK, new JSONArray());
                    } else {
                        try {
                            scriptResult = new PluginResult(PluginResult.Status.OK, new JSONArray(message));
                        } catch (JSONException e) {
                            scriptResult = new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage());
                        }
                    }
                    cordovaWebView.sendPluginResult(scriptResult, scriptCallbackId);
                    result.confirm();
                    handled = true;
                }
            } else {
                LOG.w(LOG_TAG, "InAppBrowserPlugin does not support Cordova API calls: " + url + " " + defaultValue);
                result.cancel();
                handled = true;
            }
        } else {
            handleJsExec(defaultValue, message, result);
            handled = true;
        }
        return handled;
    }

    /**
     * Returns true when the url was handled here and the web view must not load it. Cookies are
     * set for every non-null url before it is examined; tel opens the dialer, geo, mailto, market
     * and sms open a viewer, and yzl-wp urls are rewritten.
     */
    public boolean shouldOverrideUrlLoading(String url) {
        boolean handled = false;
        if (url != null) {
            inAppWebViewManager.setCookie(url);
            if (url.startsWith("tel:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                } catch (android.content.ActivityNotFoundException e) {
                    LOG.e(LOG_TAG, "Error dialing " + url + ": " + e.toString());
                }
                handled = true;
            } else if (url.startsWith("geo:") || url.startsWith("mailto:") || url.startsWith("market:") || url.startsWith("sms:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                } catch (android.content.ActivityNotFoundException e) {
                    LOG.e(LOG_TAG, "Error with " + url + ": " + e.toString());
                }
                handled = true;
            } else {
                if (url.startsWith(CONFIG_RESULT_HEADER_YZL_WP + "://")) {
                    try {
                        // The token keeps its leading "/" after "yzl-wp:/"
                        overrideWebappToken = url.substring(CONFIG_RESULT_HEADER_YZL_WP.length() + 2);
                        String s = this.contentJson.getString(CONTENT_WEB_APP_URL) +
                                url.substring(CONFIG_RESULT_HEADER_YZL_WP.length() + 2);
                        inAppWebViewManager.load(s, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handled = true;
                }
            }
        }
        return handled;
    }

    /**
     * Last yzl-wp path seen, with its leading slash; when set, getAuthUri uses it in place of
     * originUrl.
     */
    private String overrideWebappToken;

    /**
     * Shows the error title, raises the error flag and reports loaderror with ERROR status,
     * keeping the callback so later events still arrive.
     */
    public void onReceivedLoadError(int errorCode, String description, String failingUrl) {
        setIdNavbarTitle(TITLE_ERROR);
        this.setLoadError(true);
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", LOAD_ERROR_EVENT);
            obj.put("url", failingUrl);
            obj.put("code", errorCode);
            obj.put("message", description);
            sendUpdate(obj, true, PluginResult.Status.ERROR);
        } catch (JSONException e) {
            Log.d(LOG_TAG, "Should never happen");
        }
    }

    /**
     * Serves downloaded files to the page: a url equal to a download's local id is answered from
     * the saved file, with its mime type from Cordova's FileHelper. The encoding is the default
     * charset name of an InputStreamReader over the file, not one read from its content. No match,
     * or a missing file, returns null and the web view loads the request itself.
     */
    public WebResourceResponse shouldInterceptLoadRequest(String url) {
        DownloadManager downloadManager = ApiService.getDownloadManager(context);
        DownloadInfo downloadInfo = downloadManager.getDownloadInfoByLocalId(url);
        if (downloadInfo != null) {
            String filePath = downloadInfo.getFileSavePath();
            try {
                String mimetype = FileHelper.getMimeType(filePath, this.cordova);
                InputStream is = new FileInputStream(filePath);
                InputStreamReader isr = new InputStreamReader(is);
                String encoding = isr.getEncoding();
                WebResourceResponse response = new WebResourceResponse(mimetype, encoding, is);
                return response;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Hides the bars with animations and sets the window full screen flag; each bar becomes GONE
     * only when its animation ends. A bar the page already hid is not animated, and the toolbar is
     * only touched under the condition with which initMain attached it. Does nothing when already
     * in full screen mode.
     */
    public void enterFullScreen() {
        if (!isFullScreenMode) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    final RelativeLayout navbar = (RelativeLayout) main.findViewById(ID_NAVBAR);
                    final RelativeLayout toolbar = (RelativeLayout) main.findViewById(ID_TOOLBAR);
                    Animation navbarAnimation = AnimationUtil.getHideController(0).getAnimation();
                    navbarAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            navbar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    Animation toolbarAnimation = AnimationUtil.getHideController(1).getAnimation();
                    toolbarAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            toolbar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    if (isNavigationBarShown) {
                        navbar.startAnimation(navbarAnimation);
                    }
                    if (!isPacific && getShowLocationBar()) {
                        if (isToolBarShown) {
                            toolbar.startAnimation(toolbarAnimation);
                        }
                    }
                    isFullScreenMode = true;
                }
            });

        }
    }

    /**
     * Clears the full screen flag and shows each bar again only if the page had it shown before;
     * the navbar show animation runs even when the bar stays hidden.
     */
    public void exitFullScreen() {
        if (isFullScreenMode) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    final RelativeLayout navbar = (RelativeLayout) main.findViewById(ID_NAVBAR);
                    final RelativeLayout toolbar = (RelativeLayout) main.findViewById(ID_TOOLBAR);
                    navbar.startAnimation(AnimationUtil.getShowController(0).getAnimation());
                    if (isNavigationBarShown) {
                        navbar.setVisibility(View.VISIBLE);
                    }
                    // In pacific mode the toolbar is never added to the layout
                    if (!isPacific && getShowLocationBar()) {
                        toolbar.startAnimation(AnimationUtil.getShowController(1).getAnimation());
                        if (isToolBarShown) {
                            toolbar.setVisibility(View.VISIBLE);
                        }
                    }
                    isFullScreenMode = false;
                }
            });
        }
    }

    /**
     * Local file server, started on demand and stopped by the dismiss listener.
     */
    private LocalFileServer localVideoServer;

    /**
     * Starts the server once; a start failure leaves the field null, so a later call tries again.
     */
    public void startLocalServer() {
        if (localVideoServer == null) {
            localVideoServer = new LocalFileServer(context);
            try {
                localVideoServer.start();
            } catch (IOException e) {
                e.printStackTrace();
                localVideoServer = null;
            }
        }
    }

    /**
     * Gives the contentJson uid or UID_NULL; handleJsExec rejects calls while it equals UID_NULL.
     */
    public String getUid() {
        String uid = UID_NULL;
        if (contentJson != null) {
            uid = contentJson.optString(CONTENT_UID, UID_NULL);
        }
        return uid;
    }

    /**
     * Reads the local video page from assets in 1024-character chunks and replaces each VIDEO_PATH
     * placeholder with path. On a read error the text gathered so far, possibly empty, is still
     * used.
     */
    private String initLocalVideoHtml(String path) {
        InputStream is = null;
        StringBuilder out = new StringBuilder();
        try {
            is = context.getAssets().open("localvideo/localVideo.html");
            InputStreamReader inputReader = new InputStreamReader(is, "UTF-8");
            final char[] buffer = new char[1024];
            while (true) {
                int rsz = inputReader.read(buffer, 0, buffer.length);
                if (rsz < 0)
                    break;
                out.append(buffer, 0, rsz);
            }
            inputReader.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String html = out.toString();
        html = html.replace("VIDEO_PATH", path);
        return html;
    }

    /**
     * Reads rainbow.js from assets and injects it through the plugin on every page stop, so each
     * loaded page receives it; on a read error whatever text was read is injected.
     */
    private void injectCustomAPI() {
        String jsPath = "rainbow.js";
        InputStream is = null;
        StringBuilder out = new StringBuilder();
        try {
            is = context.getAssets().open(jsPath);
            InputStreamReader inputReader = new InputStreamReader(is, "UTF-8");
            final char[] buffer = new char[1024];
            while (true) {
                int rsz = inputReader.read(buffer, 0, buffer.length);
                if (rsz < 0)
                    break;
                out.append(buffer, 0, rsz);
            }
            inputReader.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String js = out.toString();
        this.inAppBrowser.injectDeferredObject(js, null);
    }

    /*
     * Posts the app id and url to the host's config endpoint. Any failure
     * without a server answer yields a client error result.
     */
    private JSONObject sendAuthRequest(String appId, String uri) {
        JSONObject result = null;
        CookieManager cookieManager = CookieManager.getInstance();
        try {
            // The host comes from contentJson; without one no request is made and the finally
            // block supplies the client error result.
            String host = this.contentJson != null && this.contentJson.has(CONTENT_HOST)
                    ? this.contentJson.optString(CONTENT_HOST) : null;

            if (host != null) {
                // Blocking network I/O on the calling thread; checkAuthConfig calls this from its
                // own worker thread. The cookies the web view holds for the host are sent along.
                HttpURLConnection httpconn = (HttpURLConnection) new URL("https://" + host + "/" + CONFIG_PATH).openConnection();
                httpconn.setDoOutput(true);
                httpconn.setDoInput(true);
                httpconn.setRequestProperty("Content-Type", "application/json");
                httpconn.setRequestProperty("User-agent", InAppWebViewManager.RAINBOW_USER_AGENT);
                httpconn.setRequestProperty("Cookie", cookieManager.getCookie(host));
                httpconn.setRequestProperty("Accept", "application/json");
                httpconn.setRequestMethod("POST");
                httpconn.connect();
                // The body is a JSON object holding url and appid, written after connect.
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("url", uri);
                jsonParam.put("appid", appId);
                DataOutputStream wr = new DataOutputStream(httpconn.getOutputStream());
                wr.writeBytes(jsonParam.toString());
                wr.flush();
                wr.close();
                StringBuilder sb = new StringBuilder();
                // A 200 body must be a JSON object; if it is not, the parse throws, result stays
                // null and the client error is returned. Any other status gives errcode -6.
                if (httpconn.getResponseCode() == 200) {
                    String inputLine;
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpconn.getInputStream(), "utf-8"));
                    try {
                        while ((inputLine = br.readLine()) != null) {
                            sb.append(inputLine + "\n");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            br.close();
                        } catch (IOException ignored) {
                        }
                    }
                    result = new JSONObject(sb.toString());
                } else {
                    result = new JSONObject();
                    result.put(RESULT_ERRCODE, RESULT_ERRCODE_SERVER_ERROR);
                    result.put(RESULT_ERRMSG, RESULT_ERRMSG_SERVER_ERROR);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Reached with null only after an exception or when there was no host; errcode -5 is
            // filled in, so the method never returns null.
            if (result == null) {
                result = new JSONObject();

                try {
                    result.put(RESULT_ERRCODE, RESULT_ERRCODE_CLIENT_ERROR);
                    result.put(RESULT_ERRMSG, RESULT_ERRMSG_CLIENT_ERROR);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        return result;
    }

    private String getAuthUri(String url) {
        String originUrl = null;
        String host = null;
        String authUri = url;
        if (this.contentJson != null
                && this.contentJson.has(CONTENT_ORIGIN_URL)
                && this.contentJson.has(CONTENT_HOST)) {
            originUrl = this.contentJson.optString(CONTENT_ORIGIN_URL);
            host = this.contentJson.optString(CONTENT_HOST);
        }
        if (!TextUtils.isEmpty(overrideWebappToken)) {
            originUrl = overrideWebappToken;
        }
        Uri uri = Uri.parse(url);
        if (!TextUtils.isEmpty(originUrl)
                && !TextUtils.isEmpty(host)
                && host.replace("conn", "webapp").equals(uri.getHost())) {

            authUri = CONFIG_RESULT_HEADER_YZL_WP + ":/" + originUrl;
        }
        return authUri;

    }

    /**
     * Handles the yzl config call off the calling thread. The page url is read before the thread
     * starts; the thread sends appId from the first argument object with the auth url. errcode 0
     * stores the app id, which unlocks other calls in handleJsExec, and resolves the callback with
     * the server reply; any other reply, including one without errcode, rejects with that reply. A
     * missing appId rejects with a JSON error.
     */
    private void checkAuthConfig(final String callbackId, final JSONArray arguments) {
        final String url = inAppWebViewManager.getUrl();
        new Thread(new Runnable() {
            public void run() {
                try {

                    String appid = arguments.getJSONObject(0).getString("appId");
                    String uri = getAuthUri(url);
                    JSONObject result = sendAuthRequest(appid, uri);
                    if (result.has(RESULT_ERRCODE)) {
                        int errCode = result.getInt(RESULT_ERRCODE);
                        if (errCode == 0) {
                            appId = appid;
                            jsSuccessCallback(callbackId, result, false);
                            return;
                        }
                    }
                    jsErrorCallback(callbackId, Config.Status.ERROR, result, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsErrorCallback(callbackId, Config.Status.JSON_EXCEPTION, "JSON Error", false);
                }
            }
        }).start();
    }

    // Parses yzl://<...>/callbackId/service/func and dispatches the call
    private void handleJsExec(String url, String args, XWalkJavascriptResult result) {
        String callbackId = "";
        String service;
        String func;
        JSONArray arguments;
        try {
            String[] pathCompents = url.substring("yzl".length() + 3).split("/");
            callbackId = pathCompents[1];
            service = pathCompents[2];
            func = pathCompents[3];
            arguments = new JSONArray(args);
        } catch (Exception e) {
            Log.w(LOG_TAG, e.getLocalizedMessage());
            jsErrorCallback(callbackId, Config.Status.INSTANTIATION_EXCEPTION,
                    String.format("convert arguments error: %s", e.getMessage()), false);
            result.confirmWithResult("");
            return;
        }
        // config answers the prompt at once with an empty string, the real answer arriving later
        // through the callback. Every other function needs an earlier successful config and a
        // known uid.
        if (func.equals("config")) {
            checkAuthConfig(callbackId, arguments);
            result.confirmWithResult("");
        } else if (appId == null || getUid().equals(UID_NULL)) {
            jsErrorCallback(callbackId, Config.Status.ILLEGAL_ACCESS_EXCEPTION, "you should config first", false);
            result.confirmWithResult("");
        } else {
            // appId and uid are appended as the last two arguments, after the page's own; the
            // api's synchronous return, or an empty string for null, answers the prompt.
            arguments.put(appId);
            arguments.put(getUid());
            String ret = api.exec(this, service, func, callbackId, arguments);
            if (ret == null) {
                ret = "";
            }
            result.confirmWithResult(ret);
        }

    }

    /**
     * Same parsing and dispatch as the overload above, answering through JsPromptResult.confirm
     * instead.
     */
    private void handleJsExec(String url, String args, JsPromptResult result) {
        String callbackId = "";
        String service;
        String func;
        JSONArray arguments;
        try {
            String[] pathCompents = url.substring("yzl".length() + 3).split("/");
            callbackId = pathCompents[1];
            service = pathCompents[2];
            func = pathCompents[3];
            arguments = new JSONArray(args);
        } catch (Exception e) {
            Log.w(LOG_TAG, e.getLocalizedMessage());
            jsErrorCallback(callbackId, Config.Status.INSTANTIATION_EXCEPTION,
                    String.format("convert arguments error: %s", e.getMessage()), false);
            result.confirm("");
            return;
        }
        if (func.equals("config")) {
            checkAuthConfig(callbackId, arguments);
            result.confirm("");

        } else if (appId == null || getUid().equals(UID_NULL)) {
            jsErrorCallback(callbackId, Config.Status.ILLEGAL_ACCESS_EXCEPTION, "you should config first", false);
            result.confirm("");
        } else {
            arguments.put(appId);
            arguments.put(getUid());
            String ret = api.exec(this, service, func, callbackId, arguments);
            if (ret == null) {
                ret = "";
            }
            result.confirm(ret);
        }

    }

    /**
     * Resolves a page callback by injecting yzl.callbackSuccess with the quoted id and an object
     * holding keepCallback, the OK status code and message; id cb1 with keepCallback false gives
     * yzl.callbackSuccess("cb1", {"keepCallback":false,...}). If message cannot be put into the
     * JSON, a JSON_EXCEPTION error callback is sent instead. Nothing is injected while
     * inAppBrowser is null.
     */
    public void jsSuccessCallback(String callbackId, Object message, boolean isKeep) {
        String jsonMessage = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("keepCallback", isKeep);
            obj.put("status", Config.Status.OK.getCode());
            obj.put("message", message);
            jsonMessage = obj.toString();
        } catch (JSONException e) {
            Log.w(LOG_TAG, e.getLocalizedMessage());
            jsErrorCallback(callbackId, Config.Status.JSON_EXCEPTION, message, isKeep);
            return;
        }
        String js = String.format("yzl.callbackSuccess(%s, %s)", JSONObject.quote(callbackId), jsonMessage);
        if (inAppBrowser != null) {
            inAppBrowser.injectDeferredObject(js, null);
        }
    }

    /**
     * Same shape as the success callback, through yzl.callbackError with the given status. The
     * leading and trailing semicolons keep the injected statement apart from surrounding script,
     * and a fixed fallback object is used when building the JSON fails.
     */
    public void jsErrorCallback(String callbackId, Config.Status status, Object message, boolean isKeep) {
        String jsonMessage = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("keepCallback", isKeep);
            obj.put("status", status.getCode());
            obj.put("message", message);
            jsonMessage = obj.toString();
        } catch (JSONException e) {
            Log.w(LOG_TAG, e.getLocalizedMessage());
            jsonMessage = String.format("{'keepCallback': %s, 'status': 8, 'message': 'jsonError'}", isKeep);
        }
        String js = String.format(";yzl.callbackError(%s, %s);", JSONObject.quote(callbackId), jsonMessage);
        if (inAppBrowser != null) {
            inAppBrowser.injectDeferredObject(js, null);
        }
    }

    /**
     * With no browser attached it only dismisses, without an exit event; otherwise it leaves full
     * screen mode and closes through closeDialog.
     */
    public void closeWindow() {
        if (inAppBrowser == null) {
            dismiss();
        } else {
            if (isFullScreenMode) {
                exitFullScreen();
            }
            closeDialog();
        }
    }

    /**
     * Ignored in full screen mode, where exitFullScreen decides visibility; the flag changes on
     * the UI thread together with the view.
     */
    public void showNavigationBar() {
        if (!isNavigationBarShown && !isFullScreenMode) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout navbar = (RelativeLayout) main.findViewById(ID_NAVBAR);
                    navbar.startAnimation(AnimationUtil.getShowController(0).getAnimation());
                    navbar.setVisibility(View.VISIBLE);
                    isNavigationBarShown = true;
                }
            });
        }
    }

    /**
     * The navbar becomes GONE only when its hide animation ends, but the flag changes right away,
     * so a show call is accepted during the animation.
     */
    public void hideNavigationBar() {
        if (isNavigationBarShown && !isFullScreenMode) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final RelativeLayout navbar = (RelativeLayout) main.findViewById(ID_NAVBAR);
                    Animation navbarAnimation = AnimationUtil.getHideController(0).getAnimation();
                    navbarAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            navbar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    navbar.startAnimation(navbarAnimation);
                    isNavigationBarShown = false;
                }
            });
        }
    }

    /**
     * Acts only when initMain attached the toolbar, since otherwise the id lookup finds nothing.
     */
    public void showToolBar() {
        if (!isPacific && getShowLocationBar()) {
            if (!isToolBarShown && !isFullScreenMode) {
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout toolbar = (RelativeLayout) main.findViewById(ID_TOOLBAR);
                        toolbar.startAnimation(AnimationUtil.getShowController(1).getAnimation());
                        toolbar.setVisibility(View.VISIBLE);
                        isToolBarShown = true;
                    }
                });
            }
        }
    }

    /**
     * Guarded like showToolBar; the toolbar becomes GONE at the end of its hide animation.
     */
    public void hideToolBar() {
        if (!isPacific && getShowLocationBar()) {
            if (isToolBarShown && !isFullScreenMode) {
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final RelativeLayout toolbar = (RelativeLayout) main.findViewById(ID_TOOLBAR);
                        Animation toolbarAnimation = AnimationUtil.getHideController(1).getAnimation();
                        toolbarAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                toolbar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        toolbar.startAnimation(toolbarAnimation);
                        isToolBarShown = false;
                    }
                });
            }
        }
    }

    /**
     * Forgets both registered share commands so a new page does not inherit the previous page's
     * handlers.
     */
    private void clearShareCommand() {
        onMenuShareAppMessage = null;
        onMenuShareTimeLine = null;
    }

}
