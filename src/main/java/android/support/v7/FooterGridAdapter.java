/*
 * Fills a footer bar grid with icon-and-label cells from FooterGridItem entries. Inflated cells
 * are reused: their child views are cached in a holder stored in the view's tag, so recycled cells
 * skip findViewById. Each cell's click goes straight to its item's own listener.
 */
package android.support.v7;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevio.rainbow.main.R;

import java.util.ArrayList;
import java.util.List;

public class FooterGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * The caller's list is stored by reference, so changes made to it outside setItems only show
     * after notifyDataSetChanged.
     */
    private List<FooterGridItem> items;

    public FooterGridAdapter(Context context, ArrayList<FooterGridItem> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<FooterGridItem> items) {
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
        // Every position reports id 0, so ids can't tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FooterGridItem item = items.get(position);

        GridItemHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent means the item layout's root layout parameters are not
            // resolved against the grid.
            convertView = inflater.inflate(R.layout.footer_bar_grid_item, null);

            holder = new GridItemHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);

            // The holder is kept in the view's tag so the else branch can reuse the cached child
            // views.
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }

        holder.name.setText(item.label);
        holder.icon.setImageResource(item.iconRes);

        // The listener is set on every bind, so a recycled cell takes the current item's listener
        // rather than keeping an old one.
        convertView.setOnClickListener(item.clickListener);

        return convertView;
    }

    class GridItemHolder {
        ImageView icon;
        TextView name;
    }
}
