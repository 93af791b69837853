/*
 * Abstract presenter activity that applies the stored font-size theme before creation and, unless
 * swiping is disabled, attaches an edge-swipe back layout whenever content is set from a View.
 * setEnableSwipe must be called before setContentView, because the flag is read only at that
 * moment.
 */
package com.telnevio.rainbow.common.base;

import android.os.Bundle;
import android.support.v7.BaseView;
import com.telnevio.rainbow.main.R;
import android.view.View;

import com.gw.swipeback.SwipeBackLayout;

/*
 * @app : Rainbow
 * @description : Base activity with swiping back functionality
 */
public abstract class BaseSwipeActivity<T extends BaseView> extends BasePresenterActivity<T> {

    /**
     * True by default, so swipe-back is on unless a subclass turns it off.
     */
    private boolean enableSwipe = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the theme is in place before any view is inflated.
        setActivityTheme();
        super.onCreate(savedInstanceState);
    }

    public void setEnableSwipe(boolean enableSwipe) {
        this.enableSwipe = enableSwipe;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);

        if (enableSwipe) {
            SwipeBackLayout swipeBackLayout = new SwipeBackLayout(this);
            swipeBackLayout.setSwipeFromEdge(true);
            swipeBackLayout.attachToActivity(this);
        }
    }

    private void setActivityTheme() {
        // Unlike BaseActivity, values outside 0 to 4 fall back to the normal theme; a stored 7,
        // for example, gives font_size_normal.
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
            default:
                setTheme(R.style.font_size_normal);
                break;
        }
    }
}
