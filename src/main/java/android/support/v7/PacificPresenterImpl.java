package android.support.v7;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.telnevio.rainbow.common.model.InAppBrowserFeatures;
import com.telnevio.rainbow.common.network.response.CheckUrlResponse;

import rx.functions.Action1;

/**
 * Presenter of the work tab (PacificFragment): shows the "pacific" web app in an embedded browser fragment
 * (made by the browser service), hands it activity and permission results, and handles the back
 * and home buttons of the tab.
 */
class PacificPresenterImpl implements PacificPresenter {

    /**
     * Start page of the tab: the web app with the token "pacific" on the connected server.
     */
    private static final String HOME_URL = "yzl-wp://pacific";

    /**
     * Request type passed to the browser with the page, the same as for web apps opened from the
     * web app tab.
     */
    private static final int TYPE_WEBAPP = 3;

    private final PacificView view;
    private FragmentActivity activity;
    private Fragment browserFragment;

    PacificPresenterImpl(PacificView view) {
        this.view = view;
    }

    @Override
    public void attach(Activity activity) {
        this.activity = (FragmentActivity) activity;
    }

    @Override
    public void start() {
        loadHome();
    }

    /**
     * A new browser at the start page replaces the one shown; nothing happens while the browser
     * service is not available.
     */
    private void loadHome() {
        if (activity == null) {
            return;
        }
        InAppBrowserFeatures features = new InAppBrowserFeatures();
        features.setEnableForward(true);
        Bundle args = new Bundle();
        // as the router hands web-app links to the browser: on the connected server
        args.putString("url", GlobalConfig.connUrl + "/webapp" + HOME_URL.substring("yzl-wp://".length() - 1));
        args.putInt("type", TYPE_WEBAPP);
        args.putString("features", new Gson().toJson(features));

        Fragment fragment = BrowserHelper.createFragment(args);
        if (fragment != null) {
            browserFragment = fragment;
            view.setFeatures(features);
            ((BrowserPresenter) fragment).attachView(view);
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(view.getContainerId(), fragment)
                    .commitAllowingStateLoss();
            checkUrl((BrowserPresenter) fragment, args);
        }
    }

    /**
     * As the browser screen does (InAppBrowserPresenterImpl): the server checks the page's url
     * (proxy, offline package), then the browser loads it; a failed check still loads it.
     */
    private void checkUrl(final BrowserPresenter page, Bundle args) {
        final BrowserContract model = new BrowserModel(activity);
        model.restoreState(args);
        model.checkUrl(model.getUrl(), model.getType()).subscribe(new Action1<CheckUrlResponse>() {
            @Override
            public void call(CheckUrlResponse response) {
                if (response.getErrcode() == 0) {
                    showUrl(page, model.getUrl());
                    page.onUrlChecked(response);
                    page.setLoading(response.isProxy());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                showUrl(page, model.getUrl());
            }
        });
    }

    private void showUrl(BrowserPresenter page, String url) {
        if (page == browserFragment) {
            page.handleUrlChanged(url);
            page.handlePageStarted(url);
            page.handlePageFinished(url);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (browserFragment != null) {
            browserFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (browserFragment != null) {
            browserFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onHomeClicked() {
        loadHome();
    }

    /**
     * Goes back in the page history; false (not handled) on the first page.
     */
    @Override
    public boolean onBackClicked() {
        WebView webView = browserFragment != null ? findWebView(browserFragment.getView()) : null;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    private static WebView findWebView(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The browser fragment follows the activity's lifecycle itself.
     */
    @Override
    public void onDestroyed() {
        browserFragment = null;
        activity = null;
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onResumed() {
    }
}
