/*
 * Shows a list of ExtensionItem in a RecyclerView. View-type lookup, holder creation and binding
 * all go through a DelegatesManager that holds one ExtensionAdapter2 delegate. Each row reports
 * taps to the ItemClickListener as an adapter position. setItems replaces the whole list and asks
 * for a full refresh.
 */
package android.support.v7;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telnevio.rainbow.common.model.ExtensionItem;

import java.util.ArrayList;
import java.util.List;

public class ExtensionAdapter extends RecyclerView.Adapter {
    private ArrayList<ExtensionItem> items = new ArrayList<>();
    private ItemClickListener itemClickListener;

    private DelegatesManager<List<ExtensionItem>> delegateManager;

    public interface ItemClickListener {
        void onItemClick(int index);
    }

    public ExtensionAdapter(ItemClickListener listener) {
        itemClickListener = listener;
        delegateManager = new DelegatesManager<>();
        delegateManager.addDelegate(new ExtensionAdapter2());
    }

    @Override
    public int getItemViewType(int position) {
        return delegateManager.getItemViewType(items, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegateManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        this.delegateManager.onBindViewHolder(items, holder, position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, so it
                // stays correct after items move. It can be RecyclerView.NO_POSITION (-1) while
                // the layout is changing.
                itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList<ExtensionItem> items) {
        // The caller's list is kept by reference. Later changes the caller makes show up in
        // getItemCount and binding only after another notify call.
        this.items = items;
        this.notifyDataSetChanged();
    }
}
