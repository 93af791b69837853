/*
 * Holds the file manager screen's view layer. It finds the toolbar, the order-by and category
 * header, their drop-down panels, a dimming masker, the file list and the bottom selection bar,
 * and exposes setters so another object can install click listeners and push state. initViews must
 * run before any setter, because the setters dereference the views it looks up. setFileAdapter and
 * setSortAdapter must come before setFileList, updateFileItem and opening the category panel.
 * Opening either panel shows the masker and disables the other header controls through
 * updateEnabledStates, and closing it re-enables all three.
 */
package android.support.v7;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevio.rainbow.common.model.FileItem;
import com.telnevio.rainbow.common.model.FileSortItem;
import android.support.v7.widget.DividerItemDecoration;
import com.telnevio.rainbow.common.ui.Itemdecoration.LinearLayoutManagerWithSmoothScroller;
import com.telnevio.rainbow.common.view.toolsbar.ToolsBar;
import com.telnevio.rainbow.common.view.toolsbar.ToolsBarItem;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.filemanager.filelist.presenter.FileItemAdapter;
import com.telnevio.rainbow.main.features.filemanager.filelist.presenter.FileSortAdapter;

import java.util.ArrayList;

public class FileManagerActivity extends BaseView {
    private ToolsBar toolbar;

    private LinearLayout orderByLayout;
    private TextView orderByText;
    private ImageView orderImage;
    private TextView multiSelectText;
    private LinearLayout sortsLayout;
    private TextView sortText;
    private ImageView sortImage;
    private LinearLayout orderByPanel;
    private LinearLayout orderByTimeLayout;
    private LinearLayout orderByNameLayout;
    private ImageView orderByTimeImage;
    private ImageView orderByNameImage;
    private View masker;
    private LinearLayout sortPanel;
    private GridView sortGrid;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Shown in place of the list when setFileList receives an empty list.
     */
    private RelativeLayout emptyNotify;

    private LinearLayout selectLayout;
    private LinearLayout selectAllLayout;
    private TextView selectAllFalseText;
    private TextView selectAllTrueText;
    private TextView numbersText;
    private TextView deleteButton;

