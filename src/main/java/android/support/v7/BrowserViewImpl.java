/*
 * Builds the in-app browser's toolbar and overflow menu, and forwards page, result and menu events
 * to a BrowserPresenter fragment. initViews must run first, because it finds the ToolsBar and
 * creates the seven menu items that every menu list reuses. applyFeatures and the menu calls
 * rebuild menuItems, filter it by feature flags or by names the page supplies, sort it by order
 * and push it to the ToolsBar. Two flags track the bar: toolbarHidden for the full hide that also
 * hides the system bars, and toolbarVisible for the lighter hide that leaves them alone.
 */
package android.support.v7;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.telnevio.rainbow.common.model.InAppBrowserFeatures;
import com.telnevio.rainbow.common.network.response.CheckUrlResponse;
import com.telnevio.rainbow.common.util.RainbowUtil;
import com.telnevio.rainbow.common.view.toolsbar.ToolsBar;
import com.telnevio.rainbow.common.view.toolsbar.ToolsBarItem;
import com.telnevio.rainbow.main.R;

import java.util.ArrayList;

public class BrowserViewImpl extends BaseView implements BrowserView2 {

    /**
     * Replaced by applyFeatures; refreshMenu reads its forward and favorite flags.
     */
    private InAppBrowserFeatures features;

    private ToolsBar toolsBar;
    /**
     * Starts true; only hideToolbarIfShown clears it and only showToolbarIfHidden sets it again.
     */
    private boolean toolbarVisible = true;
    /**
     * Set by hideToolbar and cleared by showToolbar; while it is true, the IfShown and IfHidden
     * methods do nothing and a back press brings the toolbar back.
     */
    private boolean toolbarHidden;
    private boolean localOpenDisabled;

    /**
     * The list currently given to the ToolsBar; it is replaced by getFullMenu or getCompactMenu
     * and then edited in place.
     */
    private ArrayList<ToolsBarItem> menuItems;
    private ToolsBarItem shareFriendItem;
    private ToolsBarItem shareTimelineItem;
    private ToolsBarItem openLocalItem;
    private ToolsBarItem favoriteItem;
    private ToolsBarItem fontSizeItem;
    private ToolsBarItem refreshItem;
    private ToolsBarItem downloadListItem;

    /**
     * Stays null until initPresenter gets a fragment, so every forwarding method checks it first.
     */
    private BrowserPresenter presenter;

