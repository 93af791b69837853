/*
 * Base for a screen's view layer: create inflates the subclass's root layout, getView finds
 * children by id and caches them, and helpers wire clicks and show toasts. create must run before
 * getView or getContext, since both dereference rootView.
 */
package android.support.v7;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseView {

    protected View rootView;
    /**
     * View cache keyed by id; a null result is stored but looked up again on the next call.
     */
    private SparseArray<View> views = new SparseArray<>();

    public void create(LayoutInflater inflater, ViewGroup parent) {

        // attachToRoot is false, so parent only supplies layout params and the caller adds
        // rootView itself.
        rootView = inflater.inflate(getRootLayoutId(), parent, false);
    }

    public abstract int getRootLayoutId();

    public abstract void initViews();

    public abstract Toolbar getToolbar();

    public abstract int getTitle();

    public abstract int getNavigationIcon();

    public abstract int getOptionsMenuId();

    public View getRootView() {

        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int res) {

        View view = views.get(res);
        if (view == null) {

            view = rootView.findViewById(res);
            views.put(res, view);
        }

        return (T) view;
    }

    public Context getContext() {

        return rootView.getContext();
    }

    public void setOnClickListener(View.OnClickListener listener, int... res) {

        if (res != null) {

            for (int id : res) {

                getView(id).setOnClickListener(listener);
            }
        }
    }

    public void toast(String message) {

        ToastUtils.showToast(getContext(), message);
    }

    public void toast(int res) {

        ToastUtils.showToast(getContext(), getContext().getString(res));
    }
}
