/*
 * Drives the file manager screen. It loads FileItems from a FileRepository and pushes them to the
 * view delegate through refreshFileList or showSortedFiles. It also turns row clicks, menu choices
 * and toolbar buttons into repository calls and selection changes. The listeners share one set of
 * fields: fileItems, selectedItems, isSelectMode, isAllSelected, isAscending and sortType. Menu
 * option 0, delete and a handled activity result each end in reloadFiles, which fetches again with
 * the current sortType and resets the selection. isAscending alone decides whether the list passes
 * through the repository's a or b list method.
 */
package com.telnevio.rainbow.main.features.filemanager.filelist.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.FileRepository;
import android.support.v7.FavDataSourceImpl;
import android.support.v7.FileSortListener;
import android.support.v7.NavigationHelper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.telnevio.rainbow.common.base.BaseSwipeActivity;
import com.telnevio.rainbow.common.model.FileItem;
import com.telnevio.rainbow.common.model.FileSortItem;
import com.telnevio.rainbow.main.ui.widget.FileMenuPopupWindow;

import java.util.ArrayList;

public class FileManagerActivity extends BaseSwipeActivity<android.support.v7.FileManagerActivity> {

    private NavigationHelper navigationHelper;
    private FileRepository fileRepository;

    /**
     * Panel flags flip on each button click and are passed to the view, which expands or collapses
     * the matching panel.
     */
    private boolean isSortPanelOpen = false;
    private boolean isFilterPanelOpen = false;
    /**
     * When true the displayed list goes through the repository's list method a, when false through
     * b; the time and name buttons set it.
     */
    private boolean isAscending = true;
    private boolean isSelectMode = false;
    /**
     * Kept in step with whether selectedItems holds every entry of fileItems, by row clicks, the
     * select-all button and each reset.
     */
    private boolean isAllSelected = false;
    /**
     * Passed to fileRepository.a on every load; stays -1 until a sort callback assigns a value
     * from 0 to 5.
     */
    private int sortType = -1;

    /**
     * Replaced on reload and on sort. refreshFileList shows an ordered result but never assigns it
     * back here.
     */
    private ArrayList<FileItem> fileItems = new ArrayList<>();
    /**
     * Holds the same FileItem objects as fileItems, so an item's select flag and its membership
     * here are changed together.
     */
    private ArrayList<FileItem> selectedItems = new ArrayList<>();
    private FileMenuPopupWindow itemMenu;

    @Override
    protected Class<android.support.v7.FileManagerActivity> getDelegateClass() {
        return android.support.v7.FileManagerActivity.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        navigationHelper = NavigationHelper.getInstance();
        fileRepository = FavDataSourceImpl.getInstance(this);
        // The first load uses sortType -1, before any sort option has been chosen; refreshFileList
        // then applies the current order.
        fileItems = fileRepository.a(sortType);
        refreshFileList();
    }

