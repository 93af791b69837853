/*
 * A list adapter whose rows show an icon and a title and carry the item's own click listener. The
 * row layout is found by name through the activity's resources and package. Its views are found by
 * the tags "share_icon" and "share_title", so the layout must set both tags.
 */
package com.telnevio.rainbow.cordova.inappbrowser.custom;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevio.rainbow.common.model.ListViewItem;

import java.util.List;

import org.apache.cordova.CordovaInterface;

public class ListViewAdapter extends BaseAdapter {
	private CordovaInterface _cordova;
	private Resources activityRes;

	private List<ListViewItem> listViewItems = null;
	
	public ListViewAdapter(List<ListViewItem> items, CordovaInterface cordova) {
		listViewItems = items;
		_cordova = cordova;
		activityRes = _cordova.getActivity().getResources();   // resource from main activity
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
		// Always 0, whatever the position.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewItem listViewItem = (ListViewItem) listViewItems.get(position);
		
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(_cordova.getActivity());
			// getIdentifier returns 0 when no layout of that name exists in the activity's
			// package.
			convertView = inflater.inflate(activityRes.getIdentifier("inappbrowser_listview_item", "layout", _cordova.getActivity().getPackageName()), parent, false);
		}
			
		// findViewWithTag returns null when no view carries the tag, and the setters below would
		// then throw.
		ImageView shareIcon = (ImageView) convertView.findViewWithTag("share_icon");
		TextView shareTitle = (TextView) convertView.findViewWithTag("share_title");
			
		shareIcon.setBackgroundDrawable(listViewItem.getIcon());
		shareTitle.setText(listViewItem.getText()); 
			
		// Set on every bind, so a reused row drops the listener of the item it showed before.
		convertView.setOnClickListener(listViewItem.getOnClickListener());

		return convertView;
	}

}
