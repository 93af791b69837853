/*
 * Shows a location being sent. The base row gets the send-location layout, a title, a map picture
 * from the first content item and the sender's avatar. getType2 reports 11. Only taps on the
 * picture open the message; long presses go to the base handler first, then to the presenter.
 */
package android.support.v7;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.msglist.presenter.MsgListAdapter.MsgActionListener;
import com.telnevio.rainbow.main.ui.widget.ChatImageView;

import java.util.ArrayList;

/**
 * 发送地理位置类型的聊天消息
 */
public class SendLocationMsgAdapter extends MsgAdapter<SendLocationMsgAdapter.a> {
    public SendLocationMsgAdapter(Context context, MsgActionListener presenter) {
        super(context, presenter);
    }

    @Override
    public int getType2() {
        return 11;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new a(inflater.inflate(R.layout.msg_view_base, parent, false));
    }

    public class a extends MsgViewHolder {
        private TextView titleView;
        private ChatImageView locationImageView;

        public a(View itemView) {
            super(itemView);
            addContent(R.layout.msg_view_send_location);
            titleView = (TextView) itemView.findViewById(R.id.location_title);
            locationImageView = (ChatImageView) itemView.findViewById(R.id.location_img);
        }

        @Override
        public void bind(Msg msg, long preMsgTime) {
            super.bind(msg, preMsgTime);
            //标题
            bindTitle(titleView);
            hideHeader();
            // Listeners are attached on each bind. onClick checks the view id, so outside
            // selection mode other views that reach it do nothing.
            locationImageView.setOnClickListener(this);
            locationImageView.setOnLongClickListener(this);
            showAvatar();
        }

        private void hideHeader() {
            // An empty string when there are no content items; otherwise only the first item's
            // picture URL is used.
            String url = "";
            ArrayList<MsgContent> contents = msg.getContentList();
            if (contents != null && !contents.isEmpty()) {
                url = msg.getContentList().get(0).getPicurl();
            }

            com.bumptech.glide.Glide.with(itemView.getContext()).load(url).placeholder(R.drawable.default_img).centerCrop().into(locationImageView);
        }

        @Override
        public void bindContent() {
            if (presenter != null) {
                presenter.onBlankClick();
            }
        }

        @Override
        public void onClick(View v) {
            if (isCheckVisible()) {
                toggleChecked();
            } else if (presenter != null) {
                // Only the location picture opens the message, as item 0.
                if (v.getId() == R.id.location_img) {
                    presenter.onItemClick(itemView, msg, 0);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Base handler first, then onItemAction with index 0 only if the base handler
            // declines. The press is always consumed.
            if (!super.onLongClick(v)) {
                if (presenter != null) {
                    presenter.onItemAction(msg, 0);
                }
            }
            return true;
        }
    }
}
