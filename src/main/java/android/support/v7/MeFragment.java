/*
 * Drives the profile tab. onCreate builds a UserDataSourceImpl and takes the NavigationHelper
 * singleton. bindEventListener wires row clicks to navigation, and lazyLoad shows cached user data
 * and requests fresh user and extension data from the server. Results arrive through Rx
 * subscriptions that are collected in one CompositeSubscription and pushed to the MeView delegate,
 * and onDestroy cancels them all. Tapping an extension looks it up by position in the data source
 * and opens its URL in the in-app browser.
 */
package android.support.v7;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telnevio.rainbow.common.model.ExtensionItem;
import com.telnevio.rainbow.common.model.InAppBrowserFeatures;
import com.telnevio.rainbow.common.network.response.GetExtensionResponse;
import com.telnevio.rainbow.common.network.response.GetUserResponse;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.main.presenter.RainbowActivity;
import com.telnevio.rainbow.main.ui.LazyFragment;
import com.telnevio.spider.SpiderManager;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MeFragment extends LazyFragment<MeView> {
    private UserDataSource extensionModel;
    private NavigationHelper navigator;

    /**
     * Collects every request subscription so onDestroy can cancel them together; once a
     * CompositeSubscription is unsubscribed, anything added later is unsubscribed at once.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindEventListener, lazyLoad and the click handlers all read these two fields.
        extensionModel = new UserDataSourceImpl();
        navigator = NavigationHelper.getInstance();
    }

    @Override
    protected void bindEventListener() {
        // One listener serves the six ids passed as trailing arguments, and the if-chain must
        // cover any id added to that list or its clicks do nothing.
        viewDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.layout_toolbar_user || id == R.id.layout_user) {
                    navigator.openUserInfo();
                } else if (id == R.id.layout_fav) {
                    navigator.openFavorites();
                } else if (id == R.id.layout_file_manager) {
                    navigator.openFileManager();
                } else if (id == R.id.layout_scan) {
                    navigator.openDeepLink(getActivity(), new ResultListener() {
                        @Override
                        public void onResult(String content) {
                            // The scan result can arrive after the fragment has detached, so the
                            // activity is checked first; the host activity must be a
                            // RainbowActivity or the cast throws.
                            if (getActivity() != null) {
                                ((RainbowActivity) getActivity()).handleQrcodeText(content);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else if (id == R.id.layout_system) {
                    navigator.openSystemMain();
                }
            }
        }, R.id.layout_toolbar_user, R.id.layout_user, R.id.layout_fav, R.id.layout_file_manager, R.id.layout_scan, R.id.layout_system);

        ExtensionAdapter adapter = new ExtensionAdapter(new ExtensionAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter position is passed straight to the data source, so both must index
                // the same extension list. Null items and items with an empty URL are ignored.
                ExtensionItem item = extensionModel.getExtension(position);
                if (item != null && !TextUtils.isEmpty(item.getUrl())) {
                    openUrl(item.getUrl());
                }
            }
        });
        viewDelegate.setAdapter(adapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Page-start tracking fires only when the fragment becomes visible, not when it is hidden.
        if (isVisibleToUser) {
            SpiderManager.onPageStart(MeFragment.class.getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels pending user and extension requests so their callbacks do not reach viewDelegate after
        // destroy.
        subscriptions.unsubscribe();
    }

    @Override
    public void lazyLoad() {
        // The two checks are independent: user data is fetched only when it is not already loaded,
        // while extensions are refetched whenever the data source reports them stale.
        if (!extensionModel.isUserLoaded()) {
            refreshContent();
        }

        if (extensionModel.isExtensionsStale()) {
            subscribeExtensions();
        }
    }

    private void refreshContent() {
        // 先使用本地缓存显示
        bindUserInfo();

        // 从服务器上获取最新的用户信息
        subscribeUserInfo();
    }

    private void subscribeUserInfo() {
        // On success, bindUserInfo re-reads name and avatar from the data source rather than from
        // the response, so the new values show only if the model has stored them before this
        // callback runs.
        Subscription subscription = extensionModel.fetchUser(getContext())
                .subscribe(new ActionCallback(){
                    @Override
                    public void call(Object o) {
                        GetUserResponse response = (GetUserResponse) o;
                        handleUserResponse(response);
                    }

                    public void handleUserResponse(GetUserResponse response) {
                        if (response.isOK()) {
                            bindUserInfo();
                        }
                    }
                }, new ActionCallback() {
                    @Override
                    public void call(Object o) {
                        Throwable error = (Throwable) o;
                        handleError(error);
                    }

                    // Errors are swallowed, so a failed request leaves the cached user info on
                    // screen.
                    public void handleError(Throwable error) {
                    }
                });
        subscriptions.add(subscription);
    }

    private void subscribeExtensions() {
        Subscription subscription = extensionModel.fetchExtensions(getContext())
                .subscribe(new ActionCallback() {
                    @Override
                    public void call(Object o) {
                        GetExtensionResponse response = (GetExtensionResponse) o;
                        handleExtensionsResponse(response);
                    }

                    public void handleExtensionsResponse(GetExtensionResponse response) {
                        // A failed or empty response leaves the extension card as it was; only a
                        // non-empty list replaces the adapter's items.
                        if (response.isOK() && response.getExtensions().size() > 0) {
                            viewDelegate.showExtensions(response.getExtensions());
                        }
                    }
                }, new ActionCallback() {
                    @Override
                    public void call(Object o) {
                        Throwable error = (Throwable) o;
                        handleError(error);
                    }

                    public void handleError(Throwable error) {
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * getContext() is cast to Activity, so this must run while the fragment is attached to an
     * activity; forward navigation is enabled in the in-app browser.
     */
    private void openUrl(String url) {
        // Declare the features
        InAppBrowserFeatures features = new InAppBrowserFeatures();
        // Enable forward navigation
        features.setEnableForward(true);
        // Open url in in-app browser
        NavigationHelper.getInstance().openInAppBrowser((Activity) getContext(), url, 7, features);
    }

    @Override
    protected Class<MeView> getDelegateClass() {
        return MeView.class;
    }

    /**
     * Reads the avatar and name from the data source, not from any response, so it shows whatever
     * the model holds at the moment of the call.
     */
    public void bindUserInfo() {
        // load avatar
        viewDelegate.loadAvatar(extensionModel.getAvatar2());
        // set name
        viewDelegate.setName(extensionModel.getUserName());
    }

    /**
     * Only refreshes the upgrade badge on the view; the extension list and its card are not
     * changed.
     */
    public void clearExtensions() {
        viewDelegate.updateUpgradeBadge();
    }
}