    @Override
    protected void bindEventListener() {
        // The row callbacks read and change the activity's selection fields directly, so the
        // adapter keeps no selection of its own.
        FileItemAdapter fileItemAdapter = new FileItemAdapter(this, new FileItemListener() {
            @Override
            public void onItemClick(int position, FileItem item) {
                // In select mode a click toggles the item's flag and its place in selectedItems.
                // Example: with 3 files and 2 selected, selecting the third makes both sizes 3 and
                // sets isAllSelected; deselecting any item clears it.
                if (isSelectMode) {
                    if (item.isSelect()) {
                        item.setSelect(false);
                        selectedItems.remove(item);
                        isAllSelected = false;
                    } else {
                        item.setSelect(true);
                        selectedItems.add(item);
                        if (selectedItems.size() == fileItems.size()) {
                            isAllSelected = true;
                        }
                    }
                    // The select-all toggle, the selection display and the single row are updated
                    // together.
                    viewDelegate.setSelectAll(isAllSelected);
                    viewDelegate.updateSelection(selectedItems);
                    viewDelegate.updateFileItem(position, item);
                } else {
                    // Outside select mode the item's sort value picks the preview. Values 1 and 5
                    // both open the generic preview, 2 to 4 open the image, video and voice
                    // previews, and any other value does nothing.
                    switch (item.sort) {
                        case 1:
                            navigationHelper.openFilePreview(item);
                            break;
                        case 2:
                            navigationHelper.openFileImagePreview(item);
                            break;
                        case 3:
                            navigationHelper.openFileVideoPreview(item);
                            break;
                        case 4:
                            navigationHelper.openFileVoicePreview(item);
                            break;
                        case 5:
                            navigationHelper.openFilePreview(item);
                            break;
                    }
                }
            }

            @Override
            public boolean isInSelectMode() {
                return isSelectMode;
            }

            @SuppressLint("NewApi")
            @Override
            public void showItemMenu(Context context, final FileItem item) {
                // A new popup is built on each call, bound to this item so its options act on it.
                itemMenu = new FileMenuPopupWindow(context, item);
                itemMenu.setItemClickListener(new FileMenuPopupWindow.ItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        itemMenu.dismiss();
                        switch (position) {
                            // Option 0 passes the item to fileRepository.a and reloads. Option 1
                            // calls b with 0 for sort 1, or a with 0 for sort 2. It does nothing
                            // for other sorts and does not reload.
                            case 0:
                                fileRepository.a(item);
                                reloadFiles();
                                break;
                            case 1:
                                if (item.sort == 1) {
                                    fileRepository.b(item, 0);
                                } else if (item.sort == 2) {
                                    fileRepository.a(item, 0);
                                }
                                break;
                        }
                    }
                });
                if (itemMenu.isShowing()) {
                    itemMenu.dismiss();
                } else {
                    itemMenu.showAtLocation(viewDelegate.getSelectLayout(), Gravity.NO_GRAVITY, 0, 0);
                }
            }
        });
        viewDelegate.setFileAdapter(fileItemAdapter);

        viewDelegate.setOrderByListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens or closes the panel; the order changes when the time or name option
                // is picked.
                isFilterPanelOpen = !isFilterPanelOpen;
                viewDelegate.setOrderByExpanded(isFilterPanelOpen, isAscending);
            }
        });
        viewDelegate.setSortsListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSortPanelOpen = !isSortPanelOpen;
                // The sort items, and with them their callbacks, are rebuilt on every toggle,
                // whether it opens or closes the panel.
                viewDelegate.setSortExpanded(isSortPanelOpen, loadSortItems());
            }
        });
        FileSortAdapter sortAdapter = new FileSortAdapter(this);
        viewDelegate.setSortAdapter(sortAdapter);

        viewDelegate.setOrderByTimeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing time closes the panel and sets ascending, so refreshFileList uses the
                // repository's a method; the name option below selects b.
                isFilterPanelOpen = false;
                isAscending = true;
                viewDelegate.setOrderByExpanded(isFilterPanelOpen, isAscending);
                refreshFileList();
            }
        });
        viewDelegate.setOrderByNameListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFilterPanelOpen = false;
                isAscending = false;
                viewDelegate.setOrderByExpanded(isFilterPanelOpen, isAscending);
                refreshFileList();
            }
        });
        viewDelegate.setSearchListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationHelper.openFileSearch();
            }
        });
        viewDelegate.setMultiSelectListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling select mode keeps any existing selection, then refreshes so rows are
                // bound again and can read isInSelectMode.
                isSelectMode = !isSelectMode;
                viewDelegate.setSelectMode(isSelectMode);
                viewDelegate.updateSelection(selectedItems);
                refreshFileList();
            }
        });
        viewDelegate.setSelectAllListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning select-all on marks every FileItem and copies all of fileItems into
                // selectedItems. Turning it off unmarks them all and empties the selection. The
                // list is refreshed either way.
                isAllSelected = !isAllSelected;
                if (isAllSelected) {
                    for (FileItem item : fileItems) {
                        item.setSelect(true);
                    }
                    selectedItems.clear();
                    selectedItems.addAll(fileItems);
                    refreshFileList();
                } else {
                    for (FileItem item : fileItems) {
                        item.setSelect(false);
                    }
                    selectedItems.clear();
                    refreshFileList();
                }
                viewDelegate.setSelectAll(isAllSelected);
                viewDelegate.updateSelection(selectedItems);
            }
        });
        viewDelegate.setDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the whole selection to the repository; reloadFiles then fetches again and
                // clears the selection.
                fileRepository.c(selectedItems);
                reloadFiles();
            }
        });
        viewDelegate.setMaskerListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Fetches again with the current sortType and resets every selection field and the view's
     * selection display before redrawing.
     */
    private void reloadFiles() {
        fileItems = fileRepository.a(sortType);
        selectedItems.clear();
        isAllSelected = false;
        viewDelegate.setSelectAll(isAllSelected);
        viewDelegate.updateSelection(selectedItems);
        refreshFileList();
    }

    /**
     * Returns the sort options the repository builds around this listener. Each callback records
     * its sortType (a sets 0, up to f setting 5), fetches that list and shows it.
     */
    private ArrayList<FileSortItem> loadSortItems() {
        return fileRepository.a(new FileSortListener() {
            @Override
            public void a() {
                sortType = 0;
                showSortedFiles(fileRepository.a(sortType));
            }

            @Override
            public void b() {
                sortType = 1;
                showSortedFiles(fileRepository.a(sortType));
            }

            @Override
            public void c() {
                sortType = 2;
                showSortedFiles(fileRepository.a(sortType));
            }

            @Override
            public void d() {
                sortType = 3;
                showSortedFiles(fileRepository.a(sortType));
            }

            @Override
            public void e() {
                sortType = 4;
                showSortedFiles(fileRepository.a(sortType));
            }

            @Override
            public void f() {
                sortType = 5;
                showSortedFiles(fileRepository.a(sortType));
            }
        });
    }

    private void showSortedFiles(ArrayList<FileItem> items) {
        // Changing the sort drops the selection and closes the sort panel, passing no items.
        selectedItems.clear();
        isAllSelected = false;
        viewDelegate.setSelectAll(isAllSelected);
        viewDelegate.updateSelection(selectedItems);

        isSortPanelOpen = false;
        viewDelegate.setSortExpanded(isSortPanelOpen, null);

        // Unlike refreshFileList, the ordered result is stored back into fileItems.
        if (isAscending) {
            fileItems = fileRepository.a(items);
            viewDelegate.setFileList(fileItems);
        } else {
            fileItems = fileRepository.b(items);
            viewDelegate.setFileList(fileItems);
        }
    }

    /**
     * Shows fileItems ordered by a or b, depending on isAscending, without assigning the result
     * back to fileItems.
     */
    private void refreshFileList() {
        if (isAscending) {
            viewDelegate.setFileList(fileRepository.a(fileItems));
        } else {
            viewDelegate.setFileList(fileRepository.b(fileItems));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 10 with RESULT_OK. The returned FileItem arrives as JSON in
        // the file_item extra; it is parsed with Gson, passed to fileRepository.b, and the list is
        // reloaded. super runs for every result.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            FileItem item = new Gson().fromJson(data.getStringExtra("file_item"), FileItem.class);
            fileRepository.b(item);
            reloadFiles();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
