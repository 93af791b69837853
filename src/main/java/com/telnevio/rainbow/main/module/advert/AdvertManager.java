/*
 * Fetches adverts from the server, preloads their images into Glide's disk cache, stores them in
 * an AdvertRepository keyed by uid, API host and type, and shows the active one. requestAdverts
 * sends the ids already stored; on success cacheAdverts preloads the returned adverts, and
 * syncAdverts merges those that loaded into storage. showAdvert picks an advert with findAdvert
 * and either builds one AdvertDialog that shows itself once its images load, or, when the disk
 * cache is not ready, just re-caches. A tap records click info that callers read through the
 * getters, and each showing clears it. One dialog is held at a time; dismissDialog drops it.
 */
package com.telnevio.rainbow.main.module.advert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.ChannelFragment;
import android.support.v7.AdvertCallback;
import android.support.v7.TaskCallback;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import android.support.v7.GlobalConfig;
import android.support.v7.AppSettings;
import android.support.v7.UserSession;
import android.support.v7.LogHelper;
import android.support.v7.ApiClient;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.telnevio.rainbow.common.model.Advert;
import com.telnevio.rainbow.common.model.AdvertDayRange;
import com.telnevio.rainbow.common.model.AdvertImage;
import com.telnevio.rainbow.common.network.request.CheckAdvertRequest;
import com.telnevio.rainbow.common.network.response.CheckAdvertResponse;
import com.telnevio.rainbow.common.util.DeviceUtil;
import com.telnevio.rainbow.common.util.RainbowUtil;
import com.telnevio.rainbow.main.module.glide.GlideModule;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;

public class AdvertManager {

