package com.gw.swipeback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for com.gw.swipeback.SwipeBackLayout: a small working replacement modelled on the app's
 * own SwipeBackActivity.SwipeBackLayout2. It moves the activity's content into itself, lets the
 * user drag it to the right (from the left edge only, when setSwipeFromEdge(true)), and finishes
 * the activity once the content has been dragged or flung out; otherwise the content slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    /** A release faster than this (px/s) to the right always closes. */
    private static final float FINISH_VELOCITY = 2000f;

    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View contentView;
    private boolean swipeFromEdge;
    private int contentLeft;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setSwipeFromEdge(boolean swipeFromEdge) {
        this.swipeFromEdge = swipeFromEdge;
    }

    /**
     * Moves the decor view's first child into this layout and puts this layout in its place with
     * the child's old params. Must run after setContentView.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        contentView = decorView.getChildAt(0);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        decorView.removeView(contentView);
        addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        decorView.addView(this, lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == contentView
                    && (!swipeFromEdge || dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId));
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The content never moves left of its resting position.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Closes on a fast fling to the right or when dragged past a third of the width.
            boolean close = xvel > FINISH_VELOCITY || (xvel >= 0 && contentLeft > getWidth() / 3);
            dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
            ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && contentLeft >= getWidth() && getWidth() > 0
                    && activity != null && !activity.isFinishing()) {
                activity.finish();
                // The content is already off screen, so no exit transition is played.
                activity.overridePendingTransition(0, 0);
            }
        }
    }
}
