/*
 * Adapts a list of Msg objects to a RecyclerView by handing view-type selection, holder creation
 * and binding to a DelegatesManager. The constructor registers one delegate per message kind and
 * sets EmptyMsgAdapter as the fallback, all sharing the same Context and MsgActionListener. The
 * list is swapped wholesale through setData or updateMessage, and each picks the narrowest
 * RecyclerView notification it can justify.
 */
package com.telnevio.rainbow.main.features.msglist.presenter;

import android.content.Context;
import android.support.v7.EmptyMsgAdapter;
import android.support.v7.ImageMsgAdapter;
import android.support.v7.ImageTextMsgAdapter;
import android.support.v7.ImagesTextMsgAdapter;
import android.support.v7.KeyboardMsgAdapter;
import android.support.v7.LocationsMsgAdapter;
import android.support.v7.NotifyMsgAdapter;
import android.support.v7.QrcodeMsgAdapter;
import android.support.v7.SendLocationMsgAdapter;
import android.support.v7.TextMsgAdapter;
import android.support.v7.DelegatesManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telnevio.rainbow.common.model.Msg;

import java.util.ArrayList;
import java.util.List;

public class MsgListAdapter extends RecyclerView.Adapter{
    // 数据列表
    private ArrayList<Msg> items = new ArrayList<>();
    /**
     * Item count as of the last setData call. setData compares it with the new size to choose
     * between a full refresh and a range change.
     */
    private int shownCount = 0;
    // Adapter代理管理
    private DelegatesManager<List<Msg>> delegateManager = new DelegatesManager<>();

    /**
     * Every delegate is built with the same context and listener, so clicks from any row kind
     * reach one MsgActionListener.
     */
    public MsgListAdapter(Context context, MsgActionListener listener) {
        delegateManager.addDelegate(new TextMsgAdapter(context, listener));
        delegateManager.addDelegate(new ImageTextMsgAdapter(context, listener));
        delegateManager.addDelegate(new ImagesTextMsgAdapter(context, listener));
        delegateManager.addDelegate(new KeyboardMsgAdapter(context, listener));
        delegateManager.addDelegate(new LocationsMsgAdapter(context, listener));
        delegateManager.addDelegate(new SendLocationMsgAdapter(context, listener));
        delegateManager.addDelegate(new ImageMsgAdapter(context, listener));
        delegateManager.addDelegate(new QrcodeMsgAdapter(context, listener));
        delegateManager.addDelegate(new NotifyMsgAdapter(context, listener));
        delegateManager.setFallbackDelegate(new EmptyMsgAdapter(context, listener));
    }

    @Override
    public int getItemViewType(int position) {
        // The whole list goes to the manager, not just one item, so a delegate can inspect the Msg
        // at this position to claim the row.
        return delegateManager.getItemViewType(items, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegateManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding also receives the full list plus the position, matching how the view type was
        // chosen.
        delegateManager.onBindViewHolder(items, holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The caller's list is kept by reference, not copied, so the shown size is kept apart. An empty
     * list or a list whose size differs from the shown one gets a full refresh;
     * otherwise rows 0 to size-1 are reported changed, e.g. 5 items gives
     * notifyItemRangeChanged(0, 5).
     */
    public void setData(ArrayList<Msg> items) {
        this.items = items;
        if (items.isEmpty() || items.size() != shownCount)
            this.notifyDataSetChanged();
        else
            this.notifyItemRangeChanged(0, getItemCount());
        shownCount = items.size();
    }

    /**
     * Swaps in the new list, then scans for the first entry whose id equals msg's id and notifies
     * only that row, with msg as the change payload. For example, ids [a, b, c] and msg id b give
     * notifyItemChanged(1, msg). A null id or no match sends no notification, and shownCount is
     * left as it was.
     */
    public void updateMessage(ArrayList<Msg> msgs, Msg msg) {
        this.items = msgs;
        for (int i = 0; i < msgs.size(); i++) {
            if (msg.getId() == null)
                return;
            if (msg.getId().equals(msgs.get(i).getId())) {
                this.notifyItemChanged(i, msg);
                break;
            }
        }
    }

    public interface MsgActionListener {
        void onBlankClick();
        void onItemClick(View view, Msg msg, int pos);
        void onItemLongClick(Msg msg);
        void onItemAction(Msg msg, int type);
        void onItemDelete(Msg msg);
    }
}
