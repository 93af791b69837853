/*
 * Shows a list of ListViewItem rows in a dialog that closes on back or on a touch outside it. Each
 * row displays the item's icon and text, and clicking a row runs that item's own click listener;
 * setItems swaps the list and refreshes the rows.
 */
package com.telnevio.rainbow.common.view;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import com.telnevio.rainbow.main.R;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnevio.rainbow.common.model.ListViewItem;

import java.util.ArrayList;
import java.util.List;

public class ListViewDialog extends AppCompatDialog {

	private ItemAdapter adapter;

	public ListViewDialog(Context context) {
		this(context, new ArrayList<ListViewItem>());
	}

	public ListViewDialog(Context context, ArrayList<ListViewItem> items) {
		//调用父类的构造函数并设定自定义样式
		this(context, R.style.dialog_translucent_notitle, items);
	}

	/**
	 * Builds the content view once; the list keeps this adapter for the dialog's lifetime, and
	 * setItems only replaces its data.
	 */
	public ListViewDialog(Context context, int theme,
			ArrayList<ListViewItem> items) {
		super(context, theme);

		//设置按钮选项内容
		View content = LayoutInflater.from(context).inflate(
				R.layout.dialog_listview, null);
		ListView listView = (ListView) content.findViewById(R.id.dialog_list);
		adapter = new ItemAdapter(items, context);
		listView.setAdapter(adapter);

		setContentView(content);//设置内容视图
		setCanceledOnTouchOutside(true);//用户按对话框以外的地方时消失
		setCancelable(true);//用户可以点击回退以消失对话框
	}

	public void setItems(ArrayList<ListViewItem> items) {
		adapter.setItems(items);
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
			// Every row reports id 0, so rows are told apart only by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListViewItem item = items.get(position);//获取按钮选项内容
			// A new row is inflated on every call, so the hidden icon and centered title used for
			// an item without an icon never carry over to another row.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dialog_listview_item, null);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			TextView title = (TextView) convertView.findViewById(R.id.title);

			if (item.getIcon() != null) {
				icon.setImageDrawable(item.getIcon());
			} else {
				icon.setVisibility(View.GONE);
				title.setGravity(Gravity.CENTER);
			}
			title.setText(item.getText());

			// Clicks go to each item's listener on the row view itself, not through the list's
			// item click callback.
			convertView.setOnClickListener(item.getOnClickListener());
			return convertView;
		}

		public void setItems(ArrayList<ListViewItem> items) {
			this.items = items;
			notifyDataSetChanged();
		}

	}
}
