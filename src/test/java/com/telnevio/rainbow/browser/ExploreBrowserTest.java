package com.telnevio.rainbow.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.NavigationHelper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.telnevio.rainbow.common.model.InAppBrowserFeatures;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ExploreBrowserTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        StartApp.useServer(app, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = find(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    static void dump(View v, String ind) {
        System.out.println("VIEW " + ind + v.getClass().getName() + (v instanceof WebView ? " url=" + shadowOf((WebView) v).getLastLoadedUrl() : "") + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        rx.plugins.RxJavaHooks.setOnError(e -> { System.out.println("RXERR"); e.printStackTrace(System.out); });
        NavigationHelper.getInstance().openLogin();
        Activity login = StartApp.start(shadowOf(app).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.edit_text_username)).setText("alice");
        ((EditText) login.findViewById(R.id.edit_text_password)).setText("abc123");
        login.findViewById(R.id.button_login).performClick();
        StartApp.idle();
        System.out.println("LOGIN TEXTS " + StartApp.texts(StartApp.screen(login)) + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("REQS " + server.store().requests());
        Intent h = shadowOf(app).getNextStartedActivity();
        Activity home = h == null ? login : StartApp.start(h);
        Intent n;
        while ((n = shadowOf(app).getNextStartedActivity()) != null) System.out.println("STARTED " + n);
        InAppBrowserFeatures features = new InAppBrowserFeatures();
        features.setEnableForward(true);
        NavigationHelper.getInstance().openInAppBrowser(home, "/helios", 3, features);
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + next.getExtras());
        try {
            Object r = android.support.v7.ApiClient.getInstance().checkUrl(next.getStringExtra("url"), 3).toBlocking().first();
            System.out.println("CHECK " + new com.google.gson.Gson().toJson(r));
        } catch (Throwable t) { System.out.println("CHECKERR"); t.printStackTrace(System.out); }
        Activity browser = StartApp.start(next);
        System.out.println("TEXTS " + StartApp.texts(StartApp.screen(browser)));
        StartApp.idle(); StartApp.idle();
        System.out.println("FRAGS " + ((android.support.v7.app.AppCompatActivity) browser).getSupportFragmentManager().getFragments());
        dump(browser.getWindow().getDecorView(), "");
        WebView wv = find(browser.getWindow().getDecorView());
        System.out.println("WV " + wv + " url " + (wv == null ? null : shadowOf(wv).getLastLoadedUrl()));
        System.out.println("REQS " + server.store().requests());
        Object chrome = shadowOf(wv).getWebChromeClient();
        Object client = shadowOf(wv).getWebViewClient();
        System.out.println("CLIENTS " + chrome + " " + client + " evaluated " + shadowOf(wv).getLastEvaluatedJavascript());
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) System.out.println("STARTED " + i);
    }
}
