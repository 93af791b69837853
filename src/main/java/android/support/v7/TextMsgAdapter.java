/*
 * Shows a plain text message. The holder adds the text content layout to the base row and fills
 * the title, inner date, copy and forward marks, description, footer and watermark through base
 * helpers. getType2 reports 0. A tap on the reply area is reported as onItemLongClick and any
 * other tap as onItemClick with index 0; selection mode overrides both.
 */
package android.support.v7;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.msglist.presenter.MsgListAdapter.MsgActionListener;
import com.telnevio.rainbow.main.ui.widget.TextViewFixTouchConsume;

/**文本类型的聊天消息
 */

public class TextMsgAdapter extends MsgAdapter<TextMsgAdapter.a> {

    public TextMsgAdapter(Context context, MsgActionListener presenter) {
        super(context, presenter);
    }

    @Override
    public int getType2() {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new a(inflater.inflate(R.layout.msg_view_base, parent, false));
    }

    public class a extends MsgViewHolder {
        private TextView titleView;
        private TextView dateView3;
        private TextViewFixTouchConsume descView;
        private RelativeLayout footerLayout;
        private ImageView copyMarkView;
        private ImageView forwardMarkView;

        public a(View itemView) {
            super(itemView);

            //添加内容区域
            addContent(R.layout.msg_view_text);

            titleView = (TextView) itemView.findViewById(R.id.title);
            dateView3 = (TextView) itemView.findViewById(R.id.date_inside);

            copyMarkView = (ImageView) itemView.findViewById(R.id.copy_mark);
            forwardMarkView = (ImageView) itemView.findViewById(R.id.forward_mark);

            descView = (TextViewFixTouchConsume) itemView.findViewById(R.id.desc);
            footerLayout = (RelativeLayout) itemView.findViewById(R.id.footer_layout);
        }

        @Override
        public void bind(Msg msg, long preMsgTime) {
            // The base bind runs first; the helpers below then fill the views looked up in the
            // constructor.
            super.bind(msg, preMsgTime);

            //标题
            bindTitle(titleView);
            //日期
            bindDate(dateView3);
            //复制栏目
            toggleCopy(copyMarkView);
            //分享栏目
            toggleShare(forwardMarkView);


            /**************具体内容区**************/
            //描述区域
            bindDesc(descView);
            //链接区域
            bindBody(footerLayout);

            //Bind 水印信息
            setWatermark(R.id.image_view_watermark);
        }

        /**
         * Empty, since all of this row's content is filled in bind.
         */
        @Override
        public void bindContent() {
            //do nothing
        }

        @Override
        public void onClick(View v) {
            if (isCheckVisible()) {
                toggleChecked();
            } else if (v.getId() == R.id.reply_layout) {///单击了回复区域
                // The null check sits inside this branch, so with no presenter a reply-area tap
                // does nothing.
                if (presenter != null) {
                    presenter.onItemLongClick(msg);
                }
            } else if (presenter != null) {
                presenter.onItemClick(itemView, msg, 0);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Same fallback as the other holders: onItemAction with index 0 when the base handler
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
