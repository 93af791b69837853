/*
 * A single eagerly created Router keeps three tables filled in its constructor: path-to-class-name
 * routes, an ordered interceptor list and a cache of service instances. Callers get a Postcard
 * from build, and navigation resolves its path to a Class by reflection. Classes that do not
 * extend Activity go to getService. Activity classes pass through the interceptor chain, whose
 * last callback calls startActivity. Interceptors are initialised once, on the first screen
 * navigation. getService keeps the first instance it manages to create and returns that instance
 * from then on.
 */
package android.support.v7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.telnevio.rainbow.common.base.RainbowApplication;
import com.telnevio.rainbow.main.SchemeUrlPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens screens and hands out module services by route path. The route table below is the one
 * place where paths are joined to classes: a path of an Activity opens it with the postcard's
 * extras (each screen reads the extras that NavigationHelper puts under its path), any other
 * class is a service, created once, given the application context and returned by navigation().
 * Screen routes pass through the interceptors first.
 */
public class Router {

    private static final String TAG = "Router";

    /**
     * Created when the class loads, so the route table is filled before the first getInstance
     * call.
     */
    private static final Router instance = new Router();

    /**
     * Values are class names, not Class objects, so a class is loaded only when its path is first
     * navigated to.
     */
    private final Map<String, String> routes = new HashMap<>();
    private final List<IInterceptor> interceptors = new ArrayList<>();
    /**
     * Keyed by Class. It is read and written only inside the synchronized getService.
     */
    private final Map<Class<?>, Object> services = new HashMap<>();
    /**
     * Set on the first screen navigation so interceptor init runs once.
     */
    private boolean interceptorsInited = false;

    public static Router getInstance() {
        return instance;
    }

    private Router() {
        // Screens
        routes.put("/launcher/main", "com.telnevio.rainbow.main.features.appstart.presenter.AppStartActivity");
        routes.put("/login/main", "com.telnevio.rainbow.main.features.login.presenter.LoginActivity");
        routes.put("/login/server_setting", "com.telnevio.rainbow.main.features.serversettings.ServerSettingActivity");
        routes.put("/home/main", "com.telnevio.rainbow.main.features.main.presenter.RainbowActivity");
        routes.put("/home/image_preview", "com.telnevio.rainbow.main.ui.ImagePreviewActivity");
        routes.put("/home/text_page", "com.telnevio.rainbow.main.common.TextPageActivity");
        routes.put("/me/system/main", "com.telnevio.rainbow.main.features.system.SystemActivity");
        routes.put("/me/system/notify_setting", "com.telnevio.rainbow.main.features.systemsetting.SysSettingActivity");
        routes.put("/me/system/general", "com.telnevio.rainbow.main.features.generalsetting.GeneralActivity");
        routes.put("/msg/main", "com.telnevio.rainbow.main.features.msglist.presenter.MsgListActivity");
        routes.put("/msg/setting", "com.telnevio.rainbow.main.features.channelsetting.presenter.ChannelSettingActivity");
        routes.put("/msg/reply", "com.telnevio.rainbow.main.features.msglist.ReplyActivity");
        routes.put("/user_info/main", "com.telnevio.rainbow.main.features.userinfo.presenter.UserInfoActivity");
        routes.put("/user_info/update", "com.telnevio.rainbow.main.features.userinfo.UpdateUserInfoActivity");
        routes.put("/user_info/update_adr", "com.telnevio.rainbow.main.features.userinfo.UpdateUserAdrActivity");
        routes.put("/user_info/tel_bind", "com.telnevio.rainbow.main.features.smsverify.presenter.TelBindActivity");
        routes.put("/user_info/tel_unbind", "com.telnevio.rainbow.main.features.smsverify.presenter.TelUnBindActivity");
        routes.put("/user_info/qrcode_card", "com.telnevio.rainbow.main.ui.QrcodeCardActivity");
        routes.put("/file/manager/main", "com.telnevio.rainbow.main.features.filemanager.filelist.presenter.FileManagerActivity");
        routes.put("/file/manager/search", "com.telnevio.rainbow.main.features.filemanager.filesearch.presenter.FileSearchActivity");
        routes.put("/file/manager/preview/file", "com.telnevio.rainbow.main.features.filemanager.DocumentPreviewActivity");
        routes.put("/file/manager/preview/image", "com.telnevio.rainbow.main.features.filemanager.ImagePreviewActivity");
        routes.put("/file/manager/preview/video", "com.telnevio.rainbow.main.features.filemanager.VideoPreviewActivity");
        routes.put("/file/manager/preview/voice", "com.telnevio.rainbow.main.features.filemanager.VoicePreviewActivity");
        routes.put("/fav/main", "com.telnevio.rainbow.main.features.favlist.presenter.FavListActivity");
        routes.put("/fav/detail", "com.telnevio.rainbow.main.features.favlist.FavDetailActivity");
        routes.put("/search/main", "com.telnevio.rainbow.main.features.search.presenter.SearchActivity");
        routes.put("/search/subscribe", "com.telnevio.rainbow.main.features.subscribe.presenter.ChannelSubscribeActivity");
        routes.put("/inappbrowser/main", "com.telnevio.rainbow.main.features.inappbrowser.presenter.InAppBrowserActivity");
        routes.put("/password/modify", "com.telnevio.rainbow.main.features.pwdmodify.presenter.ModifyPwdActivity");
        routes.put("/password/reset/step1", "com.telnevio.rainbow.main.features.smsverify.presenter.PwdResetStep1Activity");
        routes.put("/password/reset/step2", "com.telnevio.rainbow.main.features.smsverify.presenter.PwdResetStep2Activity");
        routes.put("/xylink/call", "com.telnevio.rainbow.browser.jsapi.plugin.xylink.presenter.CallActivity");

        // Services (ServiceLocator)
        routes.put("/speech/service", "android.support.v7.TtsSpeaker");
        routes.put("/file_downloader/service", "android.support.v7.FileDownloaderServiceImpl");
        routes.put("/area_chooser/service", "android.support.v7.ContextDelegate");
        routes.put("/browser/service", "android.support.v7.RainbowBrowserHelper");
        routes.put("/lbs/service", "android.support.v7.LocationServiceImpl");
        routes.put("/attendance/service", "android.support.v7.AttendanceActionHandler");
        routes.put("/contacts/service", "android.support.v7.DefaultAuthProvider");
        routes.put("/image/picker", "android.support.v7.ImagePickerServiceImpl");
        routes.put("/scanner/service", "android.support.v7.ScannerServiceImpl");

        // Interceptors, in the order they run
        interceptors.add(new SchemeUrlPlugin());
    }

