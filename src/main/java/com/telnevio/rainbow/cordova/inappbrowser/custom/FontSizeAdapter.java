/*
 * A list adapter that draws each ListViewItem as a platform single-choice row, using the item's
 * text and the item's own size in dip. It suits a list of font-size options.
 */
package com.telnevio.rainbow.cordova.inappbrowser.custom;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnevio.rainbow.cordova.R;

import com.telnevio.rainbow.common.model.ListViewItem;

import java.util.List;

import org.apache.cordova.CordovaInterface;

public class FontSizeAdapter extends BaseAdapter {
	private CordovaInterface _cordova;

	private List<ListViewItem> listViewItems = null;

	public FontSizeAdapter(List<ListViewItem> items, CordovaInterface cordova) {
		listViewItems = items;
		_cordova = cordova;
	}

	@Override
	public int getCount() {
		return listViewItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listViewItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewItem listViewItem = (ListViewItem) listViewItems.get(position);
		
		LayoutInflater inflater = LayoutInflater.from(_cordova.getActivity());
		
		// Inflates a new row on every call and ignores convertView, so rows are never reused.
		convertView = inflater.inflate(android.R.layout.select_dialog_singlechoice, parent, false);
		
		TextView txt = ((TextView) convertView
				.findViewById(android.R.id.text1));
		txt.setText(listViewItem.getText());
		// The item's size is read as dip, so 16 means 16 density-independent pixels.
		txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				listViewItem.getTextSize());
		// Applies the browser's selector drawable to each row's text view.
		txt.setBackgroundResource(R.drawable.inappbrowser_listview_selector);
		
		return convertView;
	}

}
