/*
 * Renders message results in the search list as view type 3, using the shared search row layout.
 * For the content entry chosen by the item's position, it looks up the message's channel through
 * ChannelManager. The channel's avatar and name are used where the entry has no picture or title.
 * The description is shown except for message types 3 and 11, and a tap sends the whole Msg to the
 * adapter listener.
 */
package android.support.v7;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.search.presenter.SearchAdapter;

public class MsgSearchDelegate extends ItemDelegate<MsgSearchDelegate.MsgViewHolder> {

    public MsgSearchDelegate(Context context, SearchAdapter.OnItemClickListener i) {
        super(context, i);
    }

    @Override
    public int getViewType() {
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MsgViewHolder(inflater.inflate(R.layout.search_list_item, parent, false));
    }

    public class MsgViewHolder extends SearchItemHolder {

        public MsgViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(ListItem item) {
            // The cast expects only MsgListItem rows to reach this holder.
            final MsgListItem msgListItem = (MsgListItem) item;
            final Msg msg = msgListItem.getMessage();

            // The item's position is used as the index of the content entry shown. It must be a
            // valid index into getContentList().
            int unread = msgListItem.getPosition();

            // findChannel may return null, which the checks below handle: an empty picture or
            // title is then passed on unchanged.
            ChannelItem channel = ChannelManager.getInstance(itemView.getContext()).findChannel(msg.getChid());
            String url = msg.getContentList().get(unread).getPicurl();
            // For example, an entry with an empty picurl and a known channel shows the channel
            // avatar; with no channel found, the empty value goes to loadIcon.
            if (TextUtils.isEmpty(url) && channel != null) {
                url = channel.getAvatarUrl();
            }
            loadIcon(url);

            String chname = msg.getContentList().get(unread).getTitle();
            if (TextUtils.isEmpty(chname) && channel != null) {
                chname = channel.getName();
            }
            bindTitle(chname, item.getLabel());

            // Types 3 and 11 show no description line
            if (msg.getType() != 3 && msg.getType() != 11) {
                // The description comes from the same content entry as the picture and title.
                String content = msg.getContentList().get(unread).getDesc();
                bindDesc(content, item.getLabel());
            }

            // The listener is replaced on each bind and passes the whole Msg, not the content
            // entry shown.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onMsgClick(msg);
                    }
                }
            });
        }
    }
}