    private FileSortAdapter sortAdapter;
    /**
     * Both adapters arrive through setters and stay null until those are called.
     */
    private FileItemAdapter fileAdapter;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_file_manager;
    }

    /**
     * No standard Toolbar is supplied; the screen's title and actions go on the ToolsBar found in
     * initViews.
     */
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
        toolbar = (ToolsBar) getView(R.id.toolbar);
        toolbar.setTitle(R.string.file_manager);

        orderByLayout = (LinearLayout) getView(R.id.file_order_by);
        orderByText = (TextView) getView(R.id.tv_file_order_by);
        orderImage = (ImageView) getView(R.id.image_order);
        multiSelectText = (TextView) getView(R.id.tv_file_multiple_select);
        sortsLayout = (LinearLayout) getView(R.id.file_sorts);
        sortText = (TextView) getView(R.id.tv_file_sort);
        sortImage = (ImageView) getView(R.id.image_sort);
        orderByPanel = (LinearLayout) getView(R.id.select_order_by);
        // The order-by panel starts collapsed; setOrderByExpanded(true, …) opens it.
        orderByPanel.setVisibility(View.GONE);
        orderByTimeLayout = (LinearLayout) getView(R.id.file_order_by_time);
        orderByNameLayout = (LinearLayout) getView(R.id.file_order_by_name);
        orderByTimeImage = (ImageView) getView(R.id.select_order_by_time);
        orderByNameImage = (ImageView) getView(R.id.select_order_by_name);
        masker = getView(R.id.masker);
        sortPanel = (LinearLayout) getView(R.id.file_sort);
        sortGrid = (GridView) getView(R.id.file_sort_grid);

        recyclerView = (RecyclerView) getView(R.id.recycler_view_file_list);
        linearLayoutManager = new LinearLayoutManagerWithSmoothScroller(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        // The value 1 is DividerItemDecoration.VERTICAL, which draws a divider between vertically
        // stacked rows.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                getContext(), 1);
        recyclerView.addItemDecoration(itemDecoration);

        emptyNotify = (RelativeLayout) getView(R.id.file_empty_notify);

        initSelectViews();
    }

    private void initSelectViews() {
        selectLayout = (LinearLayout) getView(R.id.file_select);
        // The bottom selection bar starts hidden until setSelectMode(true) shows it.
        selectLayout.setVisibility(View.GONE);

        selectAllLayout = (LinearLayout) getView(R.id.file_select_all);
        selectAllFalseText = (TextView) getView(R.id.file_select_all_false);
        selectAllTrueText = (TextView) getView(R.id.file_select_all_true);
        numbersText = (TextView) getView(R.id.file_numbers);
        deleteButton = (TextView) getView(R.id.file_delete);
    }

    /**
     * Builds a one-item list holding a search icon wired to the listener and hands that list to
     * the right side of the toolbar.
     */
    public void setSearchListener(View.OnClickListener listener) {
        ArrayList<ToolsBarItem> items = new ArrayList<>();
        ToolsBarItem search = new ToolsBarItem();
        search.setIcon(getContext().getResources().getDrawable(R.drawable.ic_search_white_24dp));
        search.setClickListener(listener);
        items.add(search);

        toolbar.setRightViews(items);
    }

    private void setSelectVisible(boolean visible) {
        if (visible) {
            selectLayout.setVisibility(View.VISIBLE);
        } else {
            selectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the bottom bar together with the mode. The header label names the other mode:
     * in select mode it offers single select, otherwise it offers multiple select.
     */
    public void setSelectMode(boolean isMode) {
        setSelectVisible(isMode);
        if (isMode) {
            multiSelectText.setText(R.string.file_single_select);
        } else {
            multiSelectText.setText(R.string.file_multiple_select);
        }
    }

    /**
     * Only one of the two select-all indicators is visible at a time, matching isAll.
     */
    public void setSelectAll(boolean isAll) {
        if (isAll) {
            selectAllTrueText.setVisibility(View.VISIBLE);
            selectAllFalseText.setVisibility(View.GONE);
        } else {
            selectAllTrueText.setVisibility(View.GONE);
            selectAllFalseText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The delete button is enabled and shown in red only for a non-empty selection; null counts as
     * empty and greys it out. The count line formats the file_number string with the size, so
     * three selected items pass 3 and null passes 0.
     */
    public void updateSelection(ArrayList<FileItem> data) {
        if (data != null && data.size() > 0) {
            deleteButton.setEnabled(true);
            deleteButton.setTextColor(getContext().getResources().getColor(R.color.color_red_600));
        } else {
            deleteButton.setEnabled(false);
            deleteButton.setTextColor(getContext().getResources().getColor(R.color.color_grey_400));
        }

        // Update selection text
        String hint = getContext().getResources().getString(R.string.file_number);
        numbersText.setText(String.format(hint, data != null ? data.size() : 0));
    }

    public void setSelectAllListener(View.OnClickListener listener) {
        selectAllLayout.setOnClickListener(listener);
    }

    public void setOrderByListener(View.OnClickListener listener) {
        orderByLayout.setOnClickListener(listener);
    }

    public void setMultiSelectListener(View.OnClickListener listener) {
        multiSelectText.setOnClickListener(listener);
    }

    public void setSortsListener(View.OnClickListener listener) {
        sortsLayout.setOnClickListener(listener);
    }

    public void setDeleteListener(View.OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    public void setMaskerListener(View.OnClickListener listener) {
        masker.setOnClickListener(listener);
    }

    /**
     * Opening shows the panel and masker, draws the up arrow and marks the current order. It
     * leaves only the order-by control enabled, so select mode and the category panel cannot be
     * started on top of it. Closing hides both, draws the down arrow, updates the header label to
     * the chosen order and re-enables all three controls.
     */
    public void setOrderByExpanded(boolean isExpanded, boolean isTime) {
        if (isExpanded) {
            orderByPanel.setVisibility(View.VISIBLE);
            masker.setVisibility(View.VISIBLE);
            orderImage.setImageResource(R.drawable.file_up);
            setOrderByTimeIcon(isTime);
            updateEnabledStates(true, false, false);

        } else {
            orderByPanel.setVisibility(View.GONE);
            masker.setVisibility(View.GONE);
            orderImage.setImageResource(R.drawable.file_down);
            setOrderByText(isTime);
            updateEnabledStates(true, true, true);
        }
    }

    /**
     * Delegates to toggleSortPanel; data is only read when the panel opens.
     */
    public void setSortExpanded(boolean isExpanded, ArrayList<FileSortItem> data) {
        toggleSortPanel(isExpanded, data);
    }

    public void setOrderByTimeListener(View.OnClickListener listener) {
        orderByTimeLayout.setOnClickListener(listener);
    }

    public void setOrderByNameListener(View.OnClickListener listener) {
        orderByNameLayout.setOnClickListener(listener);
    }

    public void setFileAdapter(FileItemAdapter adapter) {
        fileAdapter = adapter;
        // Must be called before setFileList or updateFileItem, which use this adapter without a
        // null check.
        recyclerView.setAdapter(fileAdapter);
    }

    /**
     * data must not be null, because isEmpty is called on it after it is handed to the adapter.
     */
    public void setFileList(ArrayList<FileItem> data) {
        fileAdapter.setItems(data);

        // Update empty notify
        if(data.isEmpty()) {
            emptyNotify.setVisibility(View.VISIBLE);
        } else {
            emptyNotify.setVisibility(View.GONE);
        }
    }

    public void updateFileItem(int position, FileItem item) {
        fileAdapter.updateItem(position, item);
    }

    public void setSortAdapter(FileSortAdapter adapter) {
        sortAdapter = adapter;
        sortGrid.setAdapter(sortAdapter);
    }

    /**
     * sortAdapter must already have been set through setSortAdapter.
     */
    private void updateSortItems(ArrayList<FileSortItem> data) {
        sortAdapter.setItems(data);
    }

    /**
     * Opening refreshes the grid with data before it draws the up arrow, and leaves only the
     * category control enabled, in the same way as the order panel. Closing hides the panel and
     * masker and re-enables all controls.
     */
    private void toggleSortPanel(boolean isExpanded, ArrayList<FileSortItem> data) {
        if (isExpanded) {
            sortPanel.setVisibility(View.VISIBLE);
            masker.setVisibility(View.VISIBLE);
            updateSortItems(data);
            sortImage.setImageResource(R.drawable.file_up);
            updateEnabledStates(false, false, true);

        } else {
            sortPanel.setVisibility(View.GONE);
            masker.setVisibility(View.GONE);
            sortImage.setImageResource(R.drawable.file_down);
            updateEnabledStates(true, true, true);
        }
    }

    /**
     * Exposes the bottom selection bar so callers can act on it directly.
     */
    public LinearLayout getSelectLayout() {
        return selectLayout;
    }

    /**
     * Exactly one check icon shows, next to the time option when isTime is true and next to the
     * name option otherwise.
     */
    private void setOrderByTimeIcon(boolean isTime) {
        if (isTime) {
            orderByTimeImage.setVisibility(View.VISIBLE);
            orderByNameImage.setVisibility(View.GONE);
        } else {
            orderByTimeImage.setVisibility(View.GONE);
            orderByNameImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called only when the order panel closes, so the header label changes after the choice is
     * confirmed.
     */
    private void setOrderByText(boolean isTime) {
        if (isTime) {
            orderByText.setText(R.string.file_order_by_time);
        } else {
            orderByText.setText(R.string.file_order_by_name);
        }
    }

    /**
     * The three flags map in order to the order-by control, the multi-select toggle and the
     * category control. A disabled control also has its label greyed, so its state is visible. For
     * example, (false, false, true) leaves only the category control usable.
     */
    private void updateEnabledStates(boolean firstResult, boolean secondResult, boolean thirdResult) {
        if (firstResult) {
            orderByLayout.setEnabled(true);
            orderByText.setTextColor(getContext().getResources().getColor(R.color.color_grey_text_1b));

        } else {
            orderByLayout.setEnabled(false);
            orderByText.setTextColor(getContext().getResources().getColor(R.color.color_grey_500));
        }

        if (secondResult) {
            multiSelectText.setEnabled(true);
            multiSelectText.setTextColor(getContext().getResources().getColor(R.color.color_grey_text_1b));

        } else {
            multiSelectText.setEnabled(false);
            multiSelectText.setTextColor(getContext().getResources().getColor(R.color.color_grey_500));
        }

        if (thirdResult) {
            sortsLayout.setEnabled(true);
            sortText.setTextColor(getContext().getResources().getColor(R.color.color_grey_text_1b));

        } else {
            sortsLayout.setEnabled(false);
            sortText.setTextColor(getContext().getResources().getColor(R.color.color_grey_500));
        }
    }
}
