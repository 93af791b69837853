/*
 * Binds a favourite (Fav) into the card row that each delegate in these files uses. The
 * constructor looks up the card, header and content views, and subclass constructors add their own
 * content layout with a(int). a(Fav) stores the item in field a and fills avatar, channel name,
 * relative date and watermark, or collapses the card for an unknown message type. Each subclass
 * here calls super.a(data) first, because the text helpers read field a; taps and long presses on
 * the content area, and on descriptions set through the helpers, reach the subclass's onClick and
 * onLongClick.
 */
package android.support.v7;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.common.util.MessageUtil;
import com.telnevio.rainbow.common.util.RainbowUtil;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.ui.widget.TextViewFixTouchConsume;
import com.telnevio.rainbow.main.ui.widget.WatermarkImageView;

import java.util.ArrayList;
import java.util.TimeZone;

public abstract class FavItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private CardView b;

    private TextView e;

    private TextView f;

    private ImageView d;

    private FrameLayout contentFrame;

    private FrameLayout c;

    /**
     * The item bound last; null until the first a(Fav) call.
     */
    public Fav a;

    private android.view.ViewGroup.LayoutParams cardParams;

    public FavItemViewHolder(View itemView) {
        super(itemView);
        b = (CardView) itemView.findViewById(R.id.root);
        // Saved so a(Fav) can restore the card's layout params after b() has swapped in a 0x0 one
        // on a recycled holder.
        cardParams = b.getLayoutParams();
        c = (FrameLayout) itemView.findViewById(R.id.layout_content);
        d = (ImageView) itemView.findViewById(R.id.image_view_channel_icon);
        e = (TextView) itemView.findViewById(R.id.text_view_channel_name);
        f = (TextView) itemView.findViewById(R.id.text_view_fav_date);
        contentFrame = (FrameLayout) itemView.findViewById(R.id.frame_layout_content);
    }

    public void a(Fav data) {
        a = data;

        // For an unknown type the holder collapses and returns before any header view or listener
        // is set, though field a already holds the item.
        if (!MessageUtil.isKnownMsgType(a.getType())) {
            b();
            return;
        }
        // A recycled holder may still be collapsed from an earlier unknown-type item, so
        // visibility and size are reset on every bind.
        itemView.setVisibility(View.VISIBLE);
        b.setVisibility(View.VISIBLE);
        b.setLayoutParams(cardParams);

        String cha_avatar_id = a.getChavatarId();

        // The avatar id is normally appended to GlobalConfig.apiUrl. An id that already starts with GlobalConfig.apiUrl is used
        // as it is, so the prefix is not doubled. An empty id leaves the URL as GlobalConfig.apiUrl alone.
        String url = GlobalConfig.apiUrl + cha_avatar_id;

        if (!TextUtils.isEmpty(cha_avatar_id) && cha_avatar_id.startsWith(GlobalConfig.apiUrl)) {
            url = cha_avatar_id;
        }

        com.bumptech.glide.Glide.with(itemView.getContext()).load(url)
                .placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop()
                .into(d);

        e.setText(a.getChname());

        f.setText(a(a.getCdate()));

        a();

        c.setOnClickListener(this);
        c.setOnLongClickListener(this);
    }

    private void b() {
        // Hides both the row and the card, and also shrinks the card to 0x0 with zero margins.
        itemView.setVisibility(View.GONE);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
        layoutParams.setMargins(0, 0, 0, 0);
        b.setLayoutParams(layoutParams);
        b.setVisibility(View.GONE);
    }

    /**
     * 日期格式处理
     */
    private String a(long millis) {
        // Day numbers come from plain division of epoch milliseconds shifted by the local zone
        // offset, so days start at local midnight. Example: 172800000 ms is day 2 in UTC.
        long now = System.currentTimeMillis();
        TimeZone tz = TimeZone.getDefault();
        // Each instant uses its own offset, so a daylight-saving change between the two times does
        // not shift either day.
        int currentDays = (int) ((now + tz.getOffset(now)) / 1000 / 3600 / 24);
        int collectDays = (int) ((millis + tz.getOffset(millis)) / 1000 / 3600 / 24);

        // Example: an item saved at 23:00 yesterday and viewed at 01:00 today gives 1, although
        // only two hours passed, because both times are floored to local days.
        int days = currentDays - collectDays; // 与当前时间相差天数

        String date = "";
        // A future time gives a negative count and an empty string; 0 and 1 use the today and
        // yesterday strings, 2 to 29 fill the days-ago template with the count, and 30 or more
        // show the formatted date.
        if (days < 0) {
            return date;
        } else if (days == 0) {
            date = itemView.getContext().getResources().getString(R.string.date_today);
        } else if (days == 1) {
            date = itemView.getContext().getResources().getString(R.string.date_yesterday);
        } else if (days < 30) {
            date = RainbowUtil.formatString(itemView.getContext().getResources().getString(R.string.date_day_ago), new
                    String[]{String.valueOf(days)});
        } else {
            date = RainbowUtil.formatDate(millis, itemView.getContext().getResources().getString(R.string.date_format_date));
        }
        return date;
    }

    /**
     * 设置水印
     */
    public void a() {
        WatermarkImageView watermarkImageView = (WatermarkImageView) itemView.findViewById(R.id.image_view_watermark);
        // A watermark flag of 0 shows the text from UserSession.getInstance().getUsername(). Any other value clears the text.
        if (a.getWatermark() == 0) {
            watermarkImageView.setText(UserSession.getInstance().getUsername());
        } else {
            watermarkImageView.setText("");
        }
    }

    public void a(int layoutId) {
        // Inflating against contentFrame gives the layout its params, and attachToRoot false
        // leaves attaching to addView; each call adds another child, so subclasses call it once,
        // in their constructor.
        View layout = LayoutInflater.from(itemView.getContext()).inflate(layoutId, contentFrame, false);
        contentFrame.addView(layout);
    }

    public void a(TextView textView) {
        // Needs a bound item; with a null or empty content list or a null first entry, the view's
        // text and visibility stay as the last binding left them.
        ArrayList<MsgContent> contentList = a.getContentList();
        if (contentList != null && !contentList.isEmpty() && contentList.get(0) != null) {
            String title = a.getContentList().get(0).getTitle();
            if (!TextUtils.isEmpty(title)) {
                b(textView, title);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    private void b(TextView textView, String text) {
        textView.setText(RainbowUtil.linkify(text));
        textView.setLinkTextColor(itemView.getContext().getResources().getColor(R.color.color_blue_400));
    }

    public void a(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            b(textView, text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public void a(TextViewFixTouchConsume textView) {
        a(textView, true);
    }

    public void a(TextViewFixTouchConsume textView, boolean linkable) {
        ArrayList<MsgContent> contentList = a.getContentList();
        if (contentList != null && !contentList.isEmpty() && contentList.get(0) != null) {
            String desc = a.getContentList().get(0).getDesc();
            if (!TextUtils.isEmpty(desc)) {
                // The third argument is whether the item's share flag is 0.
                textView.setHtmlText(a.getContentList().get(0).getDesc(), linkable, a.getShare() == 0);
                textView.setVisibility(View.VISIBLE);
                // Registering the holder here makes a tap on the description act like a tap on the
                // card content.
                textView.setOnClickListener(this);
                textView.setOnLongClickListener(this);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }
}
