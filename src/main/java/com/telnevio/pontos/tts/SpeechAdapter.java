/*
 * Binds the items to tts_item rows. A row's delete button removes that position from the
 * SpeechQueue singleton. Row 0 is drawn highlighted, and when the context is BaiduSpeechActivity
 * it also passes that item and SpeechEngine's playing state to bindItem. setItems swaps the list
 * and redraws.
 */
package com.telnevio.pontos.tts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevio.rainbow.main.R;

import java.util.ArrayList;

/**
 * Rows of the speech list screen: number, text and a delete button. The first row is the current
 * item; binding it also fills the screen's footer.
 */
public class SpeechAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SpeechItem> items;

    public SpeechAdapter(Context context, ArrayList<SpeechItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the list reference; notifyDataSetChanged makes visible rows, row 0 included, bind
     * again.
     */
    public void setItems(ArrayList<SpeechItem> items) {
        this.items = items;
        notifyDataSetChanged();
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
        // Ids are positions, so they shift after a removal.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so every text, color and listener below is set on each bind to
            // clear what the row showed before.
            convertView = LayoutInflater.from(context).inflate(R.layout.tts_item, parent, false);
        }
        SpeechItem item = items.get(position);
        TextView index = (TextView) convertView.findViewById(R.id.index);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        ImageView delete = (ImageView) convertView.findViewById(R.id.delete);
        index.setText(String.valueOf(position + 1));
        title.setText(item.title);
        // The listener captures the position at bind time, so tapping delete on the third row
        // removes index 2 from the queue.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeechQueue.getInstance().remove(context, position);
            }
        });

        // Both branches set a color, so a recycled row that was once row 0 loses its highlight.
        int color = context.getResources().getColor(position == 0 ? R.color.baidutts_item_selected : R.color.baidutts_text_color);
        index.setTextColor(color);
        title.setTextColor(color);
        // Runs on every bind of row 0, so each redraw of the list refreshes the activity's footer.
        if (position == 0 && context instanceof BaiduSpeechActivity) {
            ((BaiduSpeechActivity) context).bindItem(item, SpeechEngine.getInstance().isPlaying());
        }
        return convertView;
    }
}
