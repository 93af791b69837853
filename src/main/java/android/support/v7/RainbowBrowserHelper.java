package android.support.v7;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.telnevio.pontos.jssdk.ApiConfig;
import com.telnevio.rainbow.browser.InAppBrowserFragment;
import com.telnevio.rainbow.browser.jsapi.plugin.device.wifisense.AutoCheckinManager;

public class RainbowBrowserHelper implements BrowserService {

    private boolean debugMode = true;

    @Override
    public void setContext(Context context) {
        ApiConfig.init("yzl://");

        OcrSdk.init(context.getApplicationContext());
    }

    @Override
    public Fragment createFragment(Object... params) {
        return InAppBrowserFragment.newInstance(debugMode, params);
    }

    @Override
    public void setEnabled(boolean debug) {
        this.debugMode = debug;
    }

    @Override
    public void clear() {
        // Turns on fragment debugging through enableDebug; debugMode is left unchanged.
        InAppBrowserFragment.enableDebug();
    }

    @Override
    public void attach(Activity activity) {
        InAppBrowserFragment.enableDebugForActivity(activity);
    }

    @Override
    public void detach(Activity activity) {
        // Starts auto check-in for this activity.
        AutoCheckinManager.getInstance(activity.getApplicationContext()).startCheckin(activity);
    }
}
