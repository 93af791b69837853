/*
 * Drives the in-app browser view from a BrowserModel: init() restores the model from the launch
 * extras, checks the URL through the model, and applies the model's features to the view. Both the
 * success path and the error path of the URL check show the page through the view's start and
 * finish callbacks. Other methods pass activity results, permission results and back presses to
 * the view, and map lifecycle calls to view methods. model is null until init() runs, so
 * showAdvert() must not be called before it.
 */
package com.telnevio.rainbow.main.features.inappbrowser.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.RxSchedulers;
import android.support.v7.BrowserContract;
import android.support.v7.BrowserModel;
import android.support.v7.BrowserViewImpl;
import rx.functions.Action1;
import android.support.v7.LogHelper;

import com.telnevio.rainbow.common.network.response.CheckUrlResponse;
import com.telnevio.rainbow.main.module.advert.AdvertManager;

import java.util.concurrent.TimeUnit;

class InAppBrowserPresenterImpl implements InAppBrowserPresenter {
    private Context context;
    private BrowserViewImpl view;
    private BrowserContract model;

    InAppBrowserPresenterImpl(Context context, Bundle bundle, BrowserViewImpl view) {
        this.context = context;
        this.view = view;

        // The view receives the extras here, before init() builds the model from the same bundle.
        this.view.initPresenter(bundle);
    }

    @Override
    public void init(Bundle bundle) {
        model = new BrowserModel(context);
        // restoreState must come before checkUrl(), which reads the URL and type from the model.
        model.restoreState(bundle);

        checkUrl();

        view.applyFeatures(model.getFeatures(), model.isAppUrl());
    }

    private void checkUrl() {
        model.checkUrl(model.getUrl(), model.getType()) //判断是否需要代理
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResponse((CheckUrlResponse) o);
                    }

                    public void handleResponse(CheckUrlResponse response) {
                        // A non-zero errcode leaves the view untouched, while a failed request
                        // still shows the URL, but without the check result or the loading state.
                        if (response.getErrcode() == 0) {
                            view.onUrlChanged(model.getUrl());
                            showUrl(model.getUrl());
                            view.showUrlCheck(response);
                            view.setLoading(response.isProxy());
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable e) {
                        view.onUrlChanged(model.getUrl());
                        showUrl(model.getUrl());
                    }
                });

        // Runs right after subscribing, whatever the check's outcome.
        if (model.isWatermarkEnabled()) {
            view.showWatermark();
        }
    }

    private void showUrl(String url) {
        // Both callbacks fire back to back with the same URL, with nothing between them.
        view.onPageStarted(url);
        view.onPageFinished(url);
    }

    @Override
    public boolean interceptBack() {
        // true means the view consumed the press, and the activity then skips onBackPressed().
        return view.handleBackPressed();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        view.dispatchActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void showAdvert() {
        if (model.getFeatures().isDismissAdvert()) { // 允许关闭广告时，延时300毫秒后交由广告模块处理
            // The 300 ms delay goes through RxSchedulers.computationToMain(). A failure is only
            // logged with its message, and nothing is dismissed.
            rx.Observable.timer(300, TimeUnit.MILLISECONDS)
                    .compose(RxSchedulers.computationToMain())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            handleTick((Long) o);
                        }

                        public void handleTick(Long tick) {
                            AdvertManager.getInstance(context).dismissDialog();
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            handleError((Throwable) o);
                        }

                        public void handleError(Throwable e) {
                            LogHelper.logClass(InAppBrowserPresenterImpl.class, e.getMessage());
                        }
                    });
        }
    }

    @Override
    public void destroy() {
        view.onFavorite();
    }

    @Override
    public void pause() {
        view.onAdjustFontSize();
    }

    @Override
    public void resume() {
        view.onOpenLocal();
    }

    @Override
    public void onRequestPermissionsResult(final int code, final String[] permissions, final int[] grantResults) {
        view.dispatchPermissionResult(code, permissions, grantResults);
    }
}
