/*
 * Base activity that lets the user drag its whole content to the right to close it. onCreate
 * builds an inner FrameLayout and onPostCreate moves the window's content view into it. The layout
 * watches for a swipe from the left edge, or from anywhere when swipeFromAnywhere is set. It moves
 * the content's x with the finger, and on release it either animates the content back or slides it
 * out and finishes the activity. finish plays a slide-out transition unless the swipe animation
 * has already moved the content off screen.
 */
package com.telnevio.rainbow.main.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.BaseView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.telnevio.rainbow.common.base.BasePresenterActivity;
import com.telnevio.rainbow.main.R;

public abstract class SwipeBackActivity<T extends BaseView> extends BasePresenterActivity<T> {

    /**
     * Checked only before a gesture starts: turning it off stops new swipes but lets one already
     * in progress finish.
     */
    protected boolean swipeEnabled = true;
    /**
     * When true a swipe may start anywhere after a mostly horizontal move; when false only a press
     * within edgeSize of the left edge starts one.
     */
    protected boolean swipeFromAnywhere = false;
    /**
     * Set by the slide-out animation's end listener so finish skips the exit transition, since the
     * content is already off screen.
     */
    private boolean finishDirectly = false;

    private SwipeBackLayout2 swipeLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeLayout = new SwipeBackLayout2(this);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Must run after the content view is set, because attaching moves the decor view's first
        // child into the swipe layout.
        swipeLayout.attachToActivity(this);
    }

    /**
     * Width in pixels of the default display; it is the slide-out target and the base of every
     * distance threshold.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public void finish() {
        if (finishDirectly) {
            super.finish();
            overridePendingTransition(0, 0);
        } else {
            // Any running swipe animation is stopped before the screen slides out to the right.
            if (swipeLayout != null)
                swipeLayout.cancelAnimation();

            super.finish();
            overridePendingTransition(0, R.anim.translate_out_to_right);
        }

    }

    /**
     * Holds the activity's content, moves it sideways with the finger and draws a shadow at its
     * left edge. dispatchTouchEvent decides when a swipe begins, onInterceptTouchEvent keeps later
     * events from the children, and onTouchEvent moves the content and settles it on release.
     */
    class SwipeBackLayout2 extends FrameLayout {
        /**
         * Set from swipe start until ACTION_UP or ACTION_CANCEL; no new swipe is detected while it
         * is true.
         */
        boolean swiping = false;
        // 用户开始滑动！
        boolean scrolling;
        // 本次手势为纵向滑动，不再响应侧滑
        boolean gestureStarted = false;

        int edgeDp = 16;
        // 检测从边缘滑动
        int edgeSize = 72;
        /**
         * These defaults are replaced in attachToActivity by density-scaled values and the real
         * display width.
         */
        int touchSlop = 60;
        int screenWidth = 1080;
        /**
         * 1 if the latest move went right or stayed still, 0 if it went left; decides where a slow
         * release ends.
         */
        int lastDirection = 0;
        float startX;
        float startY;
        float curX;
        float curY;
        float lastX;
        int slopDp = 30;

        Activity activity;
        // 速度检测
        VelocityTracker velocityTracker;
        ObjectAnimator animator;
        View contentView;

        private Drawable shadow;
        private final int animDuration = 200;

        public void attachToActivity(Activity activity) {
            shadow = activity.getResources().getDrawable(R.drawable.left_shadow);
            // With density 3, touchSlop becomes 90 px and edgeSize 48 px.
            touchSlop = (int) (slopDp * activity.getResources().getDisplayMetrics().density);
            edgeSize = (int) (edgeDp * activity.getResources().getDisplayMetrics().density);
            this.activity = activity;
            screenWidth = getScreenWidth(activity);
            setClickable(true);
            final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            contentView = decorView.getChildAt(0);
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            ViewGroup.LayoutParams wrapper = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A view can have only one parent, so the content leaves the decor first; this layout
            // then takes its place with the content's original layout params.
            decorView.removeView(contentView);
            addView(contentView, wrapper);
            decorView.addView(this, lp);
        }

        public SwipeBackLayout2(Context context) {
            super(context);
        }

        /**
         * Draws the shadow just left of the content, its right edge at the content's x and
         * spanning the child's height, so it follows every swipe step.
         */
        protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
            boolean ret = super.drawChild(canvas, child, drawingTime);
            int shadowWidth = shadow.getIntrinsicWidth();
            int left = (int) getContentX() - shadowWidth;
            shadow.setBounds(left, child.getTop(), left + shadowWidth, child.getBottom());
            shadow.draw(canvas);
            return ret;
        }

        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (swipeEnabled && !swiping && !gestureStarted) {
                if (swipeFromAnywhere) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX = ev.getX();
                            curX = startX;
                            lastX = startX;
                            startY = ev.getY();
                            curY = startY;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            float dx = ev.getX() - startX;
                            float dy = ev.getY() - startY;
                            // Squared distance avoids a square root; with touchSlop 90 the move
                            // must exceed 8100.
                            if (dx * dx + dy * dy > touchSlop * touchSlop) {
                                // Mostly horizontal: dx 100 with dy 40 gives a ratio of 2.5 and
                                // starts a swipe, while dx 40 with dy 100 marks the gesture
                                // vertical.
                                if (dy == 0 || Math.abs(dx / dy) > 1) {
                                    // Restarting from the current point keeps the content from
                                    // jumping by the slop distance already travelled.
                                    startX = ev.getX();
                                    startY = ev.getY();
                                    curX = startX;
                                    curY = startY;
                                    lastX = startX;
                                    swiping = true;
                                    velocityTracker = velocityTracker.obtain();
                                    return true;
                                } else {
                                    // Blocks swipe detection until the finger lifts, so a vertical
                                    // scroll cannot turn into a swipe.
                                    gestureStarted = true;
                                }
                            }
                            break;
                    }
                } else if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() < edgeSize) {
                    swiping = true;
                    velocityTracker = velocityTracker.obtain();
                    return true;
                }
            }

            if (ev.getAction() == MotionEvent.ACTION_UP ||
                    ev.getAction() == MotionEvent.ACTION_CANCEL) {
                gestureStarted = false;
            }

            return super.dispatchTouchEvent(ev);
        }

        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (swiping) {
                return true;
            }
            return super.onInterceptTouchEvent(ev);
        }

        public boolean onTouchEvent(MotionEvent ev) {


            if (swiping) {
                velocityTracker.addMovement(ev);
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = ev.getX();
                        startY = ev.getY();
                        curX = startX;
                        curY = startY;
                        lastX = startX;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        curX = ev.getX();
                        curY = ev.getY();
                        float delta = curX - lastX;
                        if (delta != 0 && !scrolling) {
                            scrolling = true;
                            delta /= delta;
                        }

                        // Clamped at 0 so the content never moves left of its resting place.
                        if ((getContentX() + delta) < 0) {
                            setContentX(0);
                        } else {
                            setContentX(getContentX() + delta);
                        }

                        lastDirection = curX >= lastX ? 1 : 0;
                        lastX = curX;
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        velocityTracker.computeCurrentVelocity(10000);
                        velocityTracker.computeCurrentVelocity(1000, 20000);
                        swiping = false;
                        scrolling = false;
                        // Integer division comes first: a 1080 px screen gives 1080 / 200 = 5,
                        // times 1000, so flings faster than 5000 px per second settle by velocity.
                        int minVelocity = screenWidth / 200 * 1000;
                        if (Math.abs(velocityTracker.getXVelocity()) > minVelocity) {
                            settleOnRelease(velocityTracker.getXVelocity());
                        } else {
                            if (lastDirection == 1) {
                                animateOutAndFinish(false);
                            } else {
                                animateBackToStart(false);
                            }
                        }
                        velocityTracker.recycle();
                        break;
                }
            }
            return super.onTouchEvent(ev);
        }

        /**
         * Listeners are removed first because cancel fires onAnimationEnd, which would otherwise
         * finish the activity from a cancelled slide-out.
         */
        public void cancelAnimation() {
            if (animator != null) {
                animator.removeAllListeners();
                animator.cancel();
            }
        }

        /**
         * Setter behind the contentX property the animators drive; the offset is truncated to
         * whole pixels and invalidate redraws the shadow.
         */
        public void setContentX(float offset) {
            contentView.setX((int) offset);
            invalidate();
        }

        public float getContentX() {
            return contentView.getX();
        }

        /**
         * 以动画方式回到初始位置
         *
         * @param release 是否按当前位置计算动画时长
         */
        private void animateBackToStart(boolean release) {
            int minDuration = 100;
            cancelAnimation();
            animator = ObjectAnimator.ofFloat(this, "contentX", getContentX(), 0);
            // With release on a 1080 px screen, content at 540 takes 100 ms and content at 216
            // takes 40 ms, raised to the 100 ms floor; without release it always takes 200 ms.
            int duration = release ? (int) (200f * getContentX() / screenWidth) : 200;
            animator.setDuration(duration >= minDuration ? duration : minDuration);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }

        /**
         * 以动画方式移出并关闭该Activity
         *
         * @param release 是否按剩余距离计算动画时长
         */
        private void animateOutAndFinish(boolean release) {
            int minDuration = 100;
            cancelAnimation();
            animator = ObjectAnimator.ofFloat(this, "contentX", getContentX(), screenWidth);
            // Scales by the remaining distance: content at 810 of 1080 gives 50 ms, raised to 100.
            int duration = release ? (int) (200f * (screenWidth - getContentX()) / screenWidth) : 200;
            animator.setDuration(duration >= minDuration ? duration : minDuration);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animation) {
                }

                public void onAnimationEnd(Animator animation) {
                    if (!activity.isFinishing()) {
                        finishDirectly = true;
                        activity.finish();
                    }
                }

                public void onAnimationCancel(Animator animation) {
                }

                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }

        /**
         * Chooses the end state after a fast fling by projecting the content 200 ms ahead at the
         * current velocity and comparing with a quarter of the screen width.
         */
        private void settleOnRelease(float velocityX) {

            if (velocityX > 0) {
                // A rightward fling closes if the content or its projection reaches the quarter;
                // on 1080 px that is 270, so content at 100 with 6000 px/s projects to 1300 and
                // closes.
                if (getContentX() >= screenWidth / 4 || (velocityX * 200 / 1000 + getContentX()) >= screenWidth / 4) {
                    animateOutAndFinish(true);

                } else {
                    animateBackToStart(false);
                }
            } else if (getContentX() > screenWidth / 4 && (velocityX * 200 / 1000 + getContentX()) > screenWidth / 4) {
                // A leftward fling closes only when both the current and the projected position
                // stay past the quarter; content at 900 with -6000 px/s projects to -300 and
                // returns instead.
                animateOutAndFinish(false);

            } else {
                animateBackToStart(true);
            }
        }
    }
}
