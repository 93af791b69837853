/*
 * Shows an advert as a full-screen, non-cancelable dialog that pages through its images and closes
 * through a skip control, an enter button or a countdown. The constructor starts a Glide load for
 * every image before the dialog is shown, and reports readiness, taps and closing through
 * Callback2. Showing the dialog starts a one-second Timer whose ticks go through the handler,
 * which counts seconds against the current image's duration and then moves to the next page or
 * ends the advert. Page changes and user drags reset that count. With one image a countdown is
 * shown; with several, dots are shown, plus an enter button on the last page.
 */
package com.telnevio.rainbow.main.module.advert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnevio.rainbow.common.model.Advert;
import com.telnevio.rainbow.common.model.AdvertImage;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.module.advert.custom.AdvertViewPager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

class AdvertDialog extends Dialog {
    /**
     * SINGLE when the advert has exactly one image; it chooses between the countdown text and the
     * dots with an enter button.
     */
    private enum AdvertType {
        SINGLE, MULTI
    }

    interface Callback2 {
        void onLoaded();
        void onImageClicked(AdvertImage image);
        void onClosed();
    }

    private Context context;
    private Advert advert;
    private Callback2 callback;

    private AdvertViewPager viewPager;
    private Button enterButton;
    private LinearLayout dotLayout;
    private TextView timerText;

    private AdvertType advertType;
    private ArrayList<View> pageViews;

    private Timer timer;
    /**
     * Whole seconds spent on the current page; set back to zero on every page selection, drag, or
     * when the page's duration is reached.
     */
    private int elapsedSeconds = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so the
     * Timer's background ticks are moved there before any view is touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("AdvertDialog", "count:" + String.valueOf(elapsedSeconds));
            elapsedSeconds += 1;

            // Durations are stored in milliseconds and truncated to whole seconds, for example
            // 3500 becomes 3; a duration under 1000 gives 0, so that page ends on its first tick.
            int duration = advert.getImages().get(viewPager.getCurrentItem()).getDuration() / 1000;
            if (isSingleImage()) {
                // Example with a 5-second single image: successive ticks show 4, 3, 2, 1. At the
                // fifth tick the countdown is 0, is clamped to 1, and the same tick then closes
                // the advert.
                int countdown = duration - elapsedSeconds;
                if (countdown <= 0) {
                    countdown = 1;
                }

                updateCountdown(countdown);
            }

            // On the last page of a multi-image advert the count is reset and the timer keeps
            // running, so the enter button is shown again at the end of each further period.
            if (elapsedSeconds >= duration) {
                resetElapsed();
                if (viewPager.getCurrentItem() == advert.getImages().size() - 1) {
                    if (isSingleImage()) {
                        dismissAndCallback();
                    } else {
                        showEnterButton();
                    }
                } else {
                    // Moves one page right; the resulting page selection resets the count and
                    // updates the dots.
                    viewPager.arrowScroll(View.FOCUS_RIGHT);
                }
            }

