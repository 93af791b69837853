/*
 * Declares what an in-app browser screen asks of its model: page url, type and feature flags, a
 * url check, watermark and web app tests, and restoring saved state.
 */
package android.support.v7;

import android.os.Bundle;

import com.telnevio.rainbow.common.model.InAppBrowserFeatures;
import com.telnevio.rainbow.common.network.response.CheckUrlResponse;

public interface BrowserContract {

    /**
     * A url counts as a web app url when it starts with this prefix; see extractAppName in
     * BrowserModel.
     */
    public static final String WEBAPP_BASE_URL = GlobalConfig.connUrl + "/webapp/";

    public int getType();

    public String getUrl();

    public InAppBrowserFeatures getFeatures();

    public rx.Observable<CheckUrlResponse> checkUrl(String targetUrl, int msgId);

    public boolean isWatermarkEnabled();

    public boolean isAppUrl();

    public void restoreState(Bundle savedState);

}
