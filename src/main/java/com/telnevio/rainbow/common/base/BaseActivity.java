/*
 * Base activity that picks a font-size theme from the stored setting before creation and, on each
 * setContentView by layout id, attaches an edge-swipe back layout.
 */
package com.telnevio.rainbow.common.base;

import android.os.Bundle;
import com.telnevio.rainbow.main.R;

import com.gw.swipeback.SwipeBackLayout;

public class BaseActivity extends android.support.v7.app.AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and before any inflation for its text sizes
        // to reach the views.
        applyFontTheme();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);

        // Only the layout-id overload is overridden here, so content set through a View gets no
        // swipe layout from this class.
        SwipeBackLayout swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.setSwipeFromEdge(true);
        swipeBackLayout.attachToActivity(this);
    }

    private void applyFontTheme() {
        // Maps stored sizes 0 to 4 to themes from small to extra-extra-large; any other value
        // leaves the activity's declared theme in place.
        switch (AppConfig.getInstance(this).getFontSize()) {
            case 0:
                setTheme(R.style.font_size_small);
                break;
            case 1:
                setTheme(R.style.font_size_normal);
                break;
            case 2:
                setTheme(R.style.font_size_large);
                break;
            case 3:
                setTheme(R.style.font_size_extra_large);
                break;
            case 4:
                setTheme(R.style.font_size_extra_extra_large);
                break;
        }
    }
}
