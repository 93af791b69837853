/*
 * Supplies the participant row for a delegate-based RecyclerView adapter. It claims each non-null
 * position, inflates the participant list item layout and binds a name, a mute icon and two
 * host-only icons. Taps on the mute and hang-up icons go to the ParticipantAdapterCallback passed
 * to the constructor. The mute tap also sends the bound position.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.xylink.view;

import android.support.v7.AdapterDelegate;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevio.rainbow.browser.Resources2;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.model.ParticipantItem;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.presenter.ParticipantAdapterCallback;

import java.util.List;

/**
 * 参会人类型数据的Delegate适配类
 *
 */
public class ParticipantItemDelegate implements AdapterDelegate<List<ParticipantItem>> {

    /**
     * Receives the mute and hang-up taps from every row this delegate binds.
     */
    private ParticipantAdapterCallback callback;

    public ParticipantItemDelegate(ParticipantAdapterCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isForViewType(List<ParticipantItem> items, int position) {
        // Any non-null entry belongs to this delegate, and a null entry is left to other
        // delegates.
        return items.get(position) != null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new ParticipantItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                Resources2.LayoutRes.yzlbrowser_xylink_participant_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(List<ParticipantItem> list, RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates ParticipantItemViewHolder
        // instances.
        ParticipantItemViewHolder holder = (ParticipantItemViewHolder) viewHolder;
        ParticipantItem item = list.get(position);
        holder.bingView(item,position);
    }
    private class ParticipantItemViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewName;
        private ImageView imageViewMute, imageViewHangup;

        private ParticipantItemViewHolder(View itemView) {

            super(itemView);
            textViewName = (TextView) itemView.findViewById(Resources2.IdRes.name);
            imageViewMute = (ImageView) itemView.findViewById(Resources2.IdRes.mute);
            imageViewHangup = (ImageView) itemView.findViewById(Resources2.IdRes.hangup);
        }

        /**
         * The listeners are rebuilt on each bind, so a recycled holder reports the item and
         * position it currently shows rather than an earlier row's.
         */
        private void bingView(final ParticipantItem item, final int position) {
            textViewName.setText(item.getName());
            setImageViewMute(item.isInMute());
            imageViewHangup.setImageResource(Resources2.DrawableRes.yzlbrowser_xylink_drop_call);
            // The mute and hang-up icons show only when the item reports isMeetingHost; otherwise
            // both are GONE, though their listeners are still attached.
            if (item.isMeetingHost()) {
                imageViewMute.setVisibility(View.VISIBLE);
                imageViewHangup.setVisibility(View.VISIBLE);
            } else {
                imageViewMute.setVisibility(View.GONE);
                imageViewHangup.setVisibility(View.GONE);
            }
            imageViewMute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onMuteClick(item,position);
                }
            });
            imageViewHangup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onHangupClick(item);
                }
            });
        }

        /**
         * status false shows the blue microphone icon; true shows the muted icon.
         */
        private void setImageViewMute(boolean status) {

            if (!status) {
                imageViewMute.setImageResource(Resources2.DrawableRes.yzlbrowser_xylink_bottom_mute_mic_blue);
            } else {
                imageViewMute.setImageResource(Resources2.DrawableRes.yzlbrowser_xylink_bottom_mute_mic_muted);
            }
        }
    }
}
