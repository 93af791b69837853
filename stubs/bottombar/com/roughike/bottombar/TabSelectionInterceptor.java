package com.roughike.bottombar;

/**
 * Stand-in for BottomBar's TabSelectionInterceptor (see BottomBar): asked before a tapped tab is
 * selected; returning true keeps the old tab selected.
 */
public interface TabSelectionInterceptor {

    boolean shouldInterceptTabSelection(int oldTabId, int newTabId);
}
