/*
 * Shows messages whose type code is 99 as an inert row. The delegate claims the list positions
 * with that type. Its holder inflates the shared message frame and adds the empty-content layout,
 * and it ignores bind and click events.
 */
package android.support.v7;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.msglist.presenter.MsgListAdapter;

public class EmptyMsgAdapter extends MsgAdapter<EmptyMsgAdapter.EmptyMsgViewHolder> {

    public EmptyMsgAdapter(Context context, MsgListAdapter.MsgActionListener presenter) {
        super(context, presenter);
    }

    @Override
    public int getType2() {
        // MsgAdapter.isForType compares each Msg's getType() with this value, so only messages of
        // type 99 reach this delegate.
        return 99;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        @SuppressWarnings("UnnecessaryLocalVariable") EmptyMsgViewHolder viewHolder = new EmptyMsgViewHolder(inflater.inflate(R.layout.msg_view_base, parent, false));
        return viewHolder;
    }

    public class EmptyMsgViewHolder extends MsgViewHolder {

        public EmptyMsgViewHolder(View itemView) {
            super(itemView);
            // The empty layout goes into the frame's content container once, when the holder is
            // built, so recycled holders never stack it twice.
            super.addContent(R.layout.msg_view_empty);
        }

        @Override
        public void bindContent() {
            // 不做任何操作
        }

        @Override
        public void onClick(View v) {
            // 不做任何操作
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so the base handler, which returns
            // msg.isChecking, is not used for empty rows.
            return true;
        }
    }
}
