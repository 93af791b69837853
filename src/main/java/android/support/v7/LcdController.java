/*
 * Built by Glass3Manager for each lcd connection; it creates an LcdPresenter on the LcdService
 * interface, and release asks that presenter to dismiss its presentation and then release its
 * virtual display.
 */
package android.support.v7;

import android.hardware.display.VirtualDisplay;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class LcdController {

    private static final String TAG = LcdController.class.getSimpleName();
    private com.selvovel.glass3.sdk.lcd.LcdService lcdService;
    private LcdPresenter presenter;

    public LcdController(com.selvovel.glass3.sdk.lcd.LcdService lcdService) {
        this.lcdService = lcdService;
        presenter = new LcdPresenter(lcdService);
    }

    /**
     * Synchronized so two releases cannot run dismiss2 at once; presenter itself is kept, but
     * dismiss2 nulls its own fields, so a second release does nothing.
     */
    public synchronized void release() {
        if (presenter != null) {
            presenter.dismiss2();
        }
    }

    private static final class LcdPresenter {

        private com.selvovel.glass3.sdk.lcd.LcdService lcdService;
        private VirtualDisplay virtualDisplay;
        private GlxssPresentation presentation;
        private int displayState = 1;
        private Handler handler = new Handler(Looper.getMainLooper());

        public LcdPresenter(com.selvovel.glass3.sdk.lcd.LcdService lcdService) {
            this.lcdService = lcdService;
        }

        private void dismiss2() {
            if (presentation != null) {
                presentation.dismiss();
                Log.d("---tag---", "Presentation dismiss()");
                presentation = null;
            }
            // Only the display release is wrapped, so an exception there is printed and never
            // reaches Glass3Manager.releaseLcd.
            try {
                if (virtualDisplay != null) {
                    Log.d("---tag---", "release virtual display");
                    virtualDisplay.release();
                    virtualDisplay = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
