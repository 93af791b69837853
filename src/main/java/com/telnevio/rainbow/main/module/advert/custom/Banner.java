/*
 * Shows one Advert as a strip of paged images with dot indicators, and for multi-image adverts
 * advances through them on a timer. setAdvert builds the dots and the pager adapter, then
 * startAutoScroll starts a single-thread scheduler that posts to a Handler each interval. The
 * Handler's message moves the pager to the next page or back to the first. Each page selection
 * marks its dot and sets the interval from that image's duration, restarting the timer when it
 * differs. Touches, visibility changes and detachment pause or resume the timer, and the scheduled
 * flag stops two schedulers from starting.
 */
package com.telnevio.rainbow.main.module.advert.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnevio.rainbow.common.model.Advert;
import com.telnevio.rainbow.common.model.AdvertImage;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.module.advert.FixedSpeedScroller;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 1. 展示广告时，调用{@link #setAdvert(Advert)}，如果有多个Advert，调用方有个自定义的Adapter，每个item就是一个Banner控件，
 *    传以不同的Advert参数即可
 * 2. 想对广告图片添加点击交互事件，调用{@link #setCallback(OnAdvertClickListener)}
 * 3. 结束广告轮动，可调用{@link #stopAutoScroll()}
 *
 * 异常情况处理：
 * 1. Activity退出，自动停止
 * 2. Activity销毁，请调用{@link #stopAutoScroll()}
 *
 */

public class Banner extends RelativeLayout {

    /**
     * SINGLE when the advert has exactly one image, otherwise MULTI. It decides whether the dots
     * are shown.
     */
    private enum AdvertType {
        SINGLE,
        MULTI
    }

    public interface OnAdvertClickListener {
        void onAdvertClick(AdvertImage advertImage);
    }

    private OnAdvertClickListener callback;
    private AdvertType advertType;

    private ViewPager viewPager;
    private LinearLayout dotsContainer;
    private Advert advert;
    /**
     * Index of the shown page. nextPage and goToFirstPage move it, and onPageSelected resets it
     * after any page change.
     */
    private int currentPosition;

    /**
     * Milliseconds for one animated page change, clamped in initViews to at most interval.
     */
    private int scrollDuration = 500;
    /**
     * Milliseconds between automatic moves. It starts at 3000 and is replaced by each selected
     * image's duration.
     */
    private int interval = 3000;
    private ScheduledExecutorService scheduler;
    /**
     * True while a scheduler is running; startAutoScroll returns early when it is set.
     */
    private boolean scheduled;
    private Handler handler = new MessageHandler(this);
    /**
     * False for single-image adverts, so the touch and visibility hooks leave the timer alone.
     */
    private boolean autoScroll = true;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        viewPager = new ViewPager(getContext());
        // The clamp keeps an animation no longer than the gap between moves. With the defaults,
        // 500 is below 3000 and stays 500.
        scrollDuration = scrollDuration > interval ? interval : scrollDuration;
        new FixedSpeedScroller(getContext()).attachTo(viewPager, scrollDuration);

        // The pager fills the width at a fixed height of 60dp.
        addView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(60)));

        dotsContainer = new LinearLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The dots are added after the pager, so they sit over its bottom centre.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(dotsContainer, params);
    }

    public void setCallback(OnAdvertClickListener callback) {
        this.callback = callback;
    }

    public void setAdvert(final Advert advert) {
        // Null or empty adverts hide the banner and stop any timer.
        if (advert == null || advert.isEmpty()) {
            setVisibility(GONE);
            stopAutoScroll();
            return;
        }

        // The check is by reference. Passing the same object again skips the rebuild and keeps the
        // current page, and only tries to restart the timer.
        if (this.advert != advert) {
            this.advert = advert;
            currentPosition = 0;

            if (this.advert.getImages().size() == 1) {
                advertType = AdvertType.SINGLE;
                autoScroll = false;
            } else {
                advertType = AdvertType.MULTI;
                autoScroll = true;
            }
            buildDots();
            setupPager();
            setVisibility(VISIBLE);
        }
        // Returns at once for single-image adverts because autoScroll is false, and does nothing
        // while already scheduled.
        startAutoScroll();
    }

    private void buildDots() {
        // Clears the old dots so a new advert does not add to them.
        dotsContainer.removeAllViews();
        // One params object is shared by every dot: 6dp square with 4dp side and bottom margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(6), dpToPx(6));
        params.setMargins(dpToPx(4), 0, dpToPx(4), dpToPx(4));
        for (int i = 0; i < advert.getImages().size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setLayoutParams(params);
            dot.setImageResource(R.drawable.advert_dot_bg);
            dot.setSelected(false);
            if (i == 0) {
                dot.setSelected(true);
            }
            dotsContainer.addView(dot);
        }

        // INVISIBLE keeps the dots' space in the layout while hiding them.
        if (isSingleImage()) {
            hideDots();
        } else {
            showDots();
        }
    }

    private void showDots() {
        dotsContainer.setVisibility(VISIBLE);
    }

    private void hideDots() {
        dotsContainer.setVisibility(INVISIBLE);
    }

    private void setupPager() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Read from the current advert each time, so the count follows the advert set
                // last.
                return advert.getImages().size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = createItemView(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE: pages are always recreated
                return -2;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Fires for timer moves and for swipes alike, so currentPosition also follows
                // manual paging.
                currentPosition = position;
                // For example, an image with a 5000 duration after the default 3000 restarts the
                // timer, and the next move comes 5000 ms later.
                setInterval(advert.getImages().get(currentPosition).getDuration());
                // 图片播放，需要更新dots
                for (int i = 0; i < dotsContainer.getChildCount(); i++) {
                    View dot = dotsContainer.getChildAt(i);
                    if (i == currentPosition) {
                        dot.setSelected(true);
                    } else {
                        dot.setSelected(false);
                    }
                }
            }
        });
    }

    private View createItemView(int position) {
        // A fresh ImageView is built each time a page is instantiated.
        final AdvertImage advertImage = advert.getImages().get(position);

        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext())
                .load(advertImage.getUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(imageView);

        // Taps only reach the callback for images with a non-empty click URL; other pages have no
        // listener.
        if (!TextUtils.isEmpty(advertImage.getClickUrl())) {
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onAdvertClick(advertImage);
                }
            });
        }
        return imageView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only multi-image adverts pause while a finger is down and resume on up or cancel. The
        // event still reaches the pager through super.
        if (autoScroll) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stopAutoScroll();
                    break;
                case MotionEvent.ACTION_UP:
                    startAutoScroll();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    startAutoScroll();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // GONE matches neither branch and leaves the timer as it is.
        if (autoScroll) {
            if (visibility == VISIBLE) {
                startAutoScroll();
            } else if (visibility == INVISIBLE) {
                stopAutoScroll();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here shuts down the scheduler's thread when the view leaves the window.
        stopAutoScroll();
    }

    private void startAutoScroll() {
        // All three guards must pass: content to show, a multi-image advert, and no timer already
        // running.
        if (!canAutoScroll() || !autoScroll || scheduled) {
            return;
        }
        // Clears any leftover executor before a new one is made.
        stopAutoScroll();

        // The first run comes after one interval, then one comes every interval.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // The timer thread touches no views. It posts to the handler, whose thread reads
                // the position and sends the message.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With 3 images at position 2, 2 + 1 == 3 sends message 2 to wrap to the
                        // first page; at positions 0 or 1 it sends message 1.
                        if (currentPosition + 1 == advert.getImages().size()) {
                            handler.obtainMessage(2).sendToTarget();
                        } else {
                            handler.obtainMessage(1).sendToTarget();
                        }
                    }
                });
            }
        }, interval, interval, TimeUnit.MILLISECONDS);
        scheduled = true;
    }

    public void stopAutoScroll() {
        if (scheduler != null) {
            // Shutting down stops further periodic runs, but a Runnable already posted to the
            // handler can still move one page.
            scheduler.shutdown();
            scheduler = null;
        }
        scheduled = false;
    }

    public void setInterval(int interval) {
        // An equal value does nothing. A different one restarts the timer so the new period
        // applies right away.
        if (this.interval != interval) {
            this.interval = interval;
            stopAutoScroll();
            startAutoScroll();
        }
    }

    private boolean canAutoScroll() {
        return viewPager != null && advert != null && !advert.isEmpty();
    }

    private boolean isSingleImage() {
        return advertType == AdvertType.SINGLE;
    }

    /**
     * Holds the Banner only weakly, so a message that arrives after the banner has been collected
     * is dropped.
     */
    static class MessageHandler extends Handler {
        WeakReference<Banner> ref;

        MessageHandler(Banner banner) {
            this.ref = new WeakReference<Banner>(banner);
        }

        @Override
        public void handleMessage(Message msg) {
            Banner banner = ref.get();
            if (banner == null) {
                return;
            }

            // Message 1 moves to the next page and message 2 returns to the first page; other
            // values are ignored.
            if (msg.what == 1) {
                banner.nextPage();
            } else if (msg.what == 2) {
                banner.goToFirstPage();
            }
        }
    }

    private void nextPage() {
        // The timer sends message 1 only while currentPosition + 1 is below the image count, so
        // the increment stays in range.
        currentPosition++;
        viewPager.setCurrentItem(currentPosition, true);
    }

    private void goToFirstPage() {
        currentPosition = 0;
        viewPager.setCurrentItem(currentPosition, true);
    }

    private int dpToPx(int dp) {
        // The result is truncated to int. At a density of 2.0, 6dp gives 12px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
