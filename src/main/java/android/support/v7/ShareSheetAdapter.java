/*
 * Shows a list of strings as action sheet rows, one TextView per row, and reuses inflated rows
 * through a ViewHolder kept in each row view's tag.
 */
package android.support.v7;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ShareSheetAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private ArrayList<String> items;

    /**
     * The list is held by reference, so changes made to it elsewhere show up only after
     * notifyDataSetChanged or setItems.
     */
    public ShareSheetAdapter(Context context, ArrayList<String> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        String item = this.items.get(i);
        ViewHolder holder;
        // A new row is inflated only when the list offers no recycled view; a recycled one already
        // carries its holder in the tag, so findViewById runs once per row view.
        if (convertView == null) {
            // With a null parent, the layout_ attributes on the root of action_sheet_item are not
            // applied to the row.
            convertView = inflater.inflate(R.layout.action_sheet_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.action_sheet_list_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(item);
        return convertView;
    }

    /**
     * Replaces the backing list and tells attached views to redraw.
     */
    public void setItems(ArrayList<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private final class ViewHolder {
        private TextView nameView;
    }
}
