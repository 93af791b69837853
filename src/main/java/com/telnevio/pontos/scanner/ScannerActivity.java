package com.telnevio.pontos.scanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.ResultListener;

import com.mining.app.zxing.MipcaActivityCapture;

/**
 * Launcher of the QR scan for the scanner service: runs the capture screen for a result and hands
 * the decoded text (or the cancel) to the listener the scan was started with. It shows nothing
 * itself.
 */
public class ScannerActivity extends Activity {

    private static final int REQUEST_SCAN = 1;

    private static ResultListener pending;

    /**
     * One scan at a time: a new start replaces a listener still waiting.
     */
    public static void start(Context context, ResultListener listener) {
        pending = listener;
        Intent intent = new Intent(context, ScannerActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, MipcaActivityCapture.class), REQUEST_SCAN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCAN) {
            return;
        }
        ResultListener listener = pending;
        pending = null;
        String text = data == null ? null : data.getStringExtra("result");
        if (listener != null) {
            if (resultCode == RESULT_OK && text != null) {
                listener.onResult(text);
            } else {
                listener.onCancel();
            }
        }
        finish();
    }
}
