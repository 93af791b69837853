/*
 * A drop-down menu popup whose rows show each item's icon and text and pass taps to the item's own
 * click listener. All setup happens in the constructor: the adapter is attached once, the content
 * view gets the header bar background colour, and the animation style is fixed. The popup is
 * focusable and dismisses when the user touches outside it.
 */
package com.telnevio.rainbow.main.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnevio.rainbow.common.model.ListViewItem;
import com.telnevio.rainbow.main.R;

import java.util.ArrayList;
import java.util.List;

public class MenuPopupWindow extends PopupWindow {
    /**
     * Holds a colour resource id, not a colour value, and is resolved to a colour in the
     * constructor.
     */
    private int backgroundColor = R.color.header_bar_bg;

    public MenuPopupWindow(Context context, ArrayList<ListViewItem> items, int halfDisplayWidth) {
        // The width comes from the caller, and the height wraps the list's content.
        super(halfDisplayWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(R.layout.menu_more_popup_listview, null);
        ListView listView = (ListView) view.findViewById(R.id.popup_list);

        MenuItemAdapter adapter = new MenuItemAdapter(items, context);
        listView.setAdapter(adapter);

        // The colour is painted on the content view, while the window's own background drawable
        // stays transparent.
        view.setBackgroundColor(context.getResources().getColor(backgroundColor));

        setContentView(view);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);

        setAnimationStyle(R.style.menu_more_anim_style);
    }

    private class MenuItemAdapter extends BaseAdapter {

        private List<ListViewItem> items = null;
        private Context context;

        public MenuItemAdapter(List<ListViewItem> items, Context context) {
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when none is recycled. Icon, text, gravity and listener are
            // rebound each time, so a reused row shows the current item.
            ListViewItem item = items.get(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.menu_popup_listview_item, null);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            icon.setImageDrawable(item.icon);

            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setGravity(Gravity.CENTER_VERTICAL);
            title.setText(item.text);

            convertView.setOnClickListener(item.onClickListener);

            return convertView;
        }
    }
}
