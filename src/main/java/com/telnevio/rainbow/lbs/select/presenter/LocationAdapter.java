/*
 * Shows the nearby-place list in a RecyclerView, drawing place rows through a DelegatesManager.
 * Once enableLoadMore is called, it adds one trailing footer row whose look follows footerStatus.
 * Row clicks report the adapter position to the listener. The show and hide methods only change
 * the status and ask the last row to redraw.
 */
package com.telnevio.rainbow.lbs.select.presenter;

import android.os.Handler;
import android.support.v7.DelegatesManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnevio.rainbow.lbs.select.model.LocationItem;
import com.telnevio.rainbow.lbs.select.view.LoadingViewHolder;
import com.telnevio.rainbow.lbs.select.view.PoiAdapter;
import com.telnevio.rainbow.main.R;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter {

    private LoadingViewHolder.FooterStatus footerStatus = LoadingViewHolder.FooterStatus.HIDE;
    private ArrayList<LocationItem> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private DelegatesManager<List<LocationItem>> viewTypeManager;
    private boolean loadingMore;

    public LocationAdapter(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;

        viewTypeManager = new DelegatesManager<>();
        viewTypeManager.addDelegate(new PoiAdapter());
    }

    /**
     * View type -1 marks the footer. With three items and load-more on, the count is 4, so
     * position 3 is the footer and positions 0 to 2 go to the delegates.
     */
    @Override
    public int getItemViewType(int position) {
        return loadingMore && position == getItemCount() - 1 ? -1
                : viewTypeManager.getItemViewType(items, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return loadingMore && viewType == -1
                ? new LoadingViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lbs_recycler_view_footer_layout, null))
                : viewTypeManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == -1) {
            ((LoadingViewHolder) holder).setStatus(footerStatus);
        } else {
            viewTypeManager.onBindViewHolder(items, holder, position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the position at click time instead of capturing the bound one, so the
                    // index follows later moves of the row.
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        return loadingMore ? count + 1 : count;
    }

    public void enableLoadMore() {
        loadingMore = true;
    }

    public void showLoading() {
        footerStatus = LoadingViewHolder.FooterStatus.LOADING;
        refreshFooter();
    }

    public void hideFooter() {
        footerStatus = LoadingViewHolder.FooterStatus.HIDE;
        refreshFooter();
    }

    public void showNoResult() {
        footerStatus = LoadingViewHolder.FooterStatus.NO_RESULT;
        refreshFooter();
    }

    public boolean hasResult() {
        // LOADING and HIDE both count as having results; only NO_RESULT returns false.
        return footerStatus != LoadingViewHolder.FooterStatus.NO_RESULT;
    }

    /**
     * Posting defers notifyItemChanged to a later message on the current thread's looper instead
     * of running it inside the caller. The status is passed as the payload for the last row.
     */
    private void refreshFooter() {
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                notifyItemChanged(getItemCount() - 1, footerStatus);
            }
        });
    }

    public void setItems(ArrayList<LocationItem> items) {
        // Keeps the given list itself, not a copy, and redraws every row.
        this.items = items;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
