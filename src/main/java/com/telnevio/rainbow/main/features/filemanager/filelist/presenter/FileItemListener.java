/*
 * Callbacks a file row uses to report a click, to ask whether multi-select is on, and to open a
 * menu for one item.
 */
package com.telnevio.rainbow.main.features.filemanager.filelist.presenter;

import android.content.Context;

import com.telnevio.rainbow.common.model.FileItem;

public interface FileItemListener {
    void onItemClick(int position, FileItem item);
    boolean isInSelectMode();
    void showItemMenu(Context context, FileItem item);
}
