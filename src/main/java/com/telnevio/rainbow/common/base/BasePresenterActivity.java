package com.telnevio.rainbow.common.base;

import android.os.Bundle;
import android.support.v7.BaseView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

/**
 * Activity half of a screen whose views live in a BaseView delegate: onCreate makes the delegate
 * from getDelegateClass(), shows its layout, sets up its toolbar, lets it find its views and then
 * calls bindEventListener(). Subclasses reach the views through viewDelegate.
 */
public abstract class BasePresenterActivity<T extends BaseView> extends AppCompatActivity {

    protected T viewDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            viewDelegate = getDelegateClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Cannot create view delegate " + getDelegateClass(), e);
        }
        viewDelegate.create(getLayoutInflater(), null);
        setContentView(viewDelegate.getRootView());
        initToolbar();
        viewDelegate.initViews();
        bindEventListener();
    }

    /**
     * A delegate without a toolbar keeps the window's own action bar settings.
     */
    private void initToolbar() {
        Toolbar toolbar = viewDelegate.getToolbar();
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        if (viewDelegate.getTitle() != 0) {
            toolbar.setTitle(viewDelegate.getTitle());
        }
        if (viewDelegate.getNavigationIcon() != 0) {
            toolbar.setNavigationIcon(viewDelegate.getNavigationIcon());
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (viewDelegate.getOptionsMenuId() != 0) {
            getMenuInflater().inflate(viewDelegate.getOptionsMenuId(), menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    protected abstract Class<T> getDelegateClass();

    protected abstract void bindEventListener();
}
