/*
 * Shows a keyboard-type message as the base row plus a description view and the sender's avatar;
 * getType2 reports 9. A tap only toggles the row's check in selection mode. Long presses go to the
 * base handler first, then to onItemAction with index 0.
 */
package android.support.v7;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.msglist.presenter.MsgListAdapter.MsgActionListener;
import com.telnevio.rainbow.main.ui.widget.TextViewFixTouchConsume;

/**
 * 密码键盘类型的聊天消息
 */
public class KeyboardMsgAdapter extends MsgAdapter<KeyboardMsgAdapter.a> {
    public KeyboardMsgAdapter(Context context, MsgActionListener presenter) {
        super(context, presenter);
    }

    @Override
    public int getType2() {
        return 9;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new a(inflater.inflate(R.layout.msg_view_base, parent, false));
    }

    public class a extends MsgViewHolder {
        private TextViewFixTouchConsume descView;

        public a(View itemView) {
            super(itemView);

            //添加内容区域
            addContent(R.layout.msg_view_keyboard);

            descView = (TextViewFixTouchConsume) itemView.findViewById(R.id.desc);
        }

        @Override
        public void bind(Msg msg, long preMsgTime) {
            super.bind(msg, preMsgTime);

            //描述区域
            bindDesc(descView, true);
            //显示用户头像
            showAvatar();
        }

        @Override
        public void bindContent() {
            if (presenter != null) {
                presenter.onBlankClick();
            }
        }

        @Override
        public void onClick(View v) {
            // Outside selection mode a tap has no effect, and the presenter hears nothing of it.
            if (isCheckVisible()) {
                toggleChecked();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (!super.onLongClick(v)) {
                if (presenter != null) {
                    presenter.onItemAction(msg, 0);
                }
            }
            // The long press is consumed whether the base handler or the presenter took it.
            return true;
        }
    }
}
