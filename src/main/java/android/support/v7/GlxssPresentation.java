/*
 * A Presentation subclass that logs its lifecycle and display callbacks under the tag "---tag---",
 * the tag LcdController also uses, and otherwise defers each override to Presentation.
 */
package android.support.v7;

import android.app.Presentation;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;

public class GlxssPresentation extends Presentation {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Display getDisplay() {
        Log.d("---tag---", "GlxssPresentation#getDisplay");
        return super.getDisplay();
    }

    @Override
    protected void onStart() {
        // Each override logs before calling super, so the log line appears even if the base
        // handling throws.
        Log.d("---tag---", "GlxssPresentation#onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.d("---tag---", "GlxssPresentation#onStop");
        super.onStop();
    }


    @Override
    public void onDisplayChanged() {
        Log.d("---tag---", "GlxssPresentation#onDisplayChanged");
        super.onDisplayChanged();
    }


    @Override
    public void onDisplayRemoved() {
        Log.d("---tag---", "GlxssPresentation#onDisplayRemoved");
        super.onDisplayRemoved();
    }

    @Override
    public void show() {
        super.show();
    }

    protected GlxssPresentation() {
        super(null, null);
    }

}
