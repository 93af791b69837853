package com.telnevio.rainbow.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.BaseView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment half of a screen whose views live in a BaseView delegate: the delegate is made from
 * getDelegateClass() in onCreate, its layout is the fragment's view, and once that view exists
 * the delegate finds its views and bindEventListener() runs.
 */
public abstract class BasePresenterFragment<T extends BaseView> extends Fragment {

    protected T viewDelegate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            viewDelegate = getDelegateClass().newInstance();
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Cannot create view delegate " + getDelegateClass(), e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewDelegate.create(inflater, container);
        return viewDelegate.getRootView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDelegate.initViews();
        bindEventListener();
    }

    protected abstract Class<T> getDelegateClass();

    protected abstract void bindEventListener();
}
