/*
 * Contract for sending scanned QR content to the server, managing the scanner's lifecycle, and
 * suppressing repeated scans.
 */
package android.support.v7;

import com.telnevio.rainbow.common.network.response.ParseQrcodeResponse;

public interface QrcodeParser {
    rx.Observable<ParseQrcodeResponse> parseQrcode(String content);

    public void startScanning();

    public void releaseScanner();

    public void stopScanning();

    public boolean isRecentlyScanned();
}