    public Postcard build(String path) {
        // Only wraps the path. The path is checked against the routes when navigation runs, not
        // here.
        return new Postcard(path);
    }

    /**
     * The app marks no fields for injection; ServiceLocator fetches each service by path when it
     * is first asked for, so there is nothing to fill in here.
     */
    public void inject(Object target) {
    }

    /**
     * activity null: a screen is opened from the application context in a new task. A
     * requestCode of 0 or more opens it for a result (activity given).
     */
    Object navigation(final Activity activity, Postcard postcard, final int requestCode) {
        // An unknown path and a class that cannot be loaded both log a warning and return null,
        // and nothing opens.
        final Class<?> target = routeClass(postcard.getPath());
        if (target == null) {
            Log.w(TAG, "No route for " + postcard.getPath());
            return null;
        }

        if (!Activity.class.isAssignableFrom(target)) {
            // Service routes skip the interceptors and return the cached or newly created
            // instance, or null if creation failed.
            return getService(target);
        }

        // Without an activity the application context is used, and startActivity then adds
        // FLAG_ACTIVITY_NEW_TASK, which a non-Activity context needs.
        final Context context = activity != null ? activity : RainbowApplication.getAppContext();
        runInterceptors(context, postcard, 0, new InterceptorCallback() {
            @Override
            public void onContinue(Postcard card) {
                startActivity(context, activity, target, card, requestCode);
            }
        });
        // Screen routes always return null. The screen opens only after every interceptor has
        // called onContinue, which may happen later.
        return null;
    }

    /** The class that a path names; null for an unknown path or a class that this build lacks. */
    private Class<?> routeClass(String path) {
        String name = routes.get(path);
        try {
            // Class.forName also runs the class's static initialisers the first time it is loaded.
            return name == null ? null : Class.forName(name);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "No class for " + path, e);
            return null;
        }
    }

    private void runInterceptors(Context context, Postcard postcard, final int index, final InterceptorCallback done) {
        // Each interceptor's init receives the application context, once, before any process call.
        if (!interceptorsInited) {
            interceptorsInited = true;
            for (IInterceptor interceptor : interceptors) {
                interceptor.init(context.getApplicationContext());
            }
        }
        // Trace with the one registered interceptor: index 0 calls its process, its onContinue
        // re-enters with index 1, and 1 >= 1, so done starts the screen. An interceptor that never
        // calls onContinue stops the chain, and no screen opens.
        if (index >= interceptors.size()) {
            done.onContinue(postcard);
            return;
        }
        final Context ctx = context;
        interceptors.get(index).process(postcard, new InterceptorCallback() {
            @Override
            public void onContinue(Postcard card) {
                // The card handed to onContinue, not the original, goes to the next step, so an
                // interceptor may replace it.
                runInterceptors(ctx, card, index + 1, done);
            }
        });
    }

    private void startActivity(Context context, Activity activity, Class<?> target, Postcard postcard, int requestCode) {
        Intent intent = new Intent(context, target);
        intent.putExtras(postcard.getExtras());
        // A value of -1 leaves the intent's flags alone; any other value replaces them. NEW_TASK
        // is added afterwards, so it is not overwritten.
        if (postcard.getFlags() != -1) {
            intent.setFlags(postcard.getFlags());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Example: requestCode -1 with an activity, or any requestCode without one, starts the
        // screen with no result expected.
        if (activity != null && requestCode >= 0) {
            ActivityCompat.startActivityForResult(activity, intent, requestCode, postcard.getOptionsBundle());
        } else {
            ContextCompat.startActivity(context, intent, postcard.getOptionsBundle());
        }
    }

    private synchronized Object getService(Class<?> serviceClass) {
        Object service = services.get(serviceClass);
        if (service == null) {
            try {
                // newInstance needs an accessible no-argument constructor. If it or setContext
                // throws, the error is logged, nothing is cached and null is returned, so the next
                // call tries again.
                service = serviceClass.newInstance();
                if (service instanceof BaseService) {
                    ((BaseService) service).setContext(RainbowApplication.getAppContext());
                }
                services.put(serviceClass, service);
            } catch (Exception e) {
                Log.e(TAG, "Cannot create " + serviceClass.getName(), e);
            }
        }
        return service;
    }
}
