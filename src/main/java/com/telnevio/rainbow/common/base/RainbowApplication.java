package com.telnevio.rainbow.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.support.v7.AttendanceHelper;
import android.support.v7.ChannelStore;
import android.support.v7.FeatureGate;
import android.support.v7.GlobalConfig;
import android.support.v7.LbsHelper;
import android.support.v7.LocationCallback;
import android.support.v7.SpeechHelper;
import android.support.v7.UserSession;
import android.support.v7.Whitelist;

import com.valvirex.sdk.otf.NemoSDK;
import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.model.Device;
import com.telnevio.rainbow.common.model.LBSLocation;
import com.telnevio.rainbow.common.model.WifiIds;
import com.telnevio.rainbow.common.util.DeviceUtil;
import com.telnevio.rainbow.main.features.serversettings.ServerSettingActivity;
import com.telnevio.rainbow.main.module.acra.AcraSenderFactory;
import com.telnevio.spider.SpiderManager;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;
import org.xutils.x;

import java.util.ArrayList;

/**
 * instance and appContext are set in onCreate and are null before it runs.
 */
@ReportsCrashes(reportSenderFactoryClasses = AcraSenderFactory.class)
public class RainbowApplication extends MultiDexApplication {

    public ArrayList<Activity> activities = new ArrayList<>();
    private static RainbowApplication instance;
    public static Context appContext;
    public boolean exiting = false;
    // activities started and not stopped; at none the app has left the foreground
    private int startedActivities;
    private boolean leftForeground;

    public Device device;
    public ChannelItem channelItem;

    public static RainbowApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this.getApplicationContext();
        ACRA.init(this);
        // Umeng analytics, with the key and channel of the manifest's UMENG_APPKEY/UMENG_CHANNEL meta-data
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, AnalyticsConfig.getAppkey(this), AnalyticsConfig.getChannel(this)));
        // The installed version, as GlobalConfig.applyConfig sets it (code into both): the upgrade
        // check sends it as basevc/deltavc/vn, the system screen and the API header show it.
        try {
            PackageInfo installed = getPackageManager().getPackageInfo(getPackageName(), 0);
            GlobalConfig.platformCode = GlobalConfig.tenantType = installed.versionCode;
            GlobalConfig.title = installed.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // not installed: no version to tell
        }
        SpiderManager.init(this);
        x.Ext.init(this);
        // Every module of this build is switched on; the helpers refuse a module until it is.
        FeatureGate.getInstance().setFilter(new Whitelist.Builder().add("/attendance/service")
                .add("/speech/service").add("/area_chooser/service").add("/image/picker")
                .add("/contacts/service").add("/file_downloader/service").add("/lbs/service")
                .add("/browser/service").add("/scanner/service").build());
        // the Baidu map SDK (the Ionic-era Application did this at start too)
        LbsHelper.init(this);
        ChannelStore serverConfig = ChannelStore.getInstance(this);
        ServerSettingActivity.applyServer(this, serverConfig.getServerIndex(), serverConfig.getServerInfo());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // back in the foreground: speech paused on leaving goes on, its floating entry shows
                if (startedActivities++ == 0 && leftForeground) {
                    SpeechHelper.resume();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // the app's last activity stopped: speech pauses and its floating entry hides
                if (--startedActivities == 0) {
                    leftForeground = true;
                    SpeechHelper.pause();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Activities are finished, speech is ended and the SDK is shut down before System.exit(0) ends the process.
     * Nothing after the exit call runs.
     */
    public void exitApp() {
        for (Activity activity : activities) {
            activity.finish();
        }
        SpeechHelper.destroy();
        NemoSDK.getInstance().shutdown();
        System.exit(0);
    }

    public void setExiting(boolean exiting) {
        this.exiting = exiting;
    }

    /**
     * An empty WifiIds is used when the first check fails. On the located path a report is sent
     * only from onSuccess, so a failure sends nothing. The other path reports an empty
     * LBSLocation.
     */
    public void reportLocation(final Activity activity) {
        final WifiIds wifiIds;
        final LBSLocation curLocation = new LBSLocation();
        final Device device = DeviceUtil.buildDevice(this.getApplicationContext());
        if(AttendanceHelper.isReady(UserSession.getInstance().getUid())) {
            wifiIds = DeviceUtil.getWifiIds(this.getApplicationContext());
        } else {
            wifiIds = new WifiIds();
        }

        if(AttendanceHelper.isDone(UserSession.getInstance().getUid())) {
            LbsHelper.locate(activity, "bd09ll", new LocationCallback() {
                @Override
                public void onSuccess(LBSLocation location) {
                    AttendanceHelper.submit(activity, UserSession.getInstance().getUid(), wifiIds, location, device);
                }

                @Override
                public void onFail(String error) {

                }
            });
        } else {
            AttendanceHelper.submit(activity, UserSession.getInstance().getUid(), wifiIds, curLocation, device);
        }
    }

    /**
     * Rebuilt when missing or when its id is null or empty. This uses appContext, so it needs
     * onCreate to have run.
     */
    public Device getDevice() {
        if(device == null || device.id== null || device.id.equals(""))
            device = DeviceUtil.buildDevice(appContext);
        return device;
    }

    public void clearChannelItem() {
        channelItem = null;
    }
}
