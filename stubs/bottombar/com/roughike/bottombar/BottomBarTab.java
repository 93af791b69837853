package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for BottomBar's BottomBarTab (see BottomBar): one tab with an icon, a title and a
 * badge that shows a count or a short text.
 */
public class BottomBarTab extends FrameLayout {

    private static final float INACTIVE_ALPHA = 0.6f;

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView badgeView;
    private boolean hasBadge;
    private boolean badgeHiddenWhileActive;
    private int indexInContainer;

    BottomBarTab(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        content.addView(iconView, new LinearLayout.LayoutParams(dp(24), dp(24)));
        content.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        badgeView = new TextView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setMinWidth(dp(16));
        badgeView.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(dp(8));
        badgeView.setBackground(background);
        badgeView.setVisibility(GONE);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(16),
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Sits at the top right corner of the icon.
        badgeParams.leftMargin = dp(20);
        badgeParams.topMargin = dp(2);
        addView(badgeView, badgeParams);
        // Active and inactive tabs differ only by opacity here. The tab colours the library can
        // take from its attributes are never applied.
        setAlpha(INACTIVE_ALPHA);
    }

    void setIconResId(int iconResId) {
        if (iconResId != 0) {
            iconView.setImageResource(iconResId);
        }
    }

    void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    int getIndexInTabContainer() {
        return indexInContainer;
    }

    void setIndexInContainer(int index) {
        this.indexInContainer = index;
    }

    /** A count of zero or less removes the badge. */
    public void setBadgeCount(int count) {
        if (count <= 0) {
            removeBadge();
        } else {
            showBadge(String.valueOf(count));
        }
    }

    /** An empty text removes the badge. */
    public void setBadgeText(String text) {
        if (TextUtils.isEmpty(text)) {
            removeBadge();
        } else {
            showBadge(text);
        }
    }

    public void removeBadge() {
        hasBadge = false;
        badgeView.setText(null);
        badgeView.setVisibility(GONE);
    }

    private void showBadge(String text) {
        hasBadge = true;
        badgeView.setText(text);
        badgeView.setVisibility(badgeHiddenWhileActive ? GONE : VISIBLE);
    }

    void select(boolean hideBadge) {
        setSelected(true);
        setAlpha(1f);
        badgeHiddenWhileActive = hideBadge;
        if (hasBadge) {
            badgeView.setVisibility(hideBadge ? GONE : VISIBLE);
        }
    }

    void deselect() {
        setSelected(false);
        setAlpha(INACTIVE_ALPHA);
        badgeHiddenWhileActive = false;
        if (hasBadge) {
            badgeView.setVisibility(VISIBLE);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
