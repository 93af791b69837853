/*
 * Drop-down menu of fixed width that lists ToolsBarItem entries with icon and text. The adapter
 * draws each entry and stores its tag on the row view. One shared listener from
 * setItemClickListener receives the clicked row view, so it can tell entries apart by tag, and the
 * popup then closes.
 */
package com.telnevio.rainbow.common.view.toolsbar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import com.telnevio.rainbow.main.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

class MenuPopupWindow extends PopupWindow {

	/**
	 * Starts empty, so the menu lists nothing until setItems is called.
	 */
	private ArrayList<ToolsBarItem> items = new ArrayList<ToolsBarItem>();

	private ListView listView;

	private MenuAdapter adapter;

	MenuPopupWindow(Context context, int width) {
		super(width, LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout itemsView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.popup_window_menu_layout, null);

		setContentView(itemsView);
		// Focusable so the popup takes input while shown; the transparent background leaves only
		// the inflated layout visible.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setAnimationStyle(R.style.popup_menu_anim_style);

		listView = (ListView) itemsView.findViewById(R.id.list_view);
		adapter = new MenuAdapter(items);
		listView.setAdapter(adapter);
	}

	void setItems(ArrayList<ToolsBarItem> items) {
		adapter.setItems(items);
	}

	/**
	 * listener must not be null, because it is called on every click; it runs before dismiss.
	 */
	void setItemClickListener(final View.OnClickListener listener) {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				listener.onClick(view);

				//单击菜单项目后关闭菜单
				dismiss();
			}
		});
	}

	private class MenuAdapter extends BaseAdapter {

		private ArrayList<ToolsBarItem> items;

		public MenuAdapter(ArrayList<ToolsBarItem> items) {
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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ToolsBarItem item = items.get(position);

			// Reuses a row view when the list supplies one; every field below is set again, so
			// nothing leaks between entries.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.popup_window_menu_item_layout, null);
			}

			ViewGroup.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT);
			// getWidth is the popup's width, so each row fills the menu's fixed width.
			params.width = getWidth();
			convertView.setLayoutParams(params);

			ImageView iconView = (ImageView) convertView
					.findViewById(R.id.image_view_icon);
			iconView.setImageDrawable(item.getIcon());

			TextView textView = (TextView) convertView
					.findViewById(R.id.text_view_text);
			textView.setText(item.getText());

			// The shared click listener reads this tag to know which entry was chosen; the entry's
			// own click listener is not used in the menu.
			convertView.setTag(item.getTag());

			return convertView;
		}

		public void setItems(ArrayList<ToolsBarItem> items) {
			this.items = items;
			notifyDataSetChanged();
		}

	}

}
