/*
 * Lists the files in one download folder under external storage, newest first and capped at 30,
 * and lets the user open, select and delete them. The folder comes from the "path" intent extra,
 * and scanFiles builds the list. That same list is shared with the adapter, changed in place by
 * progress callbacks and deletions, then pushed back with setItems. A long press enters edit mode,
 * where clicks toggle selection and the delete bar acts on selected items; back or cancel leaves
 * the mode. Download progress arrives through the DownloadNotifier listener and is matched to
 * files that still carry the ".temp" suffix.
 */
package com.telnevio.pontos.inappbrowser.browser.download;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.NavigationHelper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevio.pontos.inappbrowser.AppResources;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileDownloadActivity
        extends android.support.v7.app.AppCompatActivity
        implements DownloadAdapter.ItemActionListener, DownloadNotifier.DownloadListener2 {

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private DownloadAdapter adapter;

    private ArrayList<DownloadItem> fileList;

    private String path;

    private TextView moreButton;

    private TextView deleteButton;

    private boolean editMode = false;

    private LinearLayout editLayout;

    private NavigationHelper moreFilesHelper;

    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.LayoutRes.inappbrowser_activity_file_download);
        // The path must be loaded before scanFiles, which reads it. The list must then exist
        // before initViews hands it to the adapter.
        loadPathFromIntent(getIntent());

        fileList = scanFiles();
        initViews();

        // Registering after initViews means progress callbacks can already reach the adapter they
        // refresh.
        DownloadNotifier.getInstance().register(this);

        moreFilesHelper = NavigationHelper.getInstance();
    }

    private void initViews() {
        ImageView backBtn = (ImageView)findViewById(AppResources.IdRes.text_view_back);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(AppResources.IdRes.swipe_refresh_layout);
        // A refresh rebuilds every item from disk, so per-item state such as selection is lost;
        // this is why edit mode disables refreshing.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fileList = scanFiles();
                adapter.setItems(fileList);

                refreshLayout.setRefreshing(false);
            }
        });

        recyclerView = (RecyclerView) findViewById(AppResources.IdRes.recycler_view_file_list);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new DownloadAdapter(this, fileList);
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter);

        moreButton = (TextView) findViewById(AppResources.IdRes.more_file);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreFilesHelper.openFileManager();
            }
        });

        editLayout = (LinearLayout) findViewById(AppResources.IdRes.layout_edit);

        deleteButton = (TextView) findViewById(AppResources.IdRes.text_view_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<DownloadItem> selectedItems = new ArrayList<>();
                // Walks from the end, so selected items are collected in reverse list order; only
                // their count and paths are used afterwards.
                for (int i = fileList.size() - 1; i >= 0; i --) {
                    DownloadItem item = fileList.get(i);
                    if (item.isSelected()) {
                        selectedItems.add(item);
                    }
                }

                confirmDelete(selectedItems);
            }
        });

        TextView cancelButton = (TextView) findViewById(AppResources.IdRes.text_view_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditMode();
            }
        });
    }

    private void loadPathFromIntent(Intent intent) {
        // The value is a directory relative to external storage. It is appended without a
        // separator, so it needs its own leading "/", for example "/Download".
        path = intent.getStringExtra("path");
    }

    private ArrayList<DownloadItem> scanFiles() {
        ArrayList<DownloadItem> fileList = new ArrayList<>();

        // With no path the result is an empty list, and the screen shows nothing.
        if (!TextUtils.isEmpty(path)) {
            String realPath = Environment.getExternalStorageDirectory() + path;

            File folder;
            try {
                folder = new File(realPath);
                // mkdirs creates the folder on first use. If it is still not a directory, or
                // listFiles returns null, the result is an empty list.
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                if (!folder.isDirectory()) {
                    return fileList;
                }

                File[] fileArray = folder.listFiles();
                if (fileArray == null) {
                    return fileList;
                }

                for (File file : fileArray) {
                    DownloadItem item = new DownloadItem();

                    String name = file.getName();
                    // In-progress downloads are stored with a ".temp" suffix. The displayed name
                    // drops it while the path keeps it, and the progress callbacks match against
                    // that path.
                    if (name.endsWith(".temp")) {
                        name = name.substring(0, name.length() - ".temp".length());
                    }

                    item.setName(name);
                    item.setLastModified(file.lastModified());
                    item.setPath(file.getAbsolutePath());
                    // Both sizes start as the file's current length, so a file shows as complete
                    // until a progress update supplies the real total.
                    item.setTotalSize((int)file.length());
                    item.setDownloadedSize((int)file.length());

                    fileList.add(item);
                }
            } catch (SecurityException e) {
                // Files read before a permission failure are kept and are still sorted and capped.
                e.printStackTrace();
            }

            // Sorting comes before the cut, so the 30 kept are the newest; for example, 45 files
            // leave only the first 30 after sorting by lastModified descending.
            Collections.sort(fileList, new NewestFirstComparator());

            // keep only the 30 newest files
            if (fileList.size() > 30) {
                ArrayList<DownloadItem> resultList = new ArrayList<>();
                for (int i = 0; i < 30; i ++) {
                    resultList.add(fileList.get(i));
                }
                fileList = resultList;
            }
        }

        return fileList;
    }

    private class NewestFirstComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByTime((DownloadItem)o1, (DownloadItem)o2);
        }

        public int compareByTime(DownloadItem item1, DownloadItem item2) {
            // The arguments are swapped so that larger, newer timestamps sort first.
            return Long.compare(item2.getLastModified(), item1.getLastModified());
        }
    }

    private void deleteFiles(ArrayList<DownloadItem> items) {
        for (DownloadItem item : items) {
            File file = new File(item.getPath());
            if (file.exists()) {
                file.delete();
            }
        }
    }

    // DownloadAdapter.ItemActionListener
    @Override
    public void onItemClick(DownloadItem item) {
        if (editMode) {
            adapter.toggleSelection(item);
            updateDeleteButtonState();
        } else {
            // The MIME type comes from the name's extension. It may be null when the extension is
            // unknown or missing.
            String mime = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(FileUtils.getExtension(item.getName()));

            File file = new File(item.getPath());
            Uri uri;
            // From Android N on, file URIs cannot be handed to other apps. A content URI is built
            // through a FileProvider whose authority is the package name plus ".file.provider".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(FileDownloadActivity.this,
                        getApplicationContext().getPackageName() + ".file.provider",
                        file);
            } else {
                uri = Uri.fromFile(file);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mime);

            // no app handles this type, let any app open it
            if (intent.resolveActivity(getPackageManager()) == null) {
                intent.setDataAndType(uri, "*/*");
            }

            java.util.List<ResolveInfo> resInfoList = getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // A content URI is readable only with an explicit grant, so every app that can handle
            // the intent receives read and write permission before the activity starts.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(DownloadItem item) {
        if (!editMode) {
            enterEditMode(item);
        }
    }

    // DownloadNotifier.DownloadListener2
    @Override
    public void onProgressUpdate(String path, int downloaded, int total) {
        // The notifier reports the final path, while a listed in-progress file still ends in
        // ".temp"; for example, "/x/a.zip" matches "/x/a.zip.temp". Only the first match is
        // updated.
        for (DownloadItem item : fileList) {
            if (!TextUtils.isEmpty(item.getPath())
                    && item.getPath().equals(path + ".temp")) {
                item.setTotalSize(total);
                item.setDownloadedSize(downloaded);

                adapter.setItems(fileList);
                break;
            }
        }
    }

    @Override
    public void onDownloadFailed(String path) {

    }

    @Override
    public void onDownloadFinished(String path) {
        // Marks the item complete and switches its path to the final name. After this, later
        // reports for that path no longer match the item.
        for (DownloadItem item : fileList) {
            if (!TextUtils.isEmpty(item.getPath())
                    && item.getPath().equals(path + ".temp")) {
                item.setDownloadedSize(item.getTotalSize());
                item.setPath(path);

                adapter.setItems(fileList);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode rather than closing the screen.
        if (editMode) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    private void enterEditMode(DownloadItem item) {
        editMode = true;

        moreButton.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        // The long-pressed item becomes the first selected one, so the delete button starts
        // enabled.
        adapter.startSelection(item);
        // Refreshing is disabled while selecting because a rescan would create new items and drop
        // the current selection.
        refreshLayout.setEnabled(false);

        updateDeleteButtonState();
    }

    private void exitEditMode() {
        editMode = false;

        moreButton.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        adapter.clearSelection();
        refreshLayout.setEnabled(true);
    }

    private void updateDeleteButtonState() {
        boolean isAllItemsUnCheck = true;
        for (DownloadItem item : fileList) {
            if (item.isSelected()) {
                isAllItemsUnCheck = false;
                break;
            }
        }

        // Delete is enabled only while at least one item is selected.
        deleteButton.setEnabled(!isAllItemsUnCheck);
    }

    private void confirmDelete(final ArrayList<DownloadItem> items) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage("删除选中的" + items.size() + "个文件")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Files are deleted from disk first. Then one list entry per selected item
                        // is removed by path, and the adapter redraws. Breaking right after remove
                        // keeps the for-each from continuing over the changed list.
                        deleteFiles(items);

                        for (DownloadItem item : items) {
                            for (DownloadItem cacheItem : fileList) {
                                if (cacheItem.getPath().equals(item.getPath())) {
                                    fileList.remove(cacheItem);
                                    break;
                                }
                            }
                        }

                        adapter.setItems(fileList);
                    }
                })
                .create()
                .show();
    }
}
