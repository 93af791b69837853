/*
 * Shows a full-screen popup for one file: a header card with its thumbnail, name, size and time,
 * above a list of actions built from the file's sort value. The constructor inflates the layout,
 * fills the list and the header, then configures the window, so callers only need to construct it
 * and show it. Taps on the mask around the card dismiss the popup. The rename row is handled
 * inside the popup by starting a screen for result, while the other rows are passed to a listener
 * registered through setItemClickListener.
 */
package com.telnevio.rainbow.main.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.telnevio.rainbow.common.model.FileItem;
import com.telnevio.rainbow.common.model.ListViewItem;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.filemanager.UpdateFileNameActivity;

import java.util.ArrayList;

public class FileMenuPopupWindow extends PopupWindow {

    /**
     * Receives taps on every row except the last, and position indexes the order built in
     * buildMenuItems.
     */
    public static interface ItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private class MenuAdapter extends BaseAdapter {
        /**
         * Held by reference and read on every getCount, getItem and getView call.
         */
        private ArrayList<ListViewItem> items;

        public MenuAdapter(ArrayList<ListViewItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so listeners must tell rows apart by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListViewItem item = items.get(position);
            // Reuses a recycled row view when the ListView supplies one, and only a null
            // convertView is inflated.
            if (convertView == null)
                convertView = LayoutInflater.from(context).inflate(R.layout.popup_file_listview_item, null);
            TextView tv_title = (TextView) convertView.findViewById(R.id.title);
            tv_title.setText(item.text);
            return convertView;
        }
    }

    /**
     * The rename branch casts this to Activity, so the popup must be built with an Activity
     * context or that tap throws ClassCastException.
     */
    private Context context;
    private View maskView;
    private LinearLayout fileLayout;

    private ImageView avatarView;
    private TextView nameView;
    private TextView sizeView;
    private TextView timeView;

    private ListView menuList;
    private ItemClickListener listener;

    public FileMenuPopupWindow(Context context, FileItem item) {
        this.context = context;
        View contentView = View.inflate(context, R.layout.popup_window_file_menu, null);
        maskView = contentView.findViewById(R.id.masker);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        fileLayout = (LinearLayout) contentView.findViewById(R.id.file_layout);
        // The empty listener makes the card clickable, so taps on it are consumed here and do
        // nothing.
        fileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 不处理
            }
        });

        avatarView = (ImageView) contentView.findViewById(R.id.file_avatar);
        nameView = (TextView) contentView.findViewById(R.id.file_name);
        sizeView = (TextView) contentView.findViewById(R.id.file_size);
        timeView = (TextView) contentView.findViewById(R.id.file_time);

        menuList = (ListView) contentView.findViewById(R.id.listView);


        // buildMenuItems reads string resources through the context field, so context must already
        // be assigned at this point.
        MenuAdapter adapter = new MenuAdapter(this.buildMenuItems(item));
        menuList.setAdapter(adapter);

        showFileInfo(item);

        setContentView(contentView);
        // Full-screen size lets the mask view cover the whole display around the card.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup take key events, so the back key dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);

        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last row (rename) starts the rename screen for request 10, whose result the
                // activity reads. Other row taps are dropped until setItemClickListener is called.
                // Positions follow the order built in buildMenuItems.
                if (position == parent.getCount() - 1) {
                    dismiss();
                    ((Activity) context).startActivityForResult(new Intent(context, UpdateFileNameActivity.class)
                            .putExtra("file_item", new Gson().toJson(item)), 10);
                } else if (listener != null)
                    listener.onItemClick(parent, view, position, id);
            }
        });
    }

    private void showFileInfo(FileItem fi) {
        // An avatar of -1 loads the image from the file path; any other value is loaded as a
        // drawable resource id, boxed to Integer so Glide takes its resource overload.
        if (fi.avatar == -1) {
            Glide.with(context).load(fi.path).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_img).into(avatarView);
        } else {
            Glide.with(context).load((Integer) fi.avatar).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_img).into(avatarView);
        }

        nameView.setText(fi.name);
        sizeView.setText(fi.size);
        timeView.setText(fi.time);
    }

    /**
     * Delete is always position 0. The share row is added only for sort 1 or 2, and then it is
     * position 1. Listener code relies on this order. The rename row is always last.
     */
    private ArrayList<ListViewItem> buildMenuItems(FileItem info) {
        // Example: sort 1 gives delete, share and rename at positions 0, 1 and 2, while sort 0
        // gives delete and rename at 0 and 1, so there position 1 is rename and never reaches the
        // listener.
        ArrayList<ListViewItem> items = new ArrayList<>();
        ListViewItem item = new ListViewItem();
        item.text = context.getResources().getString(R.string.file_delete);
        items.add(item);

        if (info.sort == 1 || info.sort == 2) {
            item = new ListViewItem();
            item.text = context.getResources().getString(R.string.file_share_to_wx_friends);
            items.add(item);
        }

        item = new ListViewItem();
        item.text = context.getResources().getString(R.string.file_rename);
        items.add(item);
        return items;
    }

    /**
     * Replaces any earlier listener, and passing null stops the forwarding of non-rename rows.
     */
    public void setItemClickListener(ItemClickListener l) {
        listener = l;
    }
}
