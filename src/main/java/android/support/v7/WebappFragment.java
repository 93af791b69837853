/*
 * Shows the webapp grid inside a lazily loaded fragment. On the first lazyLoad it shows cached
 * items and then decides whether to fetch from the network. After that it fetches only when the
 * data source reports the data as expired. dataLoaded becomes true only when fresh data is on
 * screen, so a failed or non-OK fetch leaves the next lazyLoad starting from the cache again. Taps
 * open the item's token path in the in-app browser, and becoming visible reports a page start to
 * SpiderManager.
 */
package android.support.v7;

import android.os.Bundle;

import com.telnevio.rainbow.common.model.InAppBrowserFeatures;
import com.telnevio.rainbow.common.model.WebappItem;
import com.telnevio.rainbow.common.network.response.GetWebappResponse;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.ui.LazyFragment;
import com.telnevio.spider.SpiderManager;

import java.util.ArrayList;

import rx.Subscription;

public class WebappFragment extends LazyFragment<WebappView> {

    private WebappDataSource webappSource;

    private boolean dataLoaded;

    private NavigationHelper router;

    private Subscription networkSubscription;

    public static WebappFragment newInstance() {
        return new WebappFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webappSource = new WebappDataSourceImpl(getContext());
        router = NavigationHelper.getInstance();
    }

    @Override
    public void lazyLoad() {
        // Before any good load, the cache path runs; after one, a fetch happens only if the data
        // has expired.
        if (!dataLoaded) {
            loadFromCache();
        } else {
            if (webappSource.isExpired()) {
                loadFromNetwork();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fetch still running must not call back into a fragment that is gone.
        if (networkSubscription != null) {
            networkSubscription.unsubscribe();
        }
    }

    private void loadFromCache() {
        webappSource.loadWebapps().subscribe(new ActionCallback<ArrayList<WebappItem>>() {

            @Override
            public void call(ArrayList<WebappItem> cache) {
                // Whatever the source holds is shown right away, even if a fetch follows.
                viewDelegate.setWebapps(webappSource.getWebapps(viewDelegate.getSpanCount()));

                // An empty cache shows the spinner and fetches. Stale but non-empty data stays on
                // screen while it is refreshed without a spinner. Only fresh, non-empty data marks
                // the load done.
                if (cache.isEmpty() || webappSource.isExpired()) {
                    if (cache.isEmpty()) {
                        viewDelegate.showProgress();
                    }
                    loadFromNetwork();
                } else {
                    dataLoaded = true;
                }
            }
        }, new ActionCallback<Throwable>() {

            @Override
            public void call(Throwable throwable) {
                // When reading the cache fails, the fetch runs instead.
                loadFromNetwork();
            }
        });
    }

    private void loadFromNetwork() {
        // Only the latest fetch is kept, so onDestroy can cancel it.
        networkSubscription = webappSource.fetchWebapps().subscribe(new ActionCallback<GetWebappResponse>() {

            @Override
            public void call(GetWebappResponse response) {
                // The spinner is hidden on success, on a non-OK response and on error; only an OK
                // response updates the grid and sets dataLoaded.
                viewDelegate.hideProgress();
                if (response.isOK()) {
                    viewDelegate.setWebapps(webappSource.getWebapps(viewDelegate.getSpanCount()));
                    dataLoaded = true;
                }
            }
        }, new ActionCallback<Throwable>() {

            @Override
            public void call(Throwable throwable) {
                viewDelegate.hideProgress();
                viewDelegate.toast(getString(R.string.network_error));
            }
        });
    }

    @Override
    protected void bindEventListener() {
        viewDelegate.setClickListener(new WebappClickListener() {
            @Override
            public void onWebappClick(WebappItem item) {
                InAppBrowserFeatures features = new InAppBrowserFeatures();
                features.setEnableForward(true);
                // The path is "/" followed by the item's token, with forwarding enabled in the
                // browser features.
                router.openInAppBrowser(getActivity(), "/" + item.getToken(), 3, features);
            }
        });
    }

    @Override
    protected Class<WebappView> getDelegateClass() {
        return WebappView.class;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reports a page start only when the fragment becomes visible, not when it is hidden.
        if (isVisibleToUser) {
            SpiderManager.onPageStart(WebappFragment.class.getSimpleName());
        }
    }
}
