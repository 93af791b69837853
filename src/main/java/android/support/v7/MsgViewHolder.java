/*
 * Base view holder for a message row. The constructor finds the shared frame's views: checkbox,
 * date, avatar, reply strip and content container. Subclasses add their own layout with addContent
 * and fill it in bindContent. bind stores the message, hides the row for unknown types, and
 * otherwise sets the date header, listeners, checkbox and reply strip. The bindX helpers read msg,
 * so bind must run before them. Selection is kept in both the checkbox and msg, through
 * toggleChecked and onCheckedChanged.
 */
package android.support.v7;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.common.util.MessageUtil;
import com.telnevio.rainbow.common.util.RainbowUtil;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.ui.widget.TextViewFixTouchConsume;
import com.telnevio.rainbow.main.ui.widget.WatermarkImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public abstract class MsgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
    private String[] dayNames;
    private String[] timeNames;

    /**
     * Set by bind and read by every helper below; it is null until the first bind.
     */
    public Msg msg;

    private LinearLayout root;
    private FrameLayout contentContainer;
    private CheckBox checkbox;
    private ImageView avatarView;
    private TextView dateView;

    private LinearLayout replyLayout;
    private ImageView replyIcon;
    private TextView replyContent;

    public MsgViewHolder(View itemView) {
        super(itemView);
        // formatDay indexes dayNames by DAY_OF_WEEK minus one and formatTimeOfDay uses timeNames
        // slots 0 to 5, so these arrays need seven and six entries.
        dayNames = itemView.getContext().getResources().getStringArray(R.array.day_of_week);
        timeNames = itemView.getContext().getResources().getStringArray(R.array.time_of_day);
        root = (LinearLayout) itemView.findViewById(R.id.root);
        contentContainer = (FrameLayout) itemView.findViewById(R.id.content);
        checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
        dateView = (TextView) itemView.findViewById(R.id.date_outside);
        avatarView = (ImageView) itemView.findViewById(R.id.avatar);

        replyLayout = (LinearLayout) itemView.findViewById(R.id.reply_layout);
        replyIcon = (ImageView) itemView.findViewById(R.id.image_view_reply_icon);
        replyContent = (TextView) itemView.findViewById(R.id.text_view_reply_content);
    }

    public void bind(Msg msg, long date) {
        this.msg = msg;
        // Unknown types collapse the row instead of drawing an empty frame. The listeners and
        // checkbox keep whatever an earlier bind of this recycled holder set.
        if (!MessageUtil.isKnownMsgType(msg.getType())) {
            hideHeader();
        } else {
            root.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.VISIBLE);
            showDate(msg.getDate(), date);
            // Tapping the avatar reruns bindContent, refilling the subclass's content for the
            // current msg.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindContent();
                }
            });
            checkbox.setOnCheckedChangeListener(this);
            contentContainer.setOnClickListener(this);
            contentContainer.setOnLongClickListener(this);

            replyLayout.setOnClickListener(this);

            if (msg.isChecking()) {
                showCheckbox();
            } else {
                hideCheckbox();
            }
            // The listener was attached above, so a change of state here also runs
            // onCheckedChanged, which writes the same value back into msg.
            checkbox.setChecked(msg.isSelected());

            // 清理头像
            hideAvatar();
            bindReply();
        }
    }

    abstract public void bindContent();

    /**
     * The inflated layout is appended to the content container, so each call stacks another
     * layout; subclasses call it once from their constructor.
     */
    public void addContent(int layoutId) {
        View content = LayoutInflater.from(itemView.getContext()).inflate(layoutId, contentContainer, false);
        contentContainer.addView(content);
    }

    public boolean isCheckVisible() {
        return checkbox.getVisibility() == View.VISIBLE;
    }

    /**
     * Flips the checkbox and mirrors the result into msg. The checkbox listener sets msg as well,
     * so both end with the same value.
     */
    public boolean toggleChecked() {
        boolean checked = !checkbox.isChecked();
        checkbox.setChecked(checked);
        msg.setSelected(checked);
        return checked;
    }

    public void showCheckbox() {
        // Messages of type 12 never show a checkbox, even in checking mode.
        if (msg.getType() != 12) {
            checkbox.setVisibility(View.VISIBLE);
        } else {
            checkbox.setVisibility(View.GONE);
        }
    }

    public void hideCheckbox() {
        checkbox.setVisibility(View.GONE);
    }

    public void showAvatar() {
        // As in MeView, an avatar equal to GlobalConfig.apiUrl shows the bundled image. A null avatar
        // throws here.
        final String avatar = UserSession.getInstance().getUserInfo().getAvatar();
        if (avatar.equals(GlobalConfig.apiUrl)) {
            avatarView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            avatarView.setImageResource(R.drawable.account_avatar);
            avatarView.setVisibility(View.VISIBLE);
        } else {
            Glide.with(itemView.getContext()).load(avatar).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().
                    placeholder(R.drawable.account_avatar).into(avatarView);
            avatarView.setVisibility(View.VISIBLE);
        }
    }

    public void hideAvatar() {
        avatarView.setVisibility(View.GONE);
    }

    public void setWatermark(int id) {
        View view = itemView.findViewById(id);
        if (view != null && view instanceof WatermarkImageView) {
            // A watermark of 0 stamps the current username on the image and any other value clears
            // the text. Views that are missing or are not WatermarkImageView are left alone.
            if (msg.getWatermark() == 0) {
                ((WatermarkImageView) view).setText(UserSession.getInstance().getUsername());
            } else {
                ((WatermarkImageView) view).setText(null);
            }
        }
    }

    private void showDate(long date, long date1) {
        // A header shows only when this message is more than two minutes (120000 ms) after the
        // previous one. For example, 90 seconds apart hides it, and an earlier date gives a
        // negative difference and also hides it.
        if (date - date1 > 2 * 60 * 1000) {
            dateView.setVisibility(View.VISIBLE);
            dateView.setText(formatDate(date));
        } else {
            dateView.setVisibility(View.GONE);
        }
    }

    private String formatDate(Long dateStamp) {
        // Joins the day, period and time with spaces; for today the day part is empty, so the
        // result starts with a space.
        return formatDay(dateStamp) + " " + formatTimeOfDay(dateStamp) + " " + formatTime(dateStamp);
    }

    private String formatDay(Long dateTime) {
        // 信息时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(dateTime));
        String dateStr = RainbowUtil.formatDate(dateTime, itemView.getContext().getResources().getString(R.string.date_format_month_and_day));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the minus one.
        String dayDesp = dayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        // 当前时间
        calendar.setTime(new Date(RainbowUtil.getCurrentTimeMillis()));
        int currentYear = calendar.get(Calendar.YEAR);
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);

        // The checks compare year and day-of-year. Yesterday across a new year (Dec 31 against Jan
        // 1) fails the same-year test and falls through to the month-day string.
        if (year == currentYear && day == currentDay) {
            // 同一天
            return "";
        } else {
            // 如果是昨天
            if (year == currentYear && currentDay - day == 1) {
                return itemView.getContext().getResources().getString(R.string.date_yesterday);
            }
            // 如果是非昨天，判断星期
            if (year == currentYear && week == currentWeek) {
                return dayDesp;
            } else {
                return dateStr;
            }
        }
    }

    private String formatTimeOfDay(Long dateTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(dateTime));
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours map to slots as follows: 0-4 gives 0, 5-9 gives 1, 10-11 gives 2, 12-13 gives 3,
        // 14-17 gives 4 and 18-23 gives 5. For example, 13:30 has hour 13 and gives slot 3.
        return hour < 5 ? timeNames[0] : hour < 10 ? timeNames[1] : hour < 12 ? timeNames[2] : hour < 14 ? timeNames[3] : hour < 18 ? timeNames[4] : timeNames[5];
    }

    private String formatTime(Long dateTime) {
        return RainbowUtil.formatDate(dateTime, itemView.getContext().getResources().getString(R.string.date_format_hour_and_min));
    }

    private void hideHeader() {
        root.setVisibility(View.GONE);
        contentContainer.setVisibility(View.GONE);
        dateView.setVisibility(View.GONE);

        // The reply strip is hidden here because bindReply does not run for unknown types, and a
        // recycled row could otherwise keep an old strip.
        replyLayout.setVisibility(View.GONE);
    }

    private void bindReply() {
        // A reply value of 0 shows the strip. The icon is selected only when reply text exists,
        // and empty text clears text left over from a recycled row.
        if (msg.getReply() == 0) {
            replyLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(msg.getReplyContent())) {
                replyIcon.setSelected(true);
                replyContent.setText(msg.getReplyContent());
            } else {
                replyIcon.setSelected(false);
                replyContent.setText("");
            }
        } else {
            replyLayout.setVisibility(View.GONE);
        }
    }

    ////////////////////////////////////////////////////////////

    public void bindTitle(TextView view) {
        ArrayList<MsgContent> contentList = msg.getContentList();
        // A missing or empty content list returns early and leaves the view's visibility as a
        // previous bind set it.
        if (contentList == null || contentList.isEmpty() || contentList.get(0) == null) {
            return;
        }
        String data = msg.getContentList().get(0).getTitle();
        if (!TextUtils.isEmpty(data)) {
            setLinkText(view, data);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void bindText(TextView view, String text) {
        if (!TextUtils.isEmpty(text)) {
            setLinkText(view, text);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void bindDate(TextView view) {
        Long date = msg.getDate();
        CharSequence daySequence = RainbowUtil.formatDate(date, itemView.getContext().getResources().getString(R.string.date_format_month_and_day));
        // Shows only the month and day of the message, unlike the header, which adds the period
        // and time.
        view.setText(daySequence);
    }

    public void toggleCopy(ImageView copyImageView) {
        // A copy value of 1 hides the button; every other value shows it.
        if (msg.getCopy() == 1) {
            copyImageView.setVisibility(View.GONE);
        } else {
            copyImageView.setVisibility(View.VISIBLE);
        }
    }

    public void toggleShare(ImageView shareImageView) {
        // A share value of 1 hides the button; every other value shows it.
        if (msg.getShare() == 1) {
            shareImageView.setVisibility(View.GONE);
        } else {
            shareImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 默认可点击
     */
    public void bindDesc(TextViewFixTouchConsume textView) {
        bindDesc(textView, true);
    }

    public void bindDesc(TextViewFixTouchConsume textView, boolean enableClick) {
        ArrayList<MsgContent> contentList = msg.getContentList();
        if (contentList == null || contentList.isEmpty() || contentList.get(0) == null) {
            return;
        }
        String data = msg.getContentList().get(0).getDesc();
        if (!TextUtils.isEmpty(data)) {
            textView.setBaseViewHolder(this);
            // Sharing inside the rich text is enabled only when msg share is 0. The view also
            // receives this holder and its click and long-click handlers.
            textView.setHtmlText(data, enableClick, msg.getShare() == 0);
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(this);
            textView.setOnLongClickListener(this);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public void bindBody(RelativeLayout view) {
        boolean hasBody = false;
        // Types 11, 3, 8 and 2 never show a body. Other types show it only when the first content
        // item has a non-empty body.
        if (msg.getType() != 11
                && msg.getType() != 3
                && msg.getType() != 8
                && msg.getType() != 2) {
            ArrayList<MsgContent> contentList = msg.getContentList();
            if (contentList != null && !contentList.isEmpty() && contentList.get(0) != null) {
                hasBody = !TextUtils.isEmpty(msg.getContentList().get(0).getBody());
            }
        }
        if (hasBody) {
            showReadMore();
            view.setVisibility(View.VISIBLE);
        } else {
            hideReadMore();
            view.setVisibility(View.GONE);
        }
    }

    private void showReadMore() {
        TextView readMoreView = (TextView) itemView.findViewById(R.id.read_more_text);
        // A status below 6 uses the darker grey; 6 and above uses the lighter one.
        if (msg.status < 6) {
            readMoreView.setTextColor(itemView.getContext().getResources().getColor(R.color.color_grey_900));
        } else {
            readMoreView.setTextColor(itemView.getContext().getResources().getColor(R.color.color_grey_500));
        }
        readMoreView.setVisibility(View.VISIBLE);
    }

    private void hideReadMore() {
        TextView readMoreView = (TextView) itemView.findViewById(R.id.read_more_text);
        readMoreView.setVisibility(View.GONE);
    }

    private void setLinkText(TextView textView, String source) {
        // Converts the HTML source to spanned text before display and colours its links blue.
        CharSequence data = RainbowUtil.htmlToSpannable(source);
        textView.setText(data);
        // don't setMovementMethod
        textView.setLinkTextColor(itemView.getContext().getResources().getColor(R.color.color_blue_400));
    }

    ///////////////////////////////////////////////////////////

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps msg in step with the checkbox, including changes made by setChecked in bind and
        // toggleChecked.
        msg.setSelected(isChecked);
    }

    @Override
    public boolean onLongClick(View v) {
        // The long press is consumed only while msg is in checking mode; otherwise it passes on.
        return msg.isChecking;
    }
}
