/*
 * Hosts the app's Cordova web view and steers it from native events. onCreate picks a web view
 * client by API level, runs core setup, starts the MQTT service, then loads the start URL, adding
 * a login route when the launching intent carries a "chid" extra. A later intent with "chid"
 * either redirects the running page through injected JavaScript or, with no view, loads the login
 * route. Results for one request code go to QRCodePlugin, and onStop raises a "stop" document
 * event in the page.
 */
package com.telnevio.rainbow.cordova;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.telnevio.rainbow.cordova.core.CoreInitializer;
import com.telnevio.rainbow.cordova.inappbrowser.api.plugin.QRCodePlugin;
import com.telnevio.rainbow.cordova.mqttclient.MqttService;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.IceCreamCordovaWebViewClient;

public class RainbowCordovaIonic extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept ahead of the client setup below, which reads appView.
        super.init();

        CordovaWebViewClient webViewClient;
        // API levels below 11 get the plain client; 11 and up get IceCreamCordovaWebViewClient.
        if (Build.VERSION.SDK_INT < 11) {
            webViewClient = new CordovaWebViewClient(this);
        } else {
            webViewClient = new IceCreamCordovaWebViewClient(this);
        }

        webViewClient.setWebView(appView);
        appView.setWebViewClient(webViewClient);

        // 4.4.2 上使用软件绘制
        if (Build.VERSION.RELEASE.equals("4.4.2")) {
            appView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        CoreInitializer.init(getApplicationContext());

        //启动消息服务
        MqttService.actionStart(this);

        String url = Config.getStartUrl();
        // For example, chid "42" gives the start URL plus "#/login?chid=42"; a missing or empty
        // extra leaves the URL unchanged.
        String chid = getIntent().getStringExtra("chid");

        if (chid != null && !chid.isEmpty()) {
            url = url + "#/login?chid=" + chid;
        }

        super.loadUrl(url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String chid = intent.getStringExtra("chid");

        // With a live view the page is moved to the message route for this chid by setting
        // window.location.href, so the web view is not reloaded; without one, the login route is
        // loaded as in onCreate.
        if (chid != null && !chid.isEmpty()) {
            if (appView != null) {
                String url = Config.getStartUrl() + "#/logined/header/msg/"+chid+"/";
                // The URL passes through jsEscape so quotes or other characters in chid cannot end
                // the single-quoted JavaScript string.
                appView.loadUrl("javascript:try{window.location.href = '" + jsEscape(url)
                        + "';}catch(e){console.log('exception firing location event from native');};");
            } else {
                String url = Config.getStartUrl() + "#/login?chid=" + chid;
                super.loadUrl(url);
            }
        }
    }

    private static String jsEscape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
            }
        }
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code is handed to QRCodePlugin; all others go to CordovaActivity's own
        // handling.
        if(requestCode == 195543263) {
            QRCodePlugin.onActivityResult(resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 获取插件
     *
     * @param service
     * @return
     */
    public CordovaPlugin getPlugin(String service) {
        // Looks the plugin up by service name in the web view's plugin manager.
        return this.appView.pluginManager.getPlugin(service);
    }

    @Override
    protected void onStop() {
        // The event is fired before super.onStop(). The script's try/catch logs instead of
        // throwing when cordova is not defined in the page.
        if (appView != null) {
            appView.loadUrl("javascript:try{cordova.fireDocumentEvent('stop');}catch(e){console.log('exception firing pause event from native');};");
        }
        super.onStop();
    }
}
