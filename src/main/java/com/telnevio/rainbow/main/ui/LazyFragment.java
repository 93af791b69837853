/*
 * Base fragment that defers loading until the user can see it: lazyLoad runs each time the
 * visibility hint turns true after onCreateView has run. A hint that arrives before the view
 * exists only sets userVisible, and lazyLoad is not called from here.
 */
package com.telnevio.rainbow.main.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.BaseView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnevio.rainbow.common.base.BasePresenterFragment;
import com.telnevio.rainbow.common.base.RainbowApplication;

/**
 * Description: 懒加载Fragment
 */
public abstract class LazyFragment<T extends BaseView> extends BasePresenterFragment<T> {

    protected boolean viewCreated;
    protected boolean userVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewCreated = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
            if (viewCreated) {
                lazyLoad();
            }
        } else {
            // 此时已经不可见
            userVisible = false;
        }
    }

    public abstract void lazyLoad();

    @Override
    public Context getContext() {
        // Falls back to the application instance while the fragment is detached, so callers never
        // get null.
        return super.getContext() == null ? RainbowApplication.getInstance() : super.getContext();
    }
}
