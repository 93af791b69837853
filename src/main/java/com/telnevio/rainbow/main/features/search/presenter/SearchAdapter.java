/*
 * A RecyclerView adapter that shows search results by handing each row to a DelegatesManager, with
 * an optional footer row added after the items. enableFooter turns the footer on, and its look
 * then follows footerStatus. The show*Footer methods change footerStatus and post a change notice
 * for the last position. setItems replaces the whole result list. View type -1 is kept for the
 * footer, so getItemViewType, onCreateViewHolder and onBindViewHolder must all agree on it.
 */
package com.telnevio.rainbow.main.features.search.presenter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.ListItem;
import android.support.v7.LinkListItem;
import android.support.v7.SearchFooterHolder;
import android.support.v7.ChannelItemDelegate2;
import android.support.v7.DividerDelegate;
import android.support.v7.FavSearchDelegate;
import android.support.v7.MoreGroupDelegate;
import android.support.v7.MsgSearchDelegate;
import android.support.v7.ChannelSearchDelegate;
import android.support.v7.DelegatesManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.WebappItem;
import com.telnevio.rainbow.main.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter {
    /**
     * Footer states passed to SearchFooterHolder.showStatus when the footer row is bound; HIDE is
     * the starting value.
     */
    public enum FooterStatus {
        HIDE,
        LOAD_MORE,
        LOADING,
        NO_RESULT,
        LOAD_ERR
    }

    /**
     * Read each time the footer row is bound, and also sent as the payload of the footer change
     * notice.
     */
    private FooterStatus footerStatus = FooterStatus.HIDE;
    /**
     * Once true, getItemCount adds one row; nothing in this class sets it back to false.
     */
    private boolean footerVisible;
    /**
     * Result rows; setItems replaces the reference rather than copying into it.
     */
    private ArrayList<ListItem> items = new ArrayList<>();
    /**
     * Picks the delegate for each item's view type and builds and binds its holder; the delegates
     * are registered in the constructor.
     */
    private DelegatesManager<List<ListItem>> delegatesManager = new DelegatesManager<>();

    /**
     * 定义 RecyclerView 项的点击回调接口
     */
    public interface OnItemClickListener {
        void onItemClick(LinkListItem item);

        void onChannelClick(ChannelItem channelItem);
        void onWebappClick(WebappItem channelItem);
        void onMsgClick(Msg msg);
        void onFavClick(Fav fav);
    }

    /**
     * Every delegate that takes a listener gets the same one, so taps on any kind of row reach one
     * OnItemClickListener.
     */
    public SearchAdapter(Context context, OnItemClickListener itemClickListener) {
        delegatesManager.addDelegate(new ChannelItemDelegate2(context, itemClickListener));
        delegatesManager.addDelegate(new ChannelSearchDelegate(context, itemClickListener));
        delegatesManager.addDelegate(new MsgSearchDelegate(context, itemClickListener));
        delegatesManager.addDelegate(new FavSearchDelegate(context, itemClickListener));
        delegatesManager.addDelegate(new DividerDelegate());
        delegatesManager.addDelegate(new MoreGroupDelegate(itemClickListener));
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 5 items with the footer on give a count of 6, so position 5 returns -1 and
        // positions 0 to 4 go to the delegates.
        return footerVisible && (position == getItemCount() - 1) ?
                -1 : delegatesManager.getItemViewType(items, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because the check also needs footerVisible, a -1 type only gets a footer holder while
        // the footer is on.
        if (footerVisible && viewType == -1) {
            return new SearchFooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_footer_layout, null));
        } else {
            return delegatesManager.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the position, so the cast to SearchFooterHolder relies
        // on the footer being the last row.
        if (getItemViewType(position) == -1) {
            ((SearchFooterHolder) holder).showStatus(footerStatus);
        } else {
            delegatesManager.onBindViewHolder(items, holder, position);
        }
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        return footerVisible ? count + 1 : count;
    }


    /**
     * No notify call is made here, so the extra row shows up only on the next change notice, such
     * as the one from setItems.
     */
    public void enableFooter() {
        footerVisible = true;
    }

    public void showLoadMoreFooter() {
        this.footerStatus = FooterStatus.LOAD_MORE;
        notifyFooterChanged();
    }

    public void showLoadingFooter() {
        this.footerStatus = FooterStatus.LOADING;
        notifyFooterChanged();
    }

    public void showLoadErrorFooter() {
        this.footerStatus = FooterStatus.LOAD_ERR;
        notifyFooterChanged();
    }

    public void showNoResultFooter() {
        this.footerStatus = FooterStatus.NO_RESULT;
        notifyFooterChanged();
    }

    /**
     * Only NO_RESULT counts as empty; HIDE, LOAD_MORE, LOADING and LOAD_ERR all return true.
     */
    public boolean hasResults() {
        return footerStatus != FooterStatus.NO_RESULT;
    }

    /**
     * Builds a new Handler on the calling thread's Looper and posts the notice, so it runs after
     * the current call returns. The footer position is read when the runnable runs, not when it is
     * posted.
     */
    private void notifyFooterChanged() {
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(getItemCount() - 1, footerStatus);
            }
        };

        handler.post(runnable);
    }

    /**
     * notifyDataSetChanged redraws every row, including the footer.
     */
    public void setItems(ArrayList<ListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
