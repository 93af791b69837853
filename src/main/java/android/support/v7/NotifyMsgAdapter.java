/*
 * Shows a notification line: the first content item's title goes into a single text view, and the
 * whole row is hidden when there is no such title. getType2 reports 12. Taps are ignored, and
 * bindContent does nothing.
 */
package android.support.v7;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.msglist.presenter.MsgListAdapter.MsgActionListener;

/**聊天Notify消息
 */
public class NotifyMsgAdapter extends MsgAdapter<NotifyMsgAdapter.a> {
    public NotifyMsgAdapter(Context context, MsgActionListener presenter) {
        super(context, presenter);
    }

    @Override
    public int getType2() {
        return 12;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new a(inflater.inflate(R.layout.msg_view_base, parent, false));
    }

    public class a extends MsgViewHolder {
        private TextView textView;

        public a(View itemView) {
            super(itemView);

            addContent(R.layout.msg_view_notify);

            textView = (TextView) itemView.findViewById(R.id.text_view_notify);
        }

        @Override
        public void bind(Msg msg, long preMsgTime) {
            super.bind(msg, preMsgTime);
            // A null list, an empty list or an empty first title all hide the row with GONE. For
            // example, a message whose first item has the title "" is not shown at all.
            if (msg.getContentList() == null || msg.getContentList().isEmpty()
                    || TextUtils.isEmpty(msg.getContentList().get(0).getTitle())) {
                itemView.setVisibility(View.GONE);
            } else {
                // Set back to VISIBLE because a recycled holder may still be GONE from an earlier
                // message.
                itemView.setVisibility(View.VISIBLE);
                textView.setText(msg.getContentList().get(0).getTitle());
            }
        }

        @Override
        public void bindContent() {

        }

        @Override
        public void onClick(View v) {

        }
    }
}
