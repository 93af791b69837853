/*
 * Renders the non-null LocationItem entries of a list as rows that show a name, an address and a
 * selection mark. The delegate callbacks cast the untyped items to List<LocationItem> and pass
 * them on to hasItem and bindItem, which look up the entry by adapter position.
 */
package com.telnevio.rainbow.lbs.select.view;

import android.support.v7.AdapterDelegate;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevio.rainbow.lbs.select.model.LocationItem;
import com.telnevio.rainbow.main.R;

import java.util.List;

public class PoiAdapter implements AdapterDelegate {

    @Override
    public boolean isForViewType(Object items, int position) {
        // At runtime only the List type is checked here; elements are not checked until bindItem
        // reads one as a LocationItem.
        return hasItem((List<LocationItem>) items, position);
    }

    @Override
    public void onBindViewHolder(Object items, RecyclerView.ViewHolder holder, int position) {
        bindItem((List<LocationItem>) items, holder, position);
    }

    /**
     * A null entry returns false, so this delegate does not claim that position; a position
     * outside the list throws IndexOutOfBoundsException.
     */
    public boolean hasItem(List<LocationItem> list, int position) {
        return list.get(position) != null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        return new PoiViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.lbs_poi_listview_item, parent, false));
    }

    public void bindItem(List<LocationItem> list, RecyclerView.ViewHolder holder, int position) {
        // The holder must come from this delegate's onCreateViewHolder, otherwise this cast throws
        // ClassCastException.
        PoiViewHolder viewHolder = (PoiViewHolder) holder;
        LocationItem loc = list.get(position);
        viewHolder.bind(loc);
    }

    private class PoiViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView addressView;
        private ImageView checkBox;

        PoiViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            addressView = (TextView) itemView.findViewById(R.id.adr);
            checkBox = (ImageView) itemView.findViewById(R.id.checkbox);
        }

        public void bind(LocationItem locationItem) {
            nameView.setText(locationItem.getName());
            addressView.setText(locationItem.getAddress());
            if (locationItem.isSelected()) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the mark's space, so selected and unselected
                // rows lay out the same way.
                checkBox.setVisibility(View.INVISIBLE);
            }
        }
    }

}
