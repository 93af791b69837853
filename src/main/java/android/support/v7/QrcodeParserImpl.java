/*
 * Sends QR content to ApiClient.parseQrcode with the shared scheduler transformer. The start, stop
 * and release calls go to a WeChatSharer built with GlobalConfig.privacyUrl. Repeat suppression
 * uses lastScanTime, which lives only in this instance.
 */
package android.support.v7;

import android.content.Context;

import com.telnevio.rainbow.common.network.response.ParseQrcodeResponse;

public class QrcodeParserImpl implements QrcodeParser {
    private ChannelStore prefs;
    private ApiClient apiClient;
    private long lastScanTime = 0L;

    private WeChatSharer scanner;
    private WeChatSharer.FrontCheckCallback scanCallback;
    public QrcodeParserImpl(Context context){
        this.prefs = ChannelStore.getInstance(context);
        this.apiClient = ApiClient.getInstance();

        scanner = new WeChatSharer(context, GlobalConfig.privacyUrl);
        scanCallback = new WeChatSharer.FrontCheckCallback() {
            @Override
            public void ignoreCheckFront() {
                AssistantExitState.getInstance().setExitedToBackground(false);
            }
        };

    }

    @Override
    public rx.Observable<ParseQrcodeResponse> parseQrcode(String content) {
        return apiClient
                .parseQrcode(content)
                .compose(RxTransformers.<ParseQrcodeResponse>applySchedulers());
    }

    // Scans within two seconds of the previous one count as repeated.
    @Override
    public boolean isRecentlyScanned() {
        // Because lastScanTime starts at 0, the first call always passes. The timer is reset only
        // on a pass. For example, a call 1500 ms after an accepted scan returns true and leaves
        // the window counting from that accepted scan, and the next call after 2000 ms passes
        // again.
        if(System.currentTimeMillis() - lastScanTime > 2000L){
            lastScanTime = System.currentTimeMillis();
            return false;
        }

        return true;
    }

    @Override
    public void startScanning() {
        scanner.unregisterReceiver();
    }

    @Override
    public void stopScanning() {
        scanner.markTime();
    }

    @Override
    public void releaseScanner() {
        scanner.checkTimeout();
    }
}
