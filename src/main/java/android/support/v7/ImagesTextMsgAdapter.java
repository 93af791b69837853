/*
 * Shows a multi-article message, where each content item becomes one row in a container holding
 * its picture and title. The first row is built from one layout and the rest from another.
 * getType2 reports 2. Each row is tagged with its position, and the click and long-press handlers
 * read that tag to tell the presenter which article was chosen.
 */
package android.support.v7;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.msglist.presenter.MsgListAdapter.MsgActionListener;

/**
 * 多图文类型的聊天消息
 */
public class ImagesTextMsgAdapter extends MsgAdapter<ImagesTextMsgAdapter.a> {
    public ImagesTextMsgAdapter(Context context, MsgActionListener presenter) {
        super(context, presenter);
    }

    @Override
    public int getType2() {
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new a(inflater.inflate(R.layout.msg_view_base, parent, false));
    }

    public class a extends MsgViewHolder {
        private LinearLayout imagesLayout;

        public a(View itemView) {
            super(itemView);

            //添加内容区域
            addContent(R.layout.msg_view_images_text);

            imagesLayout = (LinearLayout) itemView.findViewById(R.id.images_layout);
        }

        @Override
        public void bind(Msg msg, long preMsgTime) {
            super.bind(msg, preMsgTime);

            /**************具体内容区**************/
            //图片容器内容
            hideHeader();

            //Bind 水印信息
            setWatermark(R.id.image_view_watermark);
        }

        private void hideHeader() {
            // Holders are recycled, so the previous message's rows are removed first. Without
            // this, a rebind would append to them.
            imagesLayout.removeAllViews();
            if (!msg.getContentList().isEmpty()) {
                for (int i = 0; i < msg.getContentList().size(); i++) {
                    MsgContent item = msg.getContentList().get(i);

                    // This local shadows the holder's itemView field, which is why the context
                    // below is read through this.itemView.
                    View itemView;
                    // Only item 0 uses msg_view_images_text1; items 1 onward use
                    // msg_view_images_text2.
                    if (i == 0) {
                        itemView = LayoutInflater.from(this.itemView.getContext()).inflate(R.layout.msg_view_images_text1, imagesLayout, false);
                    } else {
                        itemView = LayoutInflater.from(this.itemView.getContext()).inflate(R.layout.msg_view_images_text2, imagesLayout, false);
                    }
                    // The tag is the item's index. With three items the rows carry 0, 1 and 2, and
                    // a long press on the third passes 2 to onItemAction.
                    itemView.setTag(i);

                    ImageView img = (ImageView) itemView.findViewById(R.id.img);

                    com.bumptech.glide.Glide.with(this.itemView.getContext()).load(item.getPicurl()).placeholder(R.drawable.default_img).centerCrop().into(img);

                    TextView title = (TextView) itemView.findViewById(R.id.title);
                    bindText(title, item.getTitle());

                    // Rows get this holder as their listener, so their clicks and long presses
                    // arrive in onClick and onLongClick with the row as v.
                    itemView.setOnClickListener(this);
                    itemView.setOnLongClickListener(this);
                    imagesLayout.addView(itemView);
                }
            }
        }

        @Override
        public void bindContent() {
            //多图文的特殊性，设置空实现
        }

        @Override
        public void onClick(View v) {
            if (isCheckVisible()) {
                toggleChecked();
            } else {
                int viewId = v.getId();
                //单击了回复区域
                if (viewId == R.id.reply_layout) {
                    presenter.onItemLongClick(msg);
                }
                //单击了多图文中的某一条
                else if (viewId == R.id.image_layout) {
                    // The row's tag picks which article the presenter opens.
                    presenter.onItemClick(itemView, msg, (int) v.getTag());
                }
                //单击了其他区域
                else if (presenter != null) {
                    // Any other area opens the message as item 0.
                    presenter.onItemClick(itemView, msg, 0);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (!super.onLongClick(v)) {
                if (presenter != null) {
                    // Passes the long-pressed view's tag as the index, so that view must carry an
                    // Integer tag, as the rows built in hideHeader do.
                    presenter.onItemAction(msg, (int) v.getTag());
                }
            }
            return true;
        }
    }
}
