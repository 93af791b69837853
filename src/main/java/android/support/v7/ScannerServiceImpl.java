package android.support.v7;

import android.content.Context;

import com.telnevio.pontos.scanner.ScannerActivity;

/**
 * The scanner service (route /scanner/service): scans a QR code with the camera, or from a
 * picture, and hands the decoded text to the listener.
 */
public class ScannerServiceImpl implements ScannerService {

    @Override
    public void setContext(Context context) {
    }

    @Override
    public void scan(Context activity, ResultListener listener) {
        ScannerActivity.start(activity, listener);
    }
}
