/*
 * Shows the area chooser screen: a text line with the currently selected area and a vertical,
 * divided RecyclerView list of areas, plus a loading dialog. Calls must follow an order: initViews
 * finds the list, setPresenter then attaches the adapter to it, and showAreaList passes items on
 * to that same adapter. So showAreaList fails until setPresenter has run, and setPresenter fails
 * until initViews has run.
 */
package android.support.v7;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevio.rainbow.areachooser.presenter.AreaAdapter;
import com.telnevio.rainbow.common.model.AreaItem;
import com.telnevio.rainbow.common.model.SelectedAreaItem;
import android.support.v7.widget.DividerItemDecoration;
import com.telnevio.rainbow.common.ui.Itemdecoration.LinearLayoutManagerWithSmoothScroller;
import com.telnevio.rainbow.common.util.DialogUtil;
import com.telnevio.rainbow.common.util.TextJoinUtil;

import java.util.ArrayList;

public class AreaChooserView extends BaseView {
    private TextView currentAreaText;
    private RecyclerView areaListView;
    private AreaAdapter presenter;
    private Dialog loadingDialog;

    @Override
    public void create(LayoutInflater inflater, ViewGroup parent) {
        super.create(inflater, parent);
    }

    @Override
    public int getRootLayoutId() {
        return ResourceIds3.LayoutRes.area_chooser_activity;
    }

    @Override
    public void initViews() {
        // Each view lookup assumes the area_chooser_activity layout returned by getRootLayoutId
        // has already been inflated by the base class.
        currentAreaText = getView(ResourceIds3.IdRes.area_current);

        areaListView = getView(ResourceIds3.IdRes.recycler_view_area_list);
        // With nested scrolling off, the list does not pass its scroll events to a
        // nested-scrolling parent.
        areaListView.setNestedScrollingEnabled(false);
        areaListView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getContext()));
        // The value 1 is the vertical orientation, so dividers are drawn between rows.
        areaListView.addItemDecoration(new DividerItemDecoration(this.getContext(), 1));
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
    public <T extends View> T getView(int id) {
        return super.getView(id);
    }

    public void showSelectedArea(SelectedAreaItem item) {
        // Province, city and area are passed in that order to form the single label.
        String name = TextJoinUtil.joinNonEmpty(item.getProvince(),
                item.getCity(), item.getArea());
        currentAreaText.setText(name);
    }

    /**
     * The presenter field is also the RecyclerView adapter, so the list shows whatever items this
     * object holds.
     */
    public void setPresenter(AreaAdapter presenter) {
        this.presenter = presenter;
        areaListView.setAdapter(this.presenter);
    }

    public void showAreaList(ArrayList<AreaItem> items) {
        presenter.setAreaItems(items);
    }

    public void showLoading(Context context) {
        // The dialog is built once, with the context of the first call, and then reused by later
        // calls.
        if (loadingDialog == null) {
            loadingDialog = DialogUtil.createDialog(context, "", false);
        }
        // Showing only when hidden means repeated calls do not stack dialogs.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // Does nothing if showLoading never ran or the dialog is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
