/*
 * Shows a single picture-and-text message. The holder adds the image-text content layout to the
 * base row and, on each bind, fills the title, inner date, copy and forward marks, cover picture,
 * description, footer and watermark through the base helpers. getType2 reports the fixed value 1.
 * Clicks go to onClick, which reports the reply area as onItemLongClick and every other view as
 * onItemClick with index 0.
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
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.msglist.presenter.MsgListAdapter.MsgActionListener;
import com.telnevio.rainbow.main.ui.widget.TextViewFixTouchConsume;

import java.util.ArrayList;

/**
 * 图文类型的聊天消息
 */
public class ImageTextMsgAdapter extends MsgAdapter<ImageTextMsgAdapter.a> {
    public ImageTextMsgAdapter(Context context, MsgActionListener presenter) {
        super(context, presenter);
    }

    @Override
    public int getType2() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new a(inflater.inflate(R.layout.msg_view_base, parent, false));
    }

    public class a extends MsgViewHolder {
        private TextView titleView;
        private TextView dateView2;
        private ImageView imageView;
        private TextViewFixTouchConsume descView;

        private RelativeLayout footerLayout;
        private ImageView copyMarkView;
        private ImageView forwardMarkView;

        public a(View itemView) {
            super(itemView);

            //添加内容区域
            addContent(R.layout.msg_view_image_text);

            titleView = (TextView) itemView.findViewById(R.id.title);
            dateView2 = (TextView) itemView.findViewById(R.id.date_inside);
            copyMarkView = (ImageView) itemView.findViewById(R.id.copy_mark);
            forwardMarkView = (ImageView) itemView.findViewById(R.id.forward_mark);
            imageView = (ImageView) itemView.findViewById(R.id.image);

            descView = (TextViewFixTouchConsume) itemView.findViewById(R.id.desc);
            footerLayout = (RelativeLayout) itemView.findViewById(R.id.footer_layout);
        }

        @Override
        public void bind(Msg msg, long preMsgTime) {
            super.bind(msg, preMsgTime);

            //标题
            bindTitle(titleView);

            //日期
            bindDate(dateView2);

            //复制、分享栏目
            toggleCopy(copyMarkView);
            toggleShare(forwardMarkView);

            /**************具体内容区**************/
            //封面图片
            hideHeader();
            //描述区域
            bindDesc(descView);
            //链接区域
            bindBody(footerLayout);

            //Bind 水印信息
            setWatermark(R.id.image_view_watermark);
        }

        private void hideHeader() {
            // Falls back to an empty string when the content list is null or empty. Otherwise only
            // the first item's picture URL is used, and further items are not shown.
            String url = "";
            ArrayList<MsgContent> contents = msg.getContentList();
            if (contents != null && !contents.isEmpty()) {
                url = msg.getContentList().get(0).getPicurl();
            }

            // Unlike the upload image, this load has no thumbnail pass. The placeholder stays
            // until the picture arrives, and centerCrop fills the view.
            com.bumptech.glide.Glide.with(itemView.getContext()).load(url).placeholder(R.drawable.default_img).centerCrop().into(imageView);

            // Made visible on every bind, so a recycled holder always shows the cover picture.
            imageView.setVisibility(View.VISIBLE);
        }

        @Override
        public void bindContent() {
            //图文的内容区域就是一张图片
            //do nothing
        }

        @Override
        public void onClick(View v) {
            // Selection mode takes priority: a tap only toggles the check.
            if (isCheckVisible()) {
                toggleChecked();
            } else if (presenter != null) {
                int viewId = v.getId();
                //单击了回复区域
                if (viewId == R.id.reply_layout) {
                    // A tap on the reply area is reported as onItemLongClick rather than
                    // onItemClick.
                    presenter.onItemLongClick(msg);
                }
                //其他区域
                else {
                    // Any other view with this holder as its click listener opens the message as
                    // item 0.
                    presenter.onItemClick(itemView, msg, 0);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Base handler first, with the presenter's onItemAction at index 0 as fallback. The
            // long press is always consumed.
            if (!super.onLongClick(v)) {
                if (presenter != null) {
                    presenter.onItemAction(msg, 0);
                }
            }
            return true;
        }
    }
}
