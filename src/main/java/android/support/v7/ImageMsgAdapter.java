/*
 * Shows an image message inside the shared base message row. The holder adds the image content
 * layout and loads the first content item's picture URL, which may be an inline base64 data URI or
 * an ordinary link. It then overlays upload progress or a re-upload icon according to the message
 * status. getType2 reports the fixed value 10. Taps and long presses on the picture and the
 * re-upload icon come back to this holder, which either toggles the selection check or forwards to
 * the presenter.
 */
package android.support.v7;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.msglist.presenter.MsgListAdapter.MsgActionListener;
import com.telnevio.rainbow.main.ui.widget.ChatImageView;

import java.util.ArrayList;

/**
 * 聊天消息适配器-上传图片类型
 */

public class ImageMsgAdapter extends MsgAdapter<ImageMsgAdapter.a> {

    public ImageMsgAdapter(Context context, MsgActionListener presenter) {
        super(context, presenter);
    }

    @Override
    public int getType2() {
        return 10;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new a(inflater.inflate(R.layout.msg_view_base, parent, false));
    }

    public class a extends MsgViewHolder {
        private ChatImageView uploadImageView;
        private ImageView reUploadView;
        private RelativeLayout loadingLayout;
        private TextView uploadProgressText;

        public a(View itemView) {
            super(itemView);

            addContent(R.layout.msg_view_image);

            reUploadView = (ImageView) itemView.findViewById(R.id.re_upload);
            uploadImageView = (ChatImageView) itemView.findViewById(R.id.upload_image);
            loadingLayout = (RelativeLayout) itemView.findViewById(R.id.loading_layout);
            uploadProgressText = (TextView) itemView.findViewById(R.id.upload_progress);
        }

        @Override
        public void bind(Msg msg, long preMsgTime) {
            super.bind(msg, preMsgTime);

            reUploadView.setOnClickListener(this);
            hideHeader();
            bindReply();
            showAvatar();

            // Clears the long-click listener on the content container. The picture got this holder
            // as its long-click listener in hideHeader, so long presses on the picture still reach
            // onLongClick.
            itemView.findViewById(R.id.content).setOnLongClickListener(null);
        }

        private void hideHeader() {
            // Starts as an empty string, so a message with a null or empty content list still
            // reaches the startsWith check below.
            String url = "";
            ArrayList<MsgContent> contents = msg.getContentList();
            if (contents != null && !contents.isEmpty()) {
                url = msg.getContentList().get(0).getPicurl();
            }

            //图片url可能为base64的字符串或图片链接
            if (url.startsWith("data:")) {
                // Decodes only the text after the first comma: "data:image/png;base64,AAAA" yields
                // the bytes of "AAAA". With no comma, indexOf gives -1, the start becomes 0 and
                // the whole string is decoded.
                byte[] imgBase64 = Base64.decode(url.substring(url.indexOf(",") + 1).getBytes(), Base64.DEFAULT);
                // thumbnail(0.2f) has Glide show a copy at a fifth of the target size first. The
                // placeholder covers the view until a picture arrives, and the load replaces
                // whatever a recycled holder showed before.
                com.bumptech.glide.Glide.with(itemView.getContext()).load(imgBase64).thumbnail(0.2f).placeholder(R.drawable.default_img).centerCrop().into(uploadImageView);
            } else {
                com.bumptech.glide.Glide.with(itemView.getContext()).load(url).thumbnail(0.2f).placeholder(R.drawable.default_img).centerCrop().into(uploadImageView);
            }

            // Listeners are set again on each bind. Clicks reach onClick, which tells the picture
            // from the re-upload icon by view id.
            uploadImageView.setOnClickListener(this);
            uploadImageView.setOnLongClickListener(this);
        }

        private void bindReply() {
            // Status 8 and status 7 both hide the progress overlay and restore full opacity, and
            // differ only in whether the re-upload icon shows. Every other status goes to the
            // progress check.
            if (msg.getStatus() == 8) {
                loadingLayout.setVisibility(View.INVISIBLE);
                reUploadView.setVisibility(View.INVISIBLE);
                uploadImageView.setAlpha(1f);
            }
            //显示重新上传按钮
            else if (msg.getStatus() == 7) {
                loadingLayout.setVisibility(View.INVISIBLE);
                reUploadView.setVisibility(View.VISIBLE);
                uploadImageView.setAlpha(1f);
            }
            //根据上传进度显示加载状态
            else {
                reUploadView.setVisibility(View.INVISIBLE);

                int uploadProgress = msg.getUploadProgress();
                // Both 0 and 100 leave the overlay hidden. Any other value, such as 42, dims the
                // picture to half opacity and shows "42 %".
                if (uploadProgress == 0 || uploadProgress == 100) {
                    loadingLayout.setVisibility(View.INVISIBLE);
                    uploadImageView.setAlpha(1f);
                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                    uploadImageView.setAlpha(0.5f);
                    uploadProgressText.setText(String.valueOf(uploadProgress) + " %");
                }
            }
        }

        @Override
        public void bindContent() {
            if (presenter != null) {
                presenter.onBlankClick();
            }
        }

        @Override
        public void onClick(View v) {
            // While the selection checkboxes are visible, a tap only toggles this row's check and
            // the presenter is not called.
            if (isCheckVisible()) {
                toggleChecked();
            } else if (presenter != null) {
                int viewId = v.getId();
                if (viewId == R.id.re_upload) {
                    presenter.onItemDelete(msg);
                } else if (viewId == R.id.upload_image) {
                    presenter.onItemClick(itemView, msg, 0);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The base handler gets the first chance, and only when it returns false does the
            // presenter get onItemAction with index 0. Returning true in every case consumes the
            // long press, so no click follows it.
            if (!super.onLongClick(v)) {
                if (presenter != null) {
                    presenter.onItemAction(msg, 0);
                }
            }
            return true;
        }
    }
}
