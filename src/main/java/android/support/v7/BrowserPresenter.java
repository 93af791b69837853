package android.support.v7;

import android.support.v4.app.Fragment;

import com.telnevio.rainbow.common.network.response.CheckUrlResponse;

/**
 * The page part of the browser screen: a fragment that the screen (BrowserViewImpl) adds and
 * drives, and that drives the screen's window (BrowserView2) in turn.
 */
public abstract class BrowserPresenter extends Fragment {

    public abstract void attachView(BrowserView2 view);

    /**
     * Called before the fragment is created when the opened message asks for a watermark: the
     * pages then carry the user's id.
     */
    public abstract void showWatermark();

    /**
     * Sets the session cookies for url.
     */
    public abstract void handlePageStarted(String url);

    /**
     * Loads url.
     */
    public abstract void handlePageFinished(String url);

    /**
     * Remembers url as belonging to the current web app.
     */
    public abstract void handleUrlChanged(String url);

    public abstract void onUrlChecked(CheckUrlResponse response);

    /**
     * Whether the share front check stays active for this page (the URL check's proxy flag).
     */
    public abstract void setLoading(boolean active);

    public abstract void refresh();

    public abstract boolean goBack();

    public abstract boolean canGoBack();

    public abstract void shareToFriend();

    public abstract void shareToTimeline();

    public abstract void addToFavorites();

    public abstract void adjustFontSize();

    public abstract void openByLocalBrowser();

    public abstract void openDownloadList();

    /**
     * Stops loading the page before the screen goes back or closes.
     */
    public abstract void onPageClose();

    public abstract void clearHistory();

    public abstract void clearCache();
}
