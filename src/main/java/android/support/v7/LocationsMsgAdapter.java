/*
 * Shows a location message. The holder adds the locations content layout to the base row, then
 * fills a title, a picture from the first content item's URL, a description and the watermark.
 * getType2 reports 3. Any tap outside selection mode opens the message as item 0. Long presses
 * fall back to onItemAction with index 0 when the base handler declines them.
 */
package android.support.v7;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.msglist.presenter.MsgListAdapter.MsgActionListener;
import com.telnevio.rainbow.main.ui.widget.TextViewFixTouchConsume;

import java.util.ArrayList;

/**
 * 地理位置类型的聊天消息
 */
public class LocationsMsgAdapter extends MsgAdapter<LocationsMsgAdapter.a> {
    public LocationsMsgAdapter(Context context, MsgActionListener presenter) {
        super(context, presenter);
    }

    @Override
    public int getType2() {
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new a(inflater.inflate(R.layout.msg_view_base, parent, false));
    }

    public class a extends MsgViewHolder {
        private TextView titleView;
        private ImageView imageView;
        private TextViewFixTouchConsume descView;

        public a(View itemView) {
            super(itemView);

            //添加内容区域
            addContent(R.layout.msg_view_locations);

            titleView = (TextView) itemView.findViewById(R.id.title);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            descView = (TextViewFixTouchConsume) itemView.findViewById(R.id.desc);
        }

        @Override
        public void bind(Msg msg, long preMsgTime) {
            super.bind(msg, preMsgTime);

            //标题
            bindTitle(titleView);

            //封面图片
            hideHeader();
            //描述信息
            bindDesc(descView);

            //Bind 水印信息
            setWatermark(R.id.image_view_watermark);
        }

        private void hideHeader() {
            // The empty-string fallback covers a null or empty content list. Otherwise only the
            // first item's picture is used.
            String url = "";
            ArrayList<MsgContent> contents = msg.getContentList();
            if (contents != null && !contents.isEmpty()) {
                url = msg.getContentList().get(0).getPicurl();
            }

            // Loaded without a thumbnail pass; the placeholder shows until the picture arrives.
            com.bumptech.glide.Glide.with(itemView.getContext()).load(url).placeholder(R.drawable.default_img).centerCrop().into(imageView);
        }

        @Override
        public void bindContent() {
            if (presenter != null) {
                presenter.onBlankClick();
            }
        }

        @Override
        public void onClick(View v) {
            // Selection mode takes priority over opening the message.
            if (isCheckVisible()) {
                toggleChecked();
            } else if (presenter != null) {
                presenter.onItemClick(itemView, msg, 0);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The long press is consumed in every case.
            if (!super.onLongClick(v)) {
                if (presenter != null) {
                    presenter.onItemAction(msg, 0);
                }
            }
            return true;
        }
    }
}
