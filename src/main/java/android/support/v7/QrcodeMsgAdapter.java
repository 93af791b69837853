/*
 * Shows chat messages of view type 8 in the message list, using the base message layout with the
 * msg_view_qrcode content area added. The holder binds the description and avatar, and taps and
 * long presses go to the MsgActionListener, which may be null.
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
 * 二维码登录请求类型的聊天消息
 */
public class QrcodeMsgAdapter extends MsgAdapter<QrcodeMsgAdapter.a> {
    public QrcodeMsgAdapter(Context context, MsgActionListener presenter) {
        super(context, presenter);
    }

    @Override
    public int getType2() {
        return 8;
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
            addContent(R.layout.msg_view_qrcode);

            // The description view is looked up after addContent, which adds the layout it sits
            // in.
            descView = (TextViewFixTouchConsume) itemView.findViewById(R.id.desc);
        }

        @Override
        public void bind(Msg msg, long preMsgTime) {
            super.bind(msg, preMsgTime);

            /**************具体内容区**************/
            //描述区域
            bindDesc(descView);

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
            // While the check boxes are showing, a tap toggles this message's check state instead
            // of opening it.
            if (isCheckVisible()) {
                toggleChecked();
            } else if (presenter != null) {
                presenter.onItemClick(itemView, msg, 0);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The presenter hears the long press only when the base class did not handle it;
            // returning true consumes it either way.
            if (!super.onLongClick(v)) {
                if (presenter != null) {
                    presenter.onItemAction(msg, 0);
                }
            }
            return true;
        }
    }
}
