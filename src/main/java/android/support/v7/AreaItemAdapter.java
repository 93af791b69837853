/*
 * Adapter delegate for rows holding an AreaItem. It claims any position whose list entry is
 * non-null, inflates the area_chooser_list_item row and writes the item's name into its name
 * TextView. The items object is cast to List<AreaItem> without a check.
 */
package android.support.v7;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevio.rainbow.common.model.AreaItem;

import java.util.List;

public class AreaItemAdapter implements AdapterDelegate {
    @Override
    public boolean isForViewType(Object items, int position) {
        return isValidItem((List<AreaItem>) items, position);
    }

    @Override
    public void onBindViewHolder(Object items, RecyclerView.ViewHolder holder, int position) {
        bindAreaItem((List<AreaItem>) items, holder, position);
    }

    public boolean isValidItem(List<AreaItem> items, int position) {
        // Position must be within the list, or get throws. A null entry is left for another
        // delegate.
        return items.get(position) != null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds3.LayoutRes.area_chooser_list_item, parent, false);

        return new AreaItemViewHolder(view);
    }

    public void bindAreaItem(List<AreaItem> items, RecyclerView.ViewHolder holder, int position) {
        // This cast holds only for holders made by onCreateViewHolder in this class.
        AreaItemViewHolder vh = (AreaItemViewHolder) holder;

        vh.bindItem(items.get(position));
    }

    private class AreaItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        AreaItemViewHolder(View view) {
            super(view);

            nameView = (TextView) view.findViewById(ResourceIds3.IdRes.name);
        }

        public void bindItem(AreaItem item) {
            nameView.setText(item.getName());
        }
    }
}