    /**
     * Created lazily on first call. It keeps only the application context, so the instance does
     * not hold on to an Activity.
     */
    public static AdvertManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdvertManager(context.getApplicationContext());
        }
        return instance;
    }

    private interface ResultCallback {
        void onResult(boolean success);
    }

    private AdvertRepository advertStore;
    private Gson gson;
    private AdvertDialog dialog;
    /**
     * True from showDialog until the dialog is dismissed; it stops showDialog from showing the
     * same dialog twice.
     */
    private boolean dialogShowing;
    /**
     * Click info is filled in when an image is tapped and cleared when a dialog is shown; callers
     * read it through the three getters.
     */
    private int clickType;
    private String clickUrl;
    private boolean clickable;

    private static AdvertManager instance;

    private AdvertManager(Context context) {
        this.advertStore = new AdvertRepository(context);
        this.gson = new Gson();
    }

    public void requestAdverts(final Context context, final String uid, final int type) {
        // The smaller side is sent as the width and the larger as the height, so 1920x1080 in
        // landscape is sent as 1080 by 1920, the same as in portrait.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;
        ArrayList<Advert> storedAdverts = advertStore.loadAdverts(uid, GlobalConfig.HostNames.apiHost, type);
        final ArrayList<String> allIDs = new ArrayList<>();
        for (Advert advert : storedAdverts) {
            allIDs.add(advert.getId());
        }

        CheckAdvertRequest req = new CheckAdvertRequest();
        req.setWidth(Math.min(width, height));
        req.setHeight(Math.max(width, height));
        req.setAdids(allIDs);
        req.setType(type);

        // Network errors and error codes other than the two handled below are dropped silently.
        ApiClient.getInstance().checkAdvert(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CheckAdvertResponse>() {

                    @Override
                    public final void onCompleted() {}

                    @Override
                    public final void onError(Throwable e) {}

                    @Override
                    public final void onNext(CheckAdvertResponse response) {
                        // This code clears the stored adverts of this type using the uid from
                        // UserSession rather than the uid argument. For type 1 the channel screen
                        // is told to refresh.
                        if (response.getErrcode() == 10010902) {
                            response.setAdverts(new ArrayList<Advert>());
                            advertStore.deleteAdvertsOfType(UserSession.getInstance().getUid(), GlobalConfig.HostNames.apiHost, type);
                            if (type == 1) {
                                ChannelFragment.notifyAdvertRefresh(context);
                            }

                        } else if (response.getErrcode() == 0) {
                            // Each returned advert is tagged with the requesting uid before
                            // caching and storage.
                            for (Advert advert : response.getAdverts()) {
                                advert.setUid(uid);
                            }

                            // Only adverts whose images all preloaded reach syncAdverts; adverts
                            // that failed are logged one by one.
                            cacheAdverts(context, response.getAdverts(), new AdvertCallback() {
                                @Override
                                public void onAdverts(ArrayList<Advert> cachedAdverts) {
                                    syncAdverts(uid, type, cachedAdverts).subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            // This runs for each item that the merged save, update
                                            // and delete streams emit. For type 1 it also
                                            // schedules a delayed refresh notice to the channel
                                            // screen.
                                            AppSettings.getInstance(context).setAdvertUpdateStamp(uid, RainbowUtil.getCurrentTimeMillis());
                                            if (type == 1) scheduleUpgradeCheck(context);
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            LogHelper.logClass(AdvertManager.class, throwable.getMessage());
                                        }
                                    });
                                }

                                @Override
                                public void onAdvert(Advert failedAdvert) {
                                    LogHelper.logClass(AdvertManager.class, "cache fail:" + gson.toJson(failedAdvert));
                                }
                            });
                        }
                    }
                });
    }

    public Dialog showAdvert(final Activity activity, String uid, int type, final TaskCallback callback) {
        final Advert advert = findAdvert(uid, type);

        // If the disk cache is not ready, the caller gets onSuccess at once and continues without
        // an advert, while this type's stored adverts are preloaded again for a later call.
        boolean ready = isGlideReady(activity);
        if (!ready) {
            final ArrayList<Advert> advertList = advertStore.loadAdverts(advert.getUid(), GlobalConfig.HostNames.apiHost, type);
            callback.onSuccess();
            cacheAdverts(activity, advertList, new AdvertCallback() {
                @Override
                public void onAdverts(ArrayList<Advert> cachedAdverts) {
                    Log.d("AdvertManager", "noCache cache success");
                }

                @Override
                public void onAdvert(Advert failedAdvert) {
                    Log.d("AdvertManager", "noCache cache fail:" + gson.toJson(failedAdvert));
                }
            });

        } else {
            // The dialog is built only once and shows itself from onLoaded. An existing dialog
            // keeps the advert it was built with, while showDialog reports an impression for the
            // advert found now.
            if (dialog == null) {
                dialog = new AdvertDialog(activity, advert, new AdvertDialog.Callback2() {
                    @Override
                    public void onLoaded() {
                        showDialog(activity, advert);
                    }

                    @Override
                    public void onImageClicked(AdvertImage image) {
                        if (!TextUtils.isEmpty(image.getClickUrl())) {
                            // Click info is set before callback.onFailure(), so the getters
                            // already return the new values when it runs.
                            setClickInfo(true, image.getClickUrl(), 5);

                            // The caller learns of a tap through onFailure, and of an ordinary
                            // close through onSuccess.
                            callback.onFailure();

                            // The reported index is that of the first image whose URL equals the
                            // tapped image's URL.
                            String clickUrl = image.getUrl();
                            for (int i = 0; i < advert.getImages().size(); i++) {
                                AdvertImage image2 = advert.getImages().get(i);
                                if (image2.getUrl() != null && image2.getUrl().equals(clickUrl)) {
                                    // report
                                    reportClick(advert, i);
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onClosed() {
                        callback.onSuccess();
                    }
                });

                // Clearing the flag on dismiss lets showDialog show the same dialog again later.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialogShowing = false;
                    }
                });
            } else {
                showDialog(activity, advert);
            }
        }

        // Null when the cache was not ready and no dialog had been built; otherwise a dialog that
        // may not be showing yet.
        return dialog;
    }

    public boolean shouldShowAdvert(String uid, boolean checkReplayInterval, int type) {
        Advert advert = findAdvert(uid, type);
        // The timestamp is the single value set by every showDialog. Example: with a replay
        // interval of 3600000 ms and the last showing 30 minutes ago, this returns false.
        return !advert.isEmpty() && (!checkReplayInterval || System.currentTimeMillis() - advertStore.getTimestamp() >= advert.getReplayInterval());
    }

    /**
     * The one-element array is a counter the callbacks can change. preloadImages reports each
     * advert once, so onAdverts runs once after all have reported, and at once for an empty list.
     * Example: three adverts with one failure give one onAdvert call and then onAdverts with two.
     */
    public void cacheAdverts(final Context context, final ArrayList<Advert> adverts, final AdvertCallback callback) {
        final ArrayList<Advert> cached = new ArrayList<>();
        final int[] remaining = {adverts.size()};
        if (remaining[0] > 0) {
            for (final Advert advert : adverts) {
                preloadImages(context, advert, new ResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        remaining[0]--;
                        if (success) {
                            cached.add(advert);
                        } else {
                            callback.onAdvert(advert);
                        }
                        if (remaining[0] == 0) {
                            callback.onAdverts(cached);
                        }
                    }
                });
            }
        } else {
            callback.onAdverts(cached);
        }
    }

    /**
     * Returns the first stored advert that is active now, in storage order, or a new empty Advert;
     * it never returns null.
     */
    public Advert findAdvert(String uid, int type) {
        ArrayList<Advert> savedAdverts = advertStore.loadAdverts(uid, GlobalConfig.HostNames.apiHost, type);
        if (!savedAdverts.isEmpty()) {
            Advert advert = new Advert();
            for (Advert savedAdvert : savedAdverts) {
                if (isAdvertActive(savedAdvert)) {
                    advert = savedAdvert;
                    break;
                }
            }
            return advert;
        }
        return new Advert();
    }

    public void preloadAdvert(Context context, String uid, int type) {
        Advert advert = findAdvert(uid, type);
        // Warms the image cache for the active advert; the result is ignored.
        preloadImages(context, advert, new ResultCallback() {
            @Override
            public void onResult(boolean success) {

            }
        });
    }

    public void dismissDialog() {
        // The dialog is dropped whether or not it is showing, so the next showAdvert builds a fresh one.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            dialogShowing = false;
        }
    }

    public void setClickInfo(boolean clickable, String clickUrl, int clickType) {
        this.clickable = clickable;
        this.clickUrl = clickUrl;
        this.clickType = clickType;
    }

    public boolean getClickable() {
        return clickable;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public int getClickType() {
        return clickType;
    }

    /**
     * Active only when the current time lies within the start and end dates, both ends included,
     * and the time of day lies strictly inside at least one day range. An advert with no day
     * ranges is never active.
     */
    private boolean isAdvertActive(Advert advert) {
        long current = System.currentTimeMillis();
        long startDate = advert.getStartDate();
        long endDate = advert.getEndDate();
        boolean activeDate = false;
        if (current >= startDate && current <= endDate) {
            activeDate = true;
        }

        int timeOfDay = RainbowUtil.getTimeOfDayMillis();
        boolean activeTime = false;
        for (AdvertDayRange dayRange : advert.getDayRanges()) {
            if (dayRange.start < timeOfDay && timeOfDay < dayRange.end) {
                activeTime = true;
                break;
            }
        }

        if (!activeDate || !activeTime) {
            return false;
        }

        return true;
    }

    /**
     * Example: stored A and B, server returns B and C. Stored B takes C's day ranges? No: stored B
     * takes the new B's day ranges and is queued for update, A's id is queued for deletion, and C,
     * the only one left in the list, is saved. The list passed in is changed in place.
     */
    private rx.Observable<Boolean> syncAdverts(String uid, int type, ArrayList<Advert> adverts) {
        ArrayList<Advert> savedAdverts = advertStore.loadAdverts(uid, GlobalConfig.HostNames.apiHost, type);
        ArrayList<Advert> updateAdverts = new ArrayList<>();
        ArrayList<String> updateIds = new ArrayList<>();
        for (Advert savedAdvert : savedAdverts) {
            boolean existed = false;
            for (Advert newAdvert : adverts) {
                if (savedAdvert.getId() != null && savedAdvert.getId().equals(newAdvert.getId())) {
                    existed = true;
                    // update
                    savedAdvert.setDayRanges(newAdvert.getDayRanges());
                    adverts.remove(newAdvert);
                    updateAdverts.add(savedAdvert);
                    break;
                }
            }

            if (!existed) {
                updateIds.add(savedAdvert.getId());
                adverts.remove(savedAdvert);
            }
        }

        // merge subscribes to the three streams together, so their order of completion is not
        // fixed.
        return rx.Observable.merge(
                advertStore.saveAdverts(GlobalConfig.HostNames.apiHost, adverts),
                advertStore.updateAdverts(uid, updateAdverts),
                advertStore.deleteAdverts(uid, updateIds)
        );
    }

    private void showDialog(Activity activity, Advert advert) {
        // isDestroyed exists only from API 17, so older devices check only isFinishing.
        if (dialog != null && !dialogShowing && !activity.isFinishing() && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed())) {
            dialog.show();
            dialogShowing = true;
            // Clearing click info on each showing keeps a previous tap from being read again.
            setClickInfo(false, "", 0);
            // update timestamp
            advertStore.setTimestamp(System.currentTimeMillis());
            reportImpression(activity, advert);
        }
    }

    private void preloadImages(final Context context, final Advert advert, final ResultCallback callback) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;
        final ArrayList<AdvertImage> images = advert.getImages();
        // The shared counter reaches zero only if every image loads. The first failure sets it to
        // -1, so later successes never reach zero and later failures are skipped, and the advert
        // is reported exactly once. Images are fetched at screen size only to fill Glide's disk
        // cache; the bitmaps are not kept.
        final int[] remaining = {images.size()};
        if (images.size() == 0) {
            callback.onResult(true);
        } else {
            for (AdvertImage image : images) {
                String uri = image.getUrl();
                Glide.with(context).load(uri)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>(width, height) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                                remaining[0]--;
                                if (remaining[0] == 0) {
                                    callback.onResult(true);
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // report the failure only once per advert
                                if (remaining[0] > 0) {
                                    remaining[0] = -1;
                                    callback.onResult(false);
                                }
                            }
                        });
            }
        }
    }

    public boolean isGlideReady(Context context) {
        return GlideModule.isDiskCacheReady(context);
    }

    private void reportImpression(final Context context, final Advert advert) {
        // Reports an impression with the device model; the result is ignored.
        ApiClient.getInstance().reportAdvertDevice(DeviceUtil.buildDevice(context).model, advert)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onNext(Void aVoid) {}
                });
    }

    private void reportClick(final Advert advert, final int index) {
        // Reports a tap with the image's index; the result is ignored.
        ApiClient.getInstance().reportAdvertIndex(advert, index)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onNext(Void aVoid) {}
                });
    }

    private void scheduleUpgradeCheck(final Context context) {
        // After two seconds the channel screen is notified from a computation thread rather than
        // the main thread.
        rx.Observable.timer(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long count) {
                        ChannelFragment.notifyAdvertRefresh(context);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogHelper.logClass(AdvertManager.class, throwable.getMessage());
                    }
                });
    }
}