            super.handleMessage(msg);
        }
    };

    AdvertDialog(Context context, Advert advert, Callback2 callback) {
        super(context,android.R.style.Theme_Holo_Light_NoActionBar);

        // 禁用横屏
        Activity activity = (Activity) context;
        // The cast needs the context to be an Activity; any other context throws
        // ClassCastException.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 在Android KitKat及以上版本使用透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        this.context = context;
        this.advert = advert;
        this.callback = callback;

        // A list with zero images also counts as MULTI.
        if (advert.getImages().size() == 1) {
            this.advertType = AdvertType.SINGLE;
        } else {
            this.advertType = AdvertType.MULTI;
        }

        // Loading here, before onCreate, makes pageViews ready for the adapter that initViewPager
        // builds.
        loadImages();
    }

    private void loadImages() {
        pageViews = new ArrayList<>();
        final ArrayList<AdvertImage> images = advert.getImages();
        for (int i = 0; i < images.size(); i++) {
            final AdvertImage image = images.get(i);
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            final int position = i;
            Glide.with(context).load(image.getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> animation) {
                            imageView.setImageDrawable(drawable);
                            // onLoaded fires when the image at the last index is ready, whether or
                            // not earlier images have finished.
                            if (position == images.size() - 1) {
                                callback.onLoaded();
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // Any failed image ends the advert through onClosed. The null check
                            // covers a failure before the dialog is shown, when no timer exists
                            // yet.
                            callback.onClosed();
                            if (timer != null) {
                                stopTimer();
                            }
                        }
                    });
            pageViews.add(imageView);

            // Only images with a click URL get a listener. A tap stops the timer, so the advert no
            // longer advances or closes by itself.
            if (!TextUtils.isEmpty(image.getClickUrl())) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onImageClicked(image);
                        stopTimer();
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because every init method looks its views up
        // with findViewById.
        setContentView(R.layout.advert_dialog);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // With cancel disabled, the back key does not close the dialog; only the skip layout, the
        // enter button, the timer or a callback ends it.
        setCancelable(false);

        initViews();

        // Counting starts when the dialog actually appears, not when it is created.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                startTimer();
            }
        });
    }

    private void startTimer() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        timer = new Timer();
        // First tick after one second, then one every second; each Timer runs its own thread.
        timer.schedule(task, 1000, 1000);
    }

    /**
     * A cancelled Timer cannot be reused, which is why startTimer always creates a new one.
     */
    private void stopTimer() {
        timer.cancel();
        timer.purge();
    }

    private void initViews() {
        // The dots, enter button and timer text are created before the pager, because its page
        // listener and the tick handler use them.
        initDots();
        initEnterButton();
        initJumpLayout();
        initViewPager();
    }

    private void initDots() {
        dotLayout = (LinearLayout) findViewById(R.id.advert_dialog_dot);
        // Every dot is 8dp square with 4dp on each side, and only the first starts selected.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dpToPx(8), dpToPx(8));
        lp.setMargins(dpToPx(4), 0, dpToPx(4), 0);
        for (int i = 0; i < advert.getImages().size(); i++) {
            ImageView view = new ImageView(getContext());
            view.setLayoutParams(lp);
            view.setImageResource(R.drawable.advert_dot_bg);
            view.setSelected(false);
            if (i == 0) {
                view.setSelected(true);
            }
            dotLayout.addView(view);
        }

        if (isSingleImage()) {
            hideDots();
        } else {
            showDots();
        }
    }

    private void showDots() {
        dotLayout.setVisibility(View.VISIBLE);
    }

    private void hideDots() {
        dotLayout.setVisibility(View.INVISIBLE);
    }

    private void initViewPager() {
        viewPager = (AdvertViewPager) findViewById(R.id.advert_dialog_viewpager);
        // The offscreen limit equals the image count, so every page stays attached.
        viewPager.setOffscreenPageLimit(advert.getImages().size());
        viewPager.setScrollDurationFactor(2.0);
        viewPager.setAdapter(new AdvertPagerAdapter(pageViews));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The pixel offset is above zero while a page is moving, so a drag restarts the
                // current page's period.
                if (positionOffsetPixels > 0) {
                    resetElapsed();
                }
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("AdvertDialog", String.valueOf(position));
                resetElapsed();
                for (int i = 0; i < dotLayout.getChildCount(); i++) {
                    View child = dotLayout.getChildAt(i);
                    if (i == position) {
                        child.setSelected(true);
                    } else {
                        child.setSelected(false);
                    }

                    // The enter button is hidden whenever any page other than the last is
                    // selected; the check runs once per dot but has the same result each time.
                    if (position != dotLayout.getChildCount() - 1) {
                        hideEnterButton();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    private void initEnterButton() {
        enterButton = (Button) findViewById(R.id.button_enter);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAndCallback();
            }
        });
        enterButton.setVisibility(View.INVISIBLE);
    }

    private void showEnterButton() {
        enterButton.setVisibility(View.VISIBLE);
    }

    private void hideEnterButton() {
        enterButton.setVisibility(View.INVISIBLE);
    }

    private void initJumpLayout() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.advert_dialog_jump_layout);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        // From KitKat on, the status bar is translucent and the content starts beneath it, so the
        // skip control gets 40dp of top margin instead of 16dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            lp.setMargins(0, dpToPx(40), dpToPx(16), 0);
        } else {
            lp.setMargins(0, dpToPx(16), dpToPx(16), 0);
        }
        layout.setLayoutParams(lp);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAndCallback();
            }
        });
        timerText = (TextView) findViewById(R.id.advert_dialog_timer);
        // For a single image the countdown starts at the first image's full duration, for example
        // 5000 ms shows 5; multi-image adverts do not show this text.
        if (isSingleImage()) {
            showTimerText();
            int countdown = advert.getImages().get(0).getDuration() / 1000;
            updateCountdown(countdown);
        }
    }

    private void showTimerText() {
        timerText.setVisibility(View.VISIBLE);
    }

    private void updateCountdown(int countdown) {
        timerText.setText(countdown + getContext().getString(R.string.advert_countdown));
    }

    private int dpToPx(int dp) {
        // Converts dp to pixels and truncates, for example 8dp at density 2.0 gives 16px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    private boolean isSingleImage() {
        return advertType == AdvertType.SINGLE;
    }

    private void resetElapsed() {
        elapsedSeconds = 0;
    }

    /**
     * The dialog is not dismissed here. It reports closing through onClosed and stops the ticks;
     * dismissal is left to the callback's owner.
     */
    private void dismissAndCallback() {
        if (callback != null) {
            callback.onClosed();
        }
        stopTimer();
    }
}
