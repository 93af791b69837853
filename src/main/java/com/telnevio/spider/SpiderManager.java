/*
 * Records analytics events in a local SQLite table and uploads them in batches. init stores the
 * context and loads page aliases, and setUserProfile sets the uid; onEvent and onPageStart store
 * nothing until both are set. After each save, once 20 rows exist and reportTracks has supplied a
 * StatisticInfo, up to 20 rows are sent through an Rx pipeline. Success deletes them and continues
 * if the batch was full, a data-error reply deletes them, and other failures keep them. saveEvent
 * will not start an upload while isReporting is set.
 */
package com.telnevio.spider;

import android.content.Context;
import rx.functions.Action1;
import android.text.TextUtils;
import android.util.Log;

import com.telnevio.spider.core.AliasGroupCenter;
import com.telnevio.spider.database.SpiderDbHelper;
import com.telnevio.spider.model.ReportTrackEvent;
import com.telnevio.spider.model.StatisticInfo;
import com.telnevio.spider.model.TrackEvent;
import com.telnevio.spider.network.SpiderHttp;
import com.telnevio.spider.network.request.ReportRequest;
import com.telnevio.spider.network.response.BaseResponse;
import com.telnevio.spider.network.rxjava.RxHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class SpiderManager {

    private static final String TAG = "SpiderManager";

    /**
     * Set by init; isInit's null check turns event calls into no-ops before that.
     */
    private static Context context;
    private static String uid;
    /**
     * Supplied by reportTracks and passed to the HTTP client; while it is null, saveEvent never
     * starts an upload.
     */
    private static StatisticInfo statisticInfo;
    /**
     * volatile so that the write in the response callbacks is visible to the thread calling
     * saveEvent.
     */
    private static volatile boolean isReporting;

    public static void init(Context c) {
        context = c;

        AliasGroupCenter.init(context);
    }

    /**
     * Sends one batch at once, ignoring both isReporting and the stored count.
     */
    public static void reportTracks(StatisticInfo info) {
        statisticInfo = info;
        reportTracksToServer();
    }

    public static void setUserProfile(String _uid) {
        uid = _uid;
    }

    public static void onEvent(String eventName, HashMap<String, Object> params) {
        if (isInit()) {
            TrackEvent trackEvent = new TrackEvent();
            trackEvent.setId(UUID.randomUUID().toString());
            trackEvent.setUid(uid);
            trackEvent.setEvent(eventName);

            // The caller's map is changed in place; a null params throws here.
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
            trackEvent.setProperties(params);

            saveEvent(trackEvent);
        }
    }

    public static void onPageStart(String name) {
        if (isInit()) {
            // Pages with no alias get "" back and are not recorded.
            String aliasName = AliasGroupCenter.getPageAlias(name);
            if (!TextUtils.isEmpty(aliasName)) {
                TrackEvent trackEvent = new TrackEvent();
                trackEvent.setId(UUID.randomUUID().toString());
                trackEvent.setUid(uid);
                trackEvent.setEvent(Config.EVENT_PAGE_VIEW);

                HashMap<String, Object> properties = new HashMap<>();
                properties.put("name", aliasName);
                properties.put("timestamp", String.valueOf(System.currentTimeMillis()));
                trackEvent.setProperties(properties);

                saveEvent(trackEvent);
            }
        }
    }

    private static void saveEvent(TrackEvent event) {
        SpiderDbHelper.getInstance(context).insertTrackEvent(event);

        // report once the stored tracks reach the maximum count
        if (SpiderDbHelper.getInstance(context).selectAllTracks().size() >= Config.MAX_TRACK_COUNT) {
            if (statisticInfo != null && !isReporting) {
                reportTracksToServer();
            }
        }
    }

    private static boolean isInit() {
        return context != null && uid != null;
    }

    private static void reportTracksToServer() {
        ArrayList<TrackEvent> tracks = SpiderDbHelper.getInstance(context).selectTracks(Config.MAX_TRACK_COUNT);

        // With nothing stored, no request is made and isReporting stays unchanged.
        if (tracks.size() == 0) {
            return;
        }

        report(tracks);
    }

    private static void report(final ArrayList<TrackEvent> tracks) {
        ArrayList<ReportTrackEvent> trackEvents = new ArrayList<>();
        for (TrackEvent trackEvent : tracks) {
            ReportTrackEvent event = new ReportTrackEvent();
            event.event = trackEvent.getEvent();
            event.uid = trackEvent.getUid();
            event.properties = trackEvent.getProperties();
            trackEvents.add(event);
        }

        // A full batch hints that more rows remain; for example, 25 stored rows go out as 20, then
        // 5 after the first success.
        final boolean isNeedRepeat = (trackEvents.size() >= Config.MAX_TRACK_COUNT);
        ReportRequest reportRequest = new ReportRequest();
        reportRequest.setTracks(trackEvents);

        // The flag is set before subscribing and cleared in both callbacks, so any finished
        // request re-enables automatic uploads.
        isReporting = true;
        SpiderHttp.getInstance(context, statisticInfo).report(reportRequest)
                .compose(RxHelper.<BaseResponse>io_main())
                .subscribe(
                        new Action1<BaseResponse>() {
                            @Override
                            public void call(BaseResponse baseResponse) {
                                isReporting = false;
                                // Any other error code leaves the rows stored for a later upload.
                                if (baseResponse.isOK()) {
                                    onReportSuccess(tracks, isNeedRepeat);
                                } else if (baseResponse.getErrcode() == Config.ERRCODE.DATA_ERROR) {
                                    SpiderDbHelper.getInstance(context).deleteTracksByEvent(tracks);
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                isReporting = false;
                                // Network failures are only logged, and the rows stay stored.
                                Log.e(TAG, throwable.toString());
                            }
                        });

    }

    private static void onReportSuccess(ArrayList<TrackEvent> tracks, boolean isNeedRepeat) {
        // Deleting before re-reading stops the next selectTracks from returning the same rows.
        SpiderDbHelper.getInstance(context).deleteTracksByEvent(tracks);

        if (isNeedRepeat) {
            reportTracksToServer();
        }
    }
}
