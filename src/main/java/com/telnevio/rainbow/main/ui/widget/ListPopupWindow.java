/*
 * A popup holding a ListView whose rows show each item's text and hand taps to that item's own
 * click listener. The constructor fixes the width, a wrap-content height, the animation style and
 * the text gravity used for every row. setItems then fills the list through an inner adapter that
 * reads that gravity. The window is focusable and dismisses on outside touches over a transparent
 * background.
 */
package com.telnevio.rainbow.main.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnevio.rainbow.common.model.ListViewItem;
import com.telnevio.rainbow.main.R;

import java.util.ArrayList;
import java.util.List;

public class ListPopupWindow extends PopupWindow {

    private String title;
    private ListView listView;

    private Context context;
    /**
     * Applied to every row's title, and the constructor always replaces this default with its
     * gravity argument.
     */
    private int gravity = Gravity.CENTER_VERTICAL;

    public ListPopupWindow(Context context, int animationStyle, int width, int gravity) {
        super(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        this.context = context;
        this.gravity = gravity;

        View view = LayoutInflater.from(context).inflate(R.layout.popup_listview, null);
        listView = (ListView) view.findViewById(R.id.popup_list);
        setContentView(view);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);

        setAnimationStyle(animationStyle);
    }

    public void setTitle(String text) {
        title = text;
    }

    /**
     * Each call installs a fresh adapter over the given list. The adapter keeps a reference to the
     * list rather than a copy.
     */
    public void setItems(ArrayList<ListViewItem> items) {
        ListPopupWindow.ItemAdapter adapter = new ItemAdapter(items, context);
        listView.setAdapter(adapter);
    }

    private class ItemAdapter extends BaseAdapter {

        private List<ListViewItem> items = null;
        private Context context;

        public ItemAdapter(List<ListViewItem> items, Context context) {
            this.items = items;
            this.context = context;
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
            // Rows carry no ids, so every position reports 0.
            return 0;
        }

        /**
         * Inflates a row only when no recycled view is handed in. Gravity, text and click listener
         * are rebound on every call, so a reused row never keeps an earlier item's values.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListViewItem item = items.get(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.popup_listview_item, null);
            }

            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setGravity(gravity);
            title.setText(item.text);

            convertView.setOnClickListener(item.onClickListener);

            return convertView;
        }
    }
}
