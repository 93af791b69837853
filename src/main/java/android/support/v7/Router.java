package android.support.v7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.telnevio.rainbow.browser.jsapi.plugin.xylink.presenter.CallActivity;
import com.telnevio.rainbow.common.base.RainbowApplication;
import com.telnevio.rainbow.main.SchemeUrlPlugin;
import com.telnevio.rainbow.main.common.TextPageActivity;
import com.telnevio.rainbow.main.features.appstart.presenter.AppStartActivity;
import com.telnevio.rainbow.main.features.channelsetting.presenter.ChannelSettingActivity;
import com.telnevio.rainbow.main.features.favlist.FavDetailActivity;
import com.telnevio.rainbow.main.features.favlist.presenter.FavListActivity;
import com.telnevio.rainbow.main.features.filemanager.DocumentPreviewActivity;
import com.telnevio.rainbow.main.features.filemanager.VideoPreviewActivity;
import com.telnevio.rainbow.main.features.filemanager.VoicePreviewActivity;
import com.telnevio.rainbow.main.features.filemanager.filelist.presenter.FileManagerActivity;
import com.telnevio.rainbow.main.features.filemanager.filesearch.presenter.FileSearchActivity;
import com.telnevio.rainbow.main.features.generalsetting.GeneralActivity;
import com.telnevio.rainbow.main.features.inappbrowser.presenter.InAppBrowserActivity;
import com.telnevio.rainbow.main.features.login.presenter.LoginActivity;
import com.telnevio.rainbow.main.features.main.presenter.RainbowActivity;
import com.telnevio.rainbow.main.features.msglist.ReplyActivity;
import com.telnevio.rainbow.main.features.msglist.presenter.MsgListActivity;
import com.telnevio.rainbow.main.features.pwdmodify.presenter.ModifyPwdActivity;
import com.telnevio.rainbow.main.features.search.presenter.SearchActivity;
import com.telnevio.rainbow.main.features.serversettings.ServerSettingActivity;
import com.telnevio.rainbow.main.features.smsverify.presenter.PwdResetStep1Activity;
import com.telnevio.rainbow.main.features.smsverify.presenter.PwdResetStep2Activity;
import com.telnevio.rainbow.main.features.smsverify.presenter.TelBindActivity;
import com.telnevio.rainbow.main.features.smsverify.presenter.TelUnBindActivity;
import com.telnevio.rainbow.main.features.subscribe.presenter.ChannelSubscribeActivity;
import com.telnevio.rainbow.main.features.system.SystemActivity;
import com.telnevio.rainbow.main.features.systemsetting.SysSettingActivity;
import com.telnevio.rainbow.main.features.userinfo.UpdateUserAdrActivity;
import com.telnevio.rainbow.main.features.userinfo.UpdateUserInfoActivity;
import com.telnevio.rainbow.main.features.userinfo.presenter.UserInfoActivity;
import com.telnevio.rainbow.main.ui.ImagePreviewActivity;
import com.telnevio.rainbow.main.ui.QrcodeCardActivity;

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

    private static final Router instance = new Router();

    private final Map<String, Class<?>> routes = new HashMap<>();
    private final List<IInterceptor> interceptors = new ArrayList<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private boolean interceptorsInited = false;

    public static Router getInstance() {
        return instance;
    }

    private Router() {
        // Screens
        routes.put("/launcher/main", AppStartActivity.class);
        routes.put("/login/main", LoginActivity.class);
        routes.put("/login/server_setting", ServerSettingActivity.class);
        routes.put("/home/main", RainbowActivity.class);
        routes.put("/home/image_preview", ImagePreviewActivity.class);
        routes.put("/home/text_page", TextPageActivity.class);
        routes.put("/me/system/main", SystemActivity.class);
        routes.put("/me/system/notify_setting", SysSettingActivity.class);
        routes.put("/me/system/general", GeneralActivity.class);
        routes.put("/msg/main", MsgListActivity.class);
        routes.put("/msg/setting", ChannelSettingActivity.class);
        routes.put("/msg/reply", ReplyActivity.class);
        routes.put("/user_info/main", UserInfoActivity.class);
        routes.put("/user_info/update", UpdateUserInfoActivity.class);
        routes.put("/user_info/update_adr", UpdateUserAdrActivity.class);
        routes.put("/user_info/tel_bind", TelBindActivity.class);
        routes.put("/user_info/tel_unbind", TelUnBindActivity.class);
        routes.put("/user_info/qrcode_card", QrcodeCardActivity.class);
        routes.put("/file/manager/main", FileManagerActivity.class);
        routes.put("/file/manager/search", FileSearchActivity.class);
        routes.put("/file/manager/preview/file", DocumentPreviewActivity.class);
        routes.put("/file/manager/preview/image", com.telnevio.rainbow.main.features.filemanager.ImagePreviewActivity.class);
        routes.put("/file/manager/preview/video", VideoPreviewActivity.class);
        routes.put("/file/manager/preview/voice", VoicePreviewActivity.class);
        routes.put("/fav/main", FavListActivity.class);
        routes.put("/fav/detail", FavDetailActivity.class);
        routes.put("/search/main", SearchActivity.class);
        routes.put("/search/subscribe", ChannelSubscribeActivity.class);
        routes.put("/inappbrowser/main", InAppBrowserActivity.class);
        routes.put("/password/modify", ModifyPwdActivity.class);
        routes.put("/password/reset/step1", PwdResetStep1Activity.class);
        routes.put("/password/reset/step2", PwdResetStep2Activity.class);
        routes.put("/xylink/call", CallActivity.class);

        // Services (ServiceLocator)
        routes.put("/speech/service", TtsSpeaker.class);
        routes.put("/area_chooser/service", ContextDelegate.class);
        routes.put("/browser/service", RainbowBrowserHelper.class);
        routes.put("/lbs/service", LocationServiceImpl.class);
        routes.put("/attendance/service", AttendanceActionHandler.class);
        routes.put("/contacts/service", DefaultAuthProvider.class);

        // Interceptors, in the order they run
        interceptors.add(new SchemeUrlPlugin());
    }

    public Postcard build(String path) {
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
        final Class<?> target = routes.get(postcard.getPath());
        if (target == null) {
            Log.w(TAG, "No route for " + postcard.getPath());
            return null;
        }

        if (!Activity.class.isAssignableFrom(target)) {
            return getService(target);
        }

        final Context context = activity != null ? activity : RainbowApplication.getAppContext();
        runInterceptors(context, postcard, 0, new InterceptorCallback() {
            @Override
            public void onContinue(Postcard card) {
                startActivity(context, activity, target, card, requestCode);
            }
        });
        return null;
    }

    private void runInterceptors(Context context, Postcard postcard, final int index, final InterceptorCallback done) {
        if (!interceptorsInited) {
            interceptorsInited = true;
            for (IInterceptor interceptor : interceptors) {
                interceptor.init(context.getApplicationContext());
            }
        }
        if (index >= interceptors.size()) {
            done.onContinue(postcard);
            return;
        }
        final Context ctx = context;
        interceptors.get(index).process(postcard, new InterceptorCallback() {
            @Override
            public void onContinue(Postcard card) {
                runInterceptors(ctx, card, index + 1, done);
            }
        });
    }

    private void startActivity(Context context, Activity activity, Class<?> target, Postcard postcard, int requestCode) {
        Intent intent = new Intent(context, target);
        intent.putExtras(postcard.getExtras());
        if (postcard.getFlags() != -1) {
            intent.setFlags(postcard.getFlags());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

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
