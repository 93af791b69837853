package android.support.v7;

import com.telnevio.rainbow.common.model.InAppBrowserFeatures;

import java.util.ArrayList;

/**
 * The browser screen's window around the page (title, tool bar, menu, bar colours), as the page
 * fragment (BrowserPresenter) drives it.
 */
public interface BrowserView2 {

    void setTitle(String title);

    /**
     * Rebuilds the full menu, filtered by the screen's features.
     */
    void reloadMenu();

    void showMenu();

    /**
     * Full screen: hides the tool bar and the system bars.
     */
    void hideToolbar();

    void showToolbar();

    void exitBrowser();

    void showToolbarIfHidden();

    void hideToolbarIfShown();

    /**
     * Names as the JS API gives them: "menuItem:share:appMessage", "menuItem:share:timeline",
     * "menuItem:openWithBrowser".
     */
    void hideMenuItems(ArrayList<String> menuItemNames);

    void showMenuItems(ArrayList<String> menuItemNames);

    void restoreDefaultMenu();

    void showCompactMenu();

    void setBarColors(int statusBarColor, int toolbarColor);

    InAppBrowserFeatures getFeatures();
}
