package com.telnevio.rainbow.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.NavigationHelper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnevio.pontos.jssdk.ApiConfig;
import com.telnevio.pontos.jssdk.ApiHelper;
import com.telnevio.rainbow.common.model.InAppBrowserFeatures;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.login.presenter.LoginActivity;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part for the browser tests: logs in, opens the browser screen the way the app's callers
 * do, and plays what Robolectric's WebView lacks: the engine's page events and the page's script,
 * which calls the JS API through the app's prompt bridge ("yzl://1/CALLBACK_ID/yzl/ACTION") and
 * reads the callbacks the app evaluates back into the page.
 */
public class BrowserHost {
    public final Application app;
    public final StubServer server;
    public Activity screen;
    public WebView webView;
    /** Every script the app evaluated in the page, oldest first. */
    public final List<String> evaluated = new ArrayList<>();
    private String lastSeen;
    private int seq;

    public BrowserHost(Application app, StubServer server) {
        this.app = app;
        this.server = server;
        StartApp.useServer(app, server.baseUrl());
    }

    /**
     * The user starts the app: a new user pages through the first-run guide and logs in on the
     * log-in screen; a user whose account the app keeps is logged in by the app itself. Returns the
     * screen the app shows then (the main screen).
     */
    public Activity logIn(String user, String password) throws Exception {
        Activity top = StartApp.launch(app, 8);
        Dialog guide = ShadowDialog.getLatestDialog();
        if (guide != null && guide.isShowing() && guide.findViewById(R.id.advert_dialog_viewpager) != null) {
            ViewPager pages = (ViewPager) guide.findViewById(R.id.advert_dialog_viewpager);
            pages.setCurrentItem(pages.getAdapter().getCount() - 1);
            guide.findViewById(R.id.button_enter).performClick();
            StartApp.idle();
            top = StartApp.start(shadowOf(app).getNextStartedActivity());
        }
        if (top instanceof LoginActivity) {
            ((EditText) top.findViewById(R.id.edit_text_username)).setText(user);
            ((EditText) top.findViewById(R.id.edit_text_password)).setText(password);
            top.findViewById(R.id.button_login).performClick();
            waitFor(() -> server.store().hasSession(user), "log-in");
            StartApp.idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            top = next == null ? top : StartApp.start(next);
        }
        waitFor(() -> server.store().hasSession(user), "log-in");
        return top;
    }

