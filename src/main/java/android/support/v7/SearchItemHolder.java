/*
 * Base holder for search result rows with an icon, title, description and status marker.
 * Subclasses implement bindItem and call the helpers here: loadIcon fetches the image through
 * Glide, while bindTitle and bindDesc decode HTML and pass the text on. setHighlightedText strips
 * line breaks, shortens long text so the first keyword match sits near the start, and has
 * highlight colour every case-insensitive match.
 */
package android.support.v7;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnevio.rainbow.common.util.RainbowUtil;
import com.telnevio.rainbow.main.R;

public abstract class SearchItemHolder extends RecyclerView.ViewHolder {
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView statusView;

    public SearchItemHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.image_view_icon);
        titleView = (TextView) itemView.findViewById(R.id.text_view_title);
        descView = (TextView) itemView.findViewById(R.id.text_view_desc);
        statusView = (TextView) itemView.findViewById(R.id.text_view_status);
    }

    public abstract void bindItem(ListItem item);

    public void loadIcon(String iconUrl) {
        Glide.with(itemView.getContext())
                .load(iconUrl)
                .placeholder(R.drawable.default_img)
                .centerCrop()
                .into(iconView);
    }

    public void bindTitle(String title, String keyword) {
        bindTitle(title, keyword, true);
    }

    public void bindTitle(String title, String keyword, boolean isHtmlEncoded) {
        // Appending "" turns the decoded result into a String.
        String tmp = isHtmlEncoded ? RainbowUtil.fromHtml(title) + "" : title;
        setHighlightedText(titleView, tmp, keyword);
    }

    public void bindDesc(String desc, String keyword) {
        desc = RainbowUtil.fromHtml(desc) + "";
        setHighlightedText(descView, desc, keyword);
    }

    public void setStatusVisible(int status) {
        // Only status 1 shows the marker; any other value hides it.
        if (status == 1) {
            statusView.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.GONE);
        }
    }

    private void setHighlightedText(TextView textView, String value, String keyword) {
        if (value.contains("\n")) {
            value = value.replace("\n", "");
        }
        value = RainbowUtil.fromHtml(value).toString();

        // Trim the text so the first match stays visible
        int index = value.toLowerCase().indexOf(keyword.toLowerCase());
        // Example: a match at index 20 cuts the first 5 characters, leaving 15 before the match,
        // and then prefixes "...". A match at index 15 or earlier leaves the text whole, and an
        // empty keyword matches at 0 and is never trimmed.
        if (index != -1 && index > 15) {
            value = value.substring(index - 15);
            value = "..." + value;
        }

        // highlight needs a non-empty keyword, because an empty one is contained in every string
        // and its loop would never end.
        if (!TextUtils.isEmpty(keyword)) {
            textView.setText(highlight(value, keyword));
        } else {
            textView.setText(value);
        }
    }

    private Spannable highlight(String text, String keyword) {
        Spannable result = new SpannableString(text);
        int offset = 0;
        while (text.toLowerCase().contains(keyword.toLowerCase())) {
            // offset maps a match in the shortened text back to the full string. Example: for text
            // "abab" and keyword "b", spans cover 1..2 and then 3..4, with the text cut to "ab"
            // and offset 2 between them.
            int pos = text.toLowerCase().indexOf(keyword.toLowerCase()) + offset;
            result.setSpan(new ForegroundColorSpan(itemView.getResources()
                    .getColor(R.color.color_blue_500)), pos, pos + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text = text.substring(text.toLowerCase().indexOf(keyword.toLowerCase()) + keyword.length());
            offset = pos + keyword.length();
        }
        return result;
    }
}
