/*
 * Base for message-list delegates. Each subclass names one message type code through getType2, and
 * the base claims the positions whose Msg has that type. It binds a row by passing the message and
 * the previous message's date to its MsgViewHolder. The inflater and presenter are built once in
 * the constructor and shared with subclasses.
 */
package android.support.v7;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.main.features.msglist.presenter.MsgListAdapter;

import java.util.List;

abstract public class MsgAdapter<T extends MsgViewHolder> implements AdapterDelegate {
    public LayoutInflater inflater;
    public MsgListAdapter.MsgActionListener presenter;

    @Override
    public boolean isForViewType(Object items, int position) {
        List<Msg> data = (List<Msg>) items;
        return isForType(data, position);
    }

    @Override
    public void onBindViewHolder(Object items, RecyclerView.ViewHolder holder, int position) {
        List<Msg> data = (List<Msg>) items;
        bindMsg(data, holder, position);
    }

    public abstract int getType2();

    public MsgAdapter(Context context, MsgListAdapter.MsgActionListener presenter) {
        // Subclasses inflate their rows with this shared inflater in onCreateViewHolder, as
        // EmptyMsgAdapter does.
        this.presenter = presenter;
        this.inflater = LayoutInflater.from(context);
    }

    public boolean isForType(List<Msg> items, int position) {
        return items.get(position).getType() == getType2();
    }

    public void bindMsg(List<Msg> items, RecyclerView.ViewHolder holder, int position) {
        // 显示信息日期，与上一条信息的日期比较
        long date = 0;
        // Position 0 has no predecessor, so 0 is passed. showDate then sees any real timestamp
        // (anything above 120000 ms) as far enough apart, and the first message always gets a date
        // header.
        if (position > 0) {
            int previous = position - 1;
            date = items.get(previous).getDate();
        }

        ((MsgViewHolder) holder).bind(items.get(position), date);
    }
}
