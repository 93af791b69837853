/*
 * Renders the speech queue as ListView rows showing a 1-based index, the text and a delete icon.
 * The delete icon calls SpeechSynthesizerManager.removeMsg with the row position. While binding
 * rows, getView also updates the dialog footer: a WORKING item is shown with the pause button, and
 * a PAUSE or INTERRUPT item with the play button. This means footer updates happen as a side
 * effect of the list redrawing. refresh swaps in a new list and redraws.
 */
package com.telnevio.rainbow.cordova.speech;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevio.rainbow.cordova.R;

import java.util.ArrayList;

public class BaiduSpeechAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<SpeakItem> speakItems = null;
	private Context context;
	/**
	 * Passed as the showPause argument of refreshBigWindowFooter: true shows the pause button,
	 * false shows the play button.
	 */
	private boolean SHOW_PAUSE = true;
	private boolean SHOW_PLAY = false;
	/**
	 * Passed to setViewStyle to choose the highlighted or normal text color.
	 */
	private boolean SELECTED = true;
	private boolean NOT_SELECTED = false;

	public BaiduSpeechAdapter(Context context, ArrayList<SpeakItem> speakItems) {
		this.context = context;
		this.speakItems = speakItems;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return speakItems.size();
	}

	@Override
	public Object getItem(int position) {
		return speakItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
		SpeakItem item = speakItems.get(pos);
		ViewHolder viewHolder = null;
		// Rows are recycled: a new view is inflated and its child views cached in a ViewHolder
		// only when no reused view is supplied.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.baidutts_item, null);
			viewHolder = new ViewHolder();
			viewHolder.index = (TextView) convertView.findViewById(R.id.index);
			viewHolder.text = (TextView) convertView.findViewById(R.id.title);
			viewHolder.delete = (ImageView) convertView.findViewById(R.id.delete);
			
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.index.setText(String.valueOf(position + 1));
		viewHolder.text.setText(item.text);
		// The listener is set again on every bind because a recycled row may now show a different
		// position.
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SpeechSynthesizerManager.removeMsg(pos);
			}
		});
		viewHolder.delete.setColorFilter(context.getResources().getColor(R.color.baidutts_text_color));

		// Only the row whose item is WORKING, PAUSE or INTERRUPT is highlighted, and only that row
		// refreshes the footer.
		if (item.status == AutoSpeechSynthesizer.SPEAK_STATUS.WORKING) {
			BaiduSpeechWindowManager.refreshBigWindowFooter(item, SHOW_PAUSE);
			setViewStyle(viewHolder, SELECTED);
		}
		else if (item.status == AutoSpeechSynthesizer.SPEAK_STATUS.PAUSE
				|| item.status == AutoSpeechSynthesizer.SPEAK_STATUS.INTERRUPT) {
			BaiduSpeechWindowManager.refreshBigWindowFooter(item, SHOW_PLAY);
			setViewStyle(viewHolder, SELECTED);
		}
		else {
			setViewStyle(viewHolder, NOT_SELECTED);
		}

		return convertView;
	}

	private void setViewStyle(ViewHolder viewHolder, boolean isSelected) {
		if (isSelected) {
			viewHolder.index.setTextColor(context.getResources().getColor(R.color.baidutts_item_selected));
			viewHolder.text.setTextColor(context.getResources().getColor(R.color.baidutts_item_selected));
		}
		else {
			viewHolder.index.setTextColor(context.getResources().getColor(R.color.baidutts_text_color));
			viewHolder.text.setTextColor(context.getResources().getColor(R.color.baidutts_text_color));
		}
	}

	/**
	 * Replaces the backing list rather than copying it, then tells the ListView to redraw.
	 */
	public void refresh(ArrayList<SpeakItem> speakItems) {
		this.speakItems = speakItems;
		this.notifyDataSetChanged();
	}

	private final class ViewHolder {
		private TextView index;
		private TextView text;
		private ImageView delete;
	}
}
