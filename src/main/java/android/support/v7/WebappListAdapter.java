/*
 * Renders WebappItem entries for a RecyclerView through the AdapterDelegate calls. The owning
 * adapter passes its item list as a plain Object, and this delegate claims every position whose
 * item is not null. Items with a non-zero icon resource show that icon, greyed and disabled, with
 * no click handler. The rest load their avatar URL through Glide and report clicks to the
 * WebappClickListener.
 */
package android.support.v7;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnevio.rainbow.common.model.WebappItem;
import com.telnevio.rainbow.main.R;

import java.util.List;

public class WebappListAdapter implements AdapterDelegate {

    private WebappClickListener listener;

    @Override
    public boolean isForViewType(Object items, int position) {
        // The items object must be a List, or the cast throws ClassCastException; position must be
        // within the list.
        return hasItem((List<WebappItem>) items, position);
    }

    @Override
    public void onBindViewHolder(Object items, RecyclerView.ViewHolder holder, int position) {
        bindItem((List<WebappItem>) items, holder, position);
    }

    public WebappListAdapter(WebappClickListener listener) {
        this.listener = listener;
    }

    public boolean hasItem(List<WebappItem> items, int position) {

        // Only null entries are declined, so each non-null item is claimed by this delegate.
        return items.get(position) != null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false, since RecyclerView attaches the view itself.
        return new WebappViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.webapp_list_item, parent, false));
    }

    public void bindItem(List<WebappItem> items, RecyclerView.ViewHolder holder, int position) {
        WebappViewHolder webappViewHolder = (WebappViewHolder) holder;
        webappViewHolder.bind(items.get(position));
    }

    private class WebappViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;

        public WebappViewHolder(View view) {
            super(view);

            icon = (ImageView) view.findViewById(R.id.webapp_icon);
            name = (TextView) view.findViewById(R.id.webapp_name);
        }

        public void bind(WebappItem item) {
            // A non-zero local icon marks the item as disabled: greyed text and no click action.
            if (item.getIcon() != 0) {
                icon.setImageResource(item.getIcon());
                itemView.setEnabled(false);
                // Clearing the listener keeps a recycled holder from carrying over the click
                // action of an item it showed before.
                itemView.setOnClickListener(null);

                name.setTextColor(itemView.getResources().getColor(R.color.color_grey_500));
            } else {

                String url = item.getAvatarUrl();
                // Glide loads the avatar URL asynchronously into the same icon view that the
                // local-icon branch sets directly.
                Glide.with(itemView.getContext()).load(url).into(icon);
                itemView.setEnabled(true);

                // A new listener is created on each bind and captures this item, so clicks always
                // report the item currently shown.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onWebappClick(item);
                        }
                    }
                });

                name.setTextColor(itemView.getResources().getColor(R.color.color_grey_900));
            }

            name.setText(item.getName());
        }
    }
}