    /** Opens url as the web-app grid does from caller, and starts the screen the router asks for. */
    public Activity open(Activity caller, String url, InAppBrowserFeatures features) throws Exception {
        NavigationHelper.getInstance().openInAppBrowser(caller, url, 3, features);
        return start(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Alice logs in, opens the web app with that token from the web-app grid, the page loads and
     * configures the JS API with its app id (the server's consent), as every JS API page does first.
     */
    public Activity openWebApp(String token) throws Exception {
        Activity home = logIn("alice", "abc123");
        InAppBrowserFeatures features = new InAppBrowserFeatures();
        features.setEnableForward(true);
        open(home, "/" + token, features);
        loadPage();
        Answer config = call("config", new JSONObject().put("appId", token));
        if (!config.ok) {
            throw new AssertionError("config refused: " + config);
        }
        return screen;
    }

    /** Starts a browser screen intent and waits until its engine was asked to load a page. */
    public Activity start(Intent intent) throws Exception {
        screen = StartApp.start(intent);
        webView = find(screen.getWindow().getDecorView(), WebView.class);
        lastSeen = shadowOf(webView).getLastEvaluatedJavascript();
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null, "page load");
        return screen;
    }

    public String pageUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * The engine loads the page: it fetches it from the server, reports start, title and finish to
     * the app's clients, and then runs the bridge's page script, which reports the page's content.
     */
    public String loadPage() throws Exception {
        String url = pageUrl();
        String html = fetch(url);
        Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
        Matcher img = Pattern.compile("<img[^>]*src=\"([^\"]*)\"").matcher(html);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, title.find() ? title.group(1) : "");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        waitFor(() -> evaluated.contains(ApiHelper.getPageScript()), "the bridge's page script");
        JSONObject content = new JSONObject().put("title", title.find(0) ? title.group(1) : "").put("desc", "")
                .put("picurl", img.find() ? new URL(new URL(url), img.group(1)).toString() : "").put("body", "");
        prompt(new JSONArray().put(content).toString(), ApiConfig.getScheme() + "1/0/" + ApiHelper.EVENT_SERVICE + "/" + ApiHelper.EVENT_PAGE_CONTENT);
        pump();
        return html;
    }

    /** The user long-presses a picture of the page; the bridge's page script reports it. */
    public void longPressImage(String src) throws Exception {
        prompt(new JSONArray().put(new JSONObject().put("url", src)).toString(),
                ApiConfig.getScheme() + "1/0/" + ApiHelper.EVENT_SERVICE + "/" + ApiHelper.EVENT_LONG_PRESS);
        pump();
    }

    /** The page's script calls yzl.ACTION(args) through the prompt bridge; returns the first callback. */
    public Answer call(String action, Object... args) throws Exception {
        return answer(send(action, args));
    }

    /** Sends the call and returns its callback id, for calls answered later. */
    public String send(String action, Object... args) {
        String id = "cb" + (++seq);
        JSONArray array = new JSONArray();
        for (Object a : args) {
            array.put(a);
        }
        prompt(array.toString(), ApiConfig.getScheme() + "1/" + id + "/yzl/" + action);
        return id;
    }

    /** The first callback for id that the app evaluated in the page, waiting for it. */
    public Answer answer(String id) throws Exception {
        return answer(id, 0);
    }

    /** The n-th callback (from 0) for id, waiting for it. */
    public Answer answer(String id, int n) throws Exception {
        String quoted = JSONObject.quote(id) + ", ";
        waitFor(() -> answers(quoted).size() > n, "callback " + n + " of " + id);
        return new Answer(answers(quoted).get(n));
    }

    /** The callback for id that ends the call (keepCallback false), waiting for it. */
    public Answer last(String id) throws Exception {
        String quoted = JSONObject.quote(id) + ", ";
        waitFor(() -> {
            for (String js : answers(quoted)) {
                if (js.contains("\"keepCallback\":false")) {
                    return true;
                }
            }
            return false;
        }, "the last callback of " + id);
        for (String js : answers(quoted)) {
            if (js.contains("\"keepCallback\":false")) {
                return new Answer(js);
            }
        }
        throw new AssertionError(id);
    }

    /** The device's active network (the host's part: Robolectric's device has none chosen by the app). */
    public void network(int type, int subtype) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, type, subtype, true, android.net.NetworkInfo.State.CONNECTED));
    }

    private List<String> answers(String quoted) {
        List<String> out = new ArrayList<>();
        for (String js : evaluated) {
            if (js.contains(quoted)) {
                out.add(js);
            }
        }
        return out;
    }

    private void prompt(String message, String defaultValue) {
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, pageUrl(), message, defaultValue, result);
    }

    /** The page navigates to url (a link tap): what the app's WebViewClient decides. */
    public boolean navigate(final String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(url));
    }

    /** The engine asks the app's client before it fetches url: the text the app answers with, null when it goes to the network. */
    public String intercept(String url) throws Exception {
        android.webkit.WebResourceResponse response = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request(url));
        return response == null ? null : new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    /** Opens the screen's "more" menu and taps the item with that text; false when it is not offered. */
    public boolean menu(String text) {
        View content = openMenu();
        if (content == null || !tapItem(content, text)) {
            if (content != null) {
                shadowOf(app).getLatestPopupWindow().dismiss();
            }
            return false;
        }
        pump();
        return true;
    }

    /** Taps the row showing text in a list (a menu, a dialog's list), as a user taps it. */
    public static boolean tapItem(View root, String text) {
        ListView list = find(root, ListView.class);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (findText(item, text) != null) {
                return item.hasOnClickListeners() ? item.performClick() : list.performItemClick(item, i, i);
            }
        }
        return false;
    }

    /** The texts of the items the "more" menu offers now (empty while the button is off). */
    public List<String> menuItems() {
        List<String> out = new ArrayList<>();
        View content = openMenu();
        if (content != null) {
            ListView list = find(content, ListView.class);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text_view_text)).getText().toString());
            }
            shadowOf(app).getLatestPopupWindow().dismiss();
        }
        return out;
    }

    /** Taps the toolbar's "more" button as a user can: only while it is shown and enabled. */
    private View openMenu() {
        View more = screen.findViewById(R.id.tools_bar_image_view_more);
        if (more.getVisibility() != View.VISIBLE || !more.isEnabled()) {
            return null;
        }
        more.performClick();
        pump();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView() : null;
    }

    /** Taps the view that shows text (its nearest clickable ancestor), as a user taps a label. */
    public static boolean tap(View root, String text) {
        TextView label = findText(root, text);
        for (View v = label; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                return v.performClick();
            }
        }
        return false;
    }

    public static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.getVisibility() == View.VISIBLE) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public String title() {
        return ((TextView) screen.findViewById(R.id.tools_bar_text_view_title)).getText().toString();
    }

    /** Runs the main looper task by task (noting each script evaluated in the page) until cond holds. */
    public void waitFor(BooleanSupplier cond, String what) {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; evaluated: " + evaluated
                        + "; server requests: " + server.store().requests() + "; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            step();
        }
    }

    /** Lets what is due now and background work settle (about half a second). */
    public void pump() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    private void step() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        if (!looper.isIdle()) {
            looper.runOneTask();
        } else {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // time goes on; what falls due then runs task by task above
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        }
        if (webView != null) {
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && js != lastSeen) {
                evaluated.add(js);
                lastSeen = js;
            }
        }
    }

    /**
     * Puts a WeChat app on the device (the share stand-in hands requests to it only when it is
     * installed and new enough).
     */
    public void installWeChat() {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new android.os.Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x21020001);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The share request the app handed to WeChat, waiting for it. */
    public Intent weChatRequest() {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        }, "a request to WeChat");
        return found[0];
    }

    /** WeChat answers a share request the way it does: it starts PACKAGE.wxapi.WXEntryActivity. */
    public Activity weChatAnswers(Intent request, int errCode) throws Exception {
        Intent answer = new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity");
        android.content.pm.ActivityInfo entryInfo = app.getPackageManager().resolveActivity(answer, 0).activityInfo;
        answer.setClassName(app, entryInfo.targetActivity != null ? entryInfo.targetActivity : entryInfo.name);
        answer.putExtra("_wxapi_command_type", request.getIntExtra("_wxapi_command_type", 0));
        answer.putExtra("_wxapi_baseresp_errcode", errCode);
        answer.putExtra("_wxapi_baseresp_transaction", request.getStringExtra("_wxapi_basereq_transaction"));
        Activity entry = org.robolectric.Robolectric.buildActivity(com.telnevio.rainbow.cordova.wxapi.WXEntryActivity.class, answer).setup().get();
        pump();
        return entry;
    }

    /** A PNG picture of a QR code holding text (needs Robolectric's native graphics). */
    public static byte[] qrPng(String text) throws Exception {
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? android.graphics.Color.BLACK : android.graphics.Color.WHITE);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    public static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** One callback the app evaluated in the page: yzl.callbackSuccess / yzl.callbackError(id, {status, message, keepCallback}). */
    public static class Answer {
        public final boolean ok;
        public final JSONObject json;

        Answer(String js) throws Exception {
            ok = js.contains("yzl.callbackSuccess(");
            json = new JSONObject(js.substring(js.indexOf(", {") + 2, js.lastIndexOf(')')));
        }

        public int status() {
            return json.optInt("status");
        }

        public JSONObject message() {
            return json.optJSONObject("message");
        }

        public String text() {
            return json.optString("message");
        }

        @Override
        public String toString() {
            return (ok ? "success " : "error ") + json;
        }
    }
}