    public BrowserViewImpl() {
        this.features = new InAppBrowserFeatures();
        this.menuItems = new ArrayList<>();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_inapp_browser;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    public int getNavigationIcon() {
        return 0;
    }

    @Override
    public int getOptionsMenuId() {
        return 0;
    }

    @Override
    public void initViews() {
        // 初始化菜单
        toolsBar = (ToolsBar) getView(R.id.toolbar);
        initMenuItems();
    }

    public void initPresenter(Bundle savedInstanceState) {
        // The fragment is created from the saved state, attached to this view, then added into
        // browser_container; getContext() must be an AppCompatActivity for the cast.
        presenter = (BrowserPresenter) BrowserHelper.createFragment(savedInstanceState);
        if (presenter != null) {
            presenter.attachView(this);

            ((android.support.v7.app.AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction().add(R.id.browser_container, presenter).commit();
        }
    }

    /**
     * Each item's tag is the code matched by the click switch in refreshMenu, and its order fixes
     * its place after sorting; the two differ, e.g. refresh has tag 6 but order 4.
     */
    private void initMenuItems() {

        // 发送给朋友菜单
        shareFriendItem = new ToolsBarItem();
        shareFriendItem.setOrder(0);
        shareFriendItem.setIcon(getContext().getResources().getDrawable(R.drawable.ic_share_blue_500_24dp));
        shareFriendItem.setText(getContext().getString(R.string.inappbrowser_more_send_to_friend));
        shareFriendItem.setTag(1);

        // 分享到朋友圈菜单
        shareTimelineItem = new ToolsBarItem();
        shareTimelineItem.setOrder(1);
        shareTimelineItem.setIcon(getContext().getResources().getDrawable(R.drawable.ic_camera_blue_500_24dp));
        shareTimelineItem.setText(getContext().getString(R.string.inappbrowser_more_send_to_timeline));
        shareTimelineItem.setTag(2);

        // 收藏菜单
        favoriteItem = new ToolsBarItem();
        favoriteItem.setOrder(2);
        favoriteItem.setIcon(getContext().getResources().getDrawable(R.drawable.ic_star_blue_500_24dp));
        favoriteItem.setText(getContext().getString(R.string.collect_fav));
        favoriteItem.setTag(3);

        // 调节字体大小菜单
        fontSizeItem = new ToolsBarItem();
        fontSizeItem.setOrder(3);
        fontSizeItem.setIcon(getContext().getResources().getDrawable(R.drawable.ic_font_download_blue_500_24dp));
        fontSizeItem.setText(getContext().getString(R.string.inappbrowser_adjust_font_size));
        fontSizeItem.setTag(4);

        // 刷新菜单
        refreshItem = new ToolsBarItem();
        refreshItem.setOrder(4);
        refreshItem.setIcon(getContext().getResources().getDrawable(R.drawable.ic_refresh_blue_500_24dp));
        refreshItem.setText(getContext().getString(R.string.inappbrowser_refresh));
        refreshItem.setTag(6);

        // 使用本地浏览器打开菜单
        openLocalItem = new ToolsBarItem();
        openLocalItem.setOrder(5);
        openLocalItem.setIcon(getContext().getResources().getDrawable(R.drawable.ic_public_blue_500_24dp));
        openLocalItem.setText(getContext().getString(R.string.inappbrowser_open_by_local));
        openLocalItem.setTag(5);

        // 下载文件列表菜单
        downloadListItem = new ToolsBarItem();
        downloadListItem.setOrder(6);
        downloadListItem.setIcon(getContext().getResources().getDrawable(R.drawable.ic_file_download_blue_500_24dp));
        downloadListItem.setText(getContext().getString(R.string.inappbrowser_open_download_list));
        downloadListItem.setTag(7);

    }

    public void applyFeatures(InAppBrowserFeatures features, boolean localOpenDisabled) {
        this.features = features;
        this.localOpenDisabled = localOpenDisabled;

        // getFullMenu uses the items created in initViews, so this must come after initViews.
        this.menuItems = getFullMenu();
        // With initPopupMenu true the more button stays disabled after the refresh until showMenu
        // or a later refresh enables it.
        refreshMenu(true, false);
    }

    /**
     * applyWeappVisibilityConfig true skips the feature and local-open filters, so lists set by
     * page names or by the full and compact menus are shown as given.
     */
    private void refreshMenu(boolean initPopupMenu, boolean applyWeappVisibilityConfig) {
        // The more button is disabled first and enabled again only on a non-initial refresh with a
        // non-empty list.
        hideMenuPopup();

        if (!applyWeappVisibilityConfig) {
            // 是否禁用本地浏览器打开
            if (this.localOpenDisabled) {
                this.menuItems.remove(openLocalItem);
            }

            // 是否禁用转发功能
            if (!features.getEnableForward()) {
                this.menuItems.remove(shareFriendItem);
                this.menuItems.remove(shareTimelineItem);
            }

            // 是否禁用收藏功能
            if (!features.getEnableFav()) {
                this.menuItems.remove(favoriteItem);
            }
        }

        // Sorts in place; the returned list is not needed here.
        sortMenuItems(this.menuItems);
        // If every item was filtered out, the more button is hidden rather than showing an empty
        // popup.
        if (this.menuItems.isEmpty()) {
            this.toolsBar.hideMoreButton();
        } else {
            this.toolsBar.setMenu(this.menuItems);

            this.toolsBar.showMoreButton();
            if (!initPopupMenu) {
                this.toolsBar.enableMoreButton();
            }
        }

        // 设置菜单点击事件
        this.toolsBar.setOnPopupMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch ((int) view.getTag()) {
                    case 1:
                        if(presenter != null) {
                            presenter.shareToFriend();
                        }
                        break;
                    case 2:
                        if(presenter != null) {
                            presenter.shareToTimeline();
                        }
                        break;
                    case 3:
                        if(presenter != null) {
                            presenter.addToFavorites();
                        }
                        break;
                    case 4:
                        if(presenter != null) {
                            presenter.adjustFontSize();
                        }
                        break;
                    case 5:
                        if(presenter != null) {
                            presenter.openByLocalBrowser();
                        }
                        break;
                    case 6:
                        if(presenter != null) {
                            presenter.refresh();
                        }
                        break;
                    case 7:
                        if(presenter != null) {
                            presenter.openDownloadList();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Exchange sort, ascending by getOrder, in place and O(n²); equal orders are never swapped.
     * Example: orders [4, 3, 0] become [3, 4, 0], then [0, 4, 3] for i = 0, then [0, 3, 4] for i =
     * 1.
     */
    private ArrayList<ToolsBarItem> sortMenuItems(ArrayList<ToolsBarItem> menuItems) {
        for (int i = 0; i < menuItems.size(); i++) {
            int compareTo = i + 1;
            for (int j = compareTo; j < menuItems.size(); j++) {
                if (menuItems.get(i).getOrder() > menuItems.get(j).getOrder()) {
                    ToolsBarItem temp = menuItems.get(i);
                    menuItems.set(i, menuItems.get(j));
                    menuItems.set(j, temp);
                }
            }
        }

        return menuItems;
    }

    /**
     * 得到完整菜单
     */
    private ArrayList<ToolsBarItem> getFullMenu() {
        // A new list on each call, so items removed from an earlier menu come back; its insertion
        // order is not the display order, which sortMenuItems sets.
        ArrayList<ToolsBarItem> fullMenu = new ArrayList<>();
        fullMenu.add(refreshItem);
        fullMenu.add(fontSizeItem);
        fullMenu.add(shareFriendItem);
        fullMenu.add(shareTimelineItem);
        fullMenu.add(favoriteItem);
        fullMenu.add(openLocalItem);
        fullMenu.add(downloadListItem);

        return fullMenu;
    }

    /**
     * 得到简短版菜单
     */
    private ArrayList<ToolsBarItem> getCompactMenu() {
        // Holds only refresh and font size; the share, favorite, local-open and download items are
        // left out.
        ArrayList<ToolsBarItem> compactMenu = new ArrayList<>();
        compactMenu.add(refreshItem);
        compactMenu.add(fontSizeItem);
        return compactMenu;
    }

    public void setTitleText(String title) {
        // The title is copied to a final local so the anonymous Runnable can capture it.
        final String newTitle = title;
        // Posting queues the change on the toolbar's UI thread instead of setting it from the
        // caller's thread.
        this.toolsBar.post(new Runnable() {
            @Override
            public void run() {
                toolsBar.setTitle(newTitle);
            }
        });
    }

    public void dismissMenu() {
        // toggleMenu flips the popup, so this closes it only when it is open.
        this.toolsBar.toggleMenu();
    }

    public void onFavorite() {
    }

    public void showWatermark() {
        if(presenter != null) {
            presenter.showWatermark();
        }
    }

    public void onAdjustFontSize() {
    }

    public void onOpenLocal() {
    }

    /**
     * onPageClose runs on every press first. Returns true when the press brought a hidden toolbar
     * back or the presenter went back a page, and false when there is no presenter or it could not
     * go back.
     */
    public boolean handleBackPressed() {
        boolean exitToWindow = true;

        if(presenter != null) {
            presenter.onPageClose();
        }

        if (this.toolbarHidden) {
            showToolbar();
        } else if(presenter == null || !presenter.goBack()) {
            exitToWindow = false;
        }

        return exitToWindow;
    }

    private void hideMenuPopup() {
        // Only disables the more button; the menu list itself is left unchanged.
        this.toolsBar.disableMoreButton();
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before initPresenter has made a presenter are dropped.
        if(presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if(presenter != null) {
            presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void setTitle(String title) {
        setTitleText(title);
    }

    @Override
    public void reloadMenu() {
        // Unlike restoreDefaultMenu, this reapplies the feature and local-open filters and enables
        // the more button.
        this.menuItems = getFullMenu();
        refreshMenu(false, false);
    }

    @Override
    public void showMenu() {
        this.toolsBar.enableMoreButton();
    }

    @Override
    public void hideToolbar() {
        // Does nothing before initViews has found the toolbar.
        if (this.toolsBar != null) {
            this.toolsBar.post(new Runnable() {

                @Override
                public void run() {
                    // Shrinks the bar's height to 0 over 300 ms; only when the animation ends is
                    // it set to GONE and the system bars hidden.
                    Animation anim = new ViewHeightAnimation(toolsBar, 0);
                    anim.setDuration(300);
                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            toolsBar.setVisibility(View.GONE);

                            // 隐藏状态栏
                            hideSystemUi();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    toolsBar.startAnimation(anim);
                    // Set when the animation starts rather than when it ends, so back presses and
                    // the IfShown and IfHidden checks see the hide at once.
                    toolbarHidden = true;
                }
            });
        }
    }

    @Override
    public void showToolbar() {
        if (this.toolsBar != null) {
            // 显示系统状态栏
            showSystemUi();

            this.toolsBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation anim = new ViewHeightAnimation(toolsBar, RainbowUtil.dpToPx(getContext(), 48));
                    anim.setDuration(300);
                    toolsBar.startAnimation(anim);
                    toolsBar.setVisibility(View.VISIBLE);
                    toolbarHidden = false;
                }
            }, 300);
        }
    }

    @Override
    public void exitBrowser() {
        // A hidden toolbar and system bars are restored before leaving.
        if (this.toolbarHidden) {
            showToolbar();
        }

        // Posted so onPageClose and the activity's onBackPressed run after the current UI work.
        getRootView().post(new Runnable() {
            @Override
            public void run() {
                if (presenter != null) {
                    presenter.onPageClose();
                }

                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    @Override
    public void showToolbarIfHidden() {
        // Acts only when hideToolbarIfShown hid the bar and no full hide is in effect.
        if (!this.toolbarVisible && !this.toolbarHidden) {
            this.toolsBar.post(new Runnable() {
                @Override
                public void run() {
                    // Grows the bar back to 48 dp in 300 ms and makes it visible as the animation
                    // starts.
                    Animation anim = new ViewHeightAnimation(toolsBar, RainbowUtil.dpToPx(getContext(), 48));
                    anim.setDuration(300);
                    toolsBar.startAnimation(anim);
                    toolsBar.setVisibility(View.VISIBLE);
                    toolbarVisible = true;
                }
            });
        }
    }

    @Override
    public void hideToolbarIfShown() {
        // Skipped during a full hide, so the two hide modes don't fight over the same bar.
        if (this.toolbarVisible && !this.toolbarHidden) {
            this.toolsBar.post(new Runnable() {

                @Override
                public void run() {
                    Animation anim = new ViewHeightAnimation(toolsBar, 0);
                    anim.setDuration(300);
                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            toolsBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    toolsBar.startAnimation(anim);
                    // Cleared as the animation starts, so a second call before it ends is ignored.
                    toolbarVisible = false;
                }
            });
        }
    }

    /**
     * 隐藏系统状态栏
     */
    private void hideSystemUi() {
        // Posted to the root view; the flags hide both the navigation bar and the status bar.
        getRootView().post(new Runnable() {
            @Override
            public void run() {
                Window window = ((Activity) getContext()).getWindow();
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        });
    }

    /**
     * 显示系统状态栏
     */
    private void showSystemUi() {
        getRootView().post(new Runnable() {

            @Override
            public void run() {
                Window window = ((Activity) getContext()).getWindow();
                View decorView = window.getDecorView();
                // SYSTEM_UI_FLAG_VISIBLE clears the hide flags set by hideSystemUi.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        });
    }

    @Override
    public void hideMenuItems(ArrayList<String> menuItemNames) {
        for (String menuItemName : menuItemNames) {
            switch (menuItemName) {
                case "menuItem:share:appMessage":
                    this.menuItems.remove(shareFriendItem);
                    break;
                case "menuItem:share:timeline":
                    this.menuItems.remove(shareTimelineItem);
                    break;
                case "menuItem:openWithBrowser":
                    this.menuItems.remove(openLocalItem);
                    break;
                default:
                    break;
            }
        }

        // The refresh skips the feature filters, so the list stays exactly as edited here.
        refreshMenu(false, true);
    }

    @Override
    public void showMenuItems(ArrayList<String> menuItemNames) {
        // Feature flags are not checked here, so a named item is shown even if applyFeatures
        // removed it; the sort in refreshMenu then puts it in its order position.
        for (String menuItemName : menuItemNames) {
            switch (menuItemName) {
                case "menuItem:share:appMessage":
                    // 移除，防止重复添加
                    this.menuItems.remove(shareFriendItem);
                    // 添加
                    this.menuItems.add(shareFriendItem);
                    break;
                case "menuItem:share:timeline":
                    // 移除，防止重复添加
                    this.menuItems.remove(shareTimelineItem);
                    // 添加
                    this.menuItems.add(shareTimelineItem);
                    break;
                case "menuItem:openWithBrowser":
                    // 移除，防止重复添加
                    this.menuItems.remove(openLocalItem);
                    // 添加
                    this.menuItems.add(openLocalItem);
                    break;
                default:
                    break;
            }
        }

        refreshMenu(false, true);
    }

    @Override
    public void restoreDefaultMenu() {
        // Gives the full seven-item menu without the feature filters, so items removed by features
        // come back.
        this.menuItems = getFullMenu();
        refreshMenu(false, true);
    }

    @Override
    public void showCompactMenu() {
        this.menuItems = getCompactMenu();
        refreshMenu(false, true);
    }

    @Override
    public void setBarColors(int statusBarColor, int toolbarColor) {
        // On Lollipop and above the window is set to draw system bar backgrounds before the status
        // bar color can apply; older versions only recolor the toolbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = ((Activity) getContext()).getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(statusBarColor);
            this.toolsBar.setBackgroundColor(toolbarColor);
        } else {
            this.toolsBar.setBackgroundColor(toolbarColor);
        }
    }

    @Override
    public InAppBrowserFeatures getFeatures() {
        return this.features;
    }

    /**
     * Called when a page starts loading and forwarded to the presenter, if one exists.
     */
    public void onPageStarted(String url) {
        if(presenter != null) {
            presenter.handlePageStarted(url);
        }
    }

    public void onPageFinished(String url) {
        if(presenter != null) {
            presenter.handlePageFinished(url);
        }
    }

    public void onUrlChanged(String url) {
        if(presenter != null) {
            presenter.handleUrlChanged(url);
        }
    }

    /**
     * Passes a url check result on to the presenter, if one exists.
     */
    public void showUrlCheck(CheckUrlResponse response) {
        if(presenter != null) {
            presenter.onUrlChecked(response);
        }
    }

    public void setLoading(boolean loading) {
        if(presenter != null) {
            presenter.setLoading(loading);
        }
    }

}
