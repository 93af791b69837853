/*
 * Shows HTML message text with tappable links and yzl-style background highlights, and stops a tap
 * on a link from also firing the view's own click. A shared LinkClickMovementMethod sets
 * clickConsumed when a down or up event lands on a ClickableSpan. onTouchEvent clears that flag
 * before the movement method runs, and performClick checks it. performLongClick sets longPressed,
 * so the link click that follows a long press is swallowed. setHtmlText builds the text, swaps
 * each URLSpan through addClickableSpan, and then applies the highlights.
 */
package com.telnevio.rainbow.main.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.MsgViewHolder;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.NavigationHelper;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telnevio.rainbow.common.model.InAppBrowserFeatures;
import com.telnevio.rainbow.common.util.RainbowUtil;
import com.telnevio.rainbow.main.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewFixTouchConsume extends AppCompatTextView {

    /**
     * Set by LinkClickMovementMethod during a touch on a link and read by performClick.
     */
    private boolean clickConsumed = false;
    private Context context;
    private MsgViewHolder viewHolder;
    /**
     * Cleared on each ACTION_DOWN and set by performLongClick. The next link click clears it
     * instead of opening the link.
     */
    private boolean longPressed = false;

    public TextViewFixTouchConsume(Context context) {
        super(context);
        init(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Every instance shares one movement method object.
        setMovementMethod(LinkClickMovementMethod.getInstance());
    }

    public void setBaseViewHolder(MsgViewHolder holder) {
        this.viewHolder = holder;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The flag is reset before super, which passes the event to the movement method, so the
        // flag only reflects the current event.
        clickConsumed = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            longPressed = false;
        boolean superResult = super.onTouchEvent(event);
        return superResult;
    }

    @Override
    public boolean performClick() {
        // When the tap landed on a link, this returns false without running the view's own click
        // handling, so only the link reacts.
        if (clickConsumed == false)
            return super.performClick();
        else
            return false;
    }

    @Override
    public boolean performLongClick() {
        longPressed = true;
        return super.performLongClick();
    }

    public static class LinkClickMovementMethod extends LinkMovementMethod {
        static LinkClickMovementMethod instance;

        public static LinkClickMovementMethod getInstance() {
            if (null == instance)
                instance = new LinkClickMovementMethod();
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

            int action = event.getAction();

            // Only down and up events are inspected, and all other events go straight to the
            // default link handling.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {

                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch into layout coordinates by removing padding and adding
                // scroll, then maps them to a line and a character offset. For example, a tap at
                // x=120 with 16 px of left padding and no scroll checks horizontal position 104.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                // The touch is only marked here, not consumed. The default handling below still
                // runs and fires the span's onClick.
                if (link.length != 0) {
                    if (widget instanceof TextViewFixTouchConsume) {
                        ((TextViewFixTouchConsume) widget).clickConsumed = true;
                    }
                }
            }
            return super.onTouchEvent(widget, buffer, event);
        }

    }

    /**
     * Swaps the URLSpan for a ClickableSpan with the same range and flags. The link then opens
     * through NavigationHelper with favourites on and forwarding set by enableForward, not through URLSpan's
     * default.
     */
    public void addClickableSpan(SpannableStringBuilder htmlTextSpanBuilder, final URLSpan span, final boolean enableForward) {
        // These values are read first because a span has no start, end or flags once it is removed
        // at the end of this method.
        int start = htmlTextSpanBuilder.getSpanStart(span);
        int end = htmlTextSpanBuilder.getSpanEnd(span);
        int flags = htmlTextSpanBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            // Taps are ignored while the holder's check state is visible. After a long press, the
            // first link click only clears longPressed. Otherwise the URL opens in the in-app
            // browser with favourites enabled and forwarding set by enableForward.
            @Override
            public void onClick(View view) {
                //忽略掉长按操作时的误触
                if (viewHolder != null && viewHolder.isCheckVisible()) {

                } else {
                    if (longPressed == true) {
                        longPressed = false;
                    } else {
                        InAppBrowserFeatures features = new InAppBrowserFeatures();
                        features.setEnableFav(true);
                        features.setEnableForward(enableForward);

                        // This cast needs the view's context to be an Activity.
                        NavigationHelper.getInstance().openInAppBrowser((Activity) context, span.getURL(), 2, features);
                    }
                }
            }
        };

        // The new span is added before the old one is removed, so it takes the old span's exact
        // range and flags.
        htmlTextSpanBuilder.setSpan(clickable, start, end, flags);
        htmlTextSpanBuilder.removeSpan(span);
    }

    /**
     * When isMsgBody is false, the string is wrapped without HTML parsing. A plain string carries
     * no URLSpans, so the link loop then finds nothing.
     */
    public void setHtmlText(String htmlStr, boolean isMsgBody, boolean enableForward) {
        // Newlines become <br/> so line breaks survive the HTML conversion. When isMsgBody is
        // false the string is used as-is.
        String convertStr = isMsgBody ? htmlStr.replaceAll("\n", "<br/>") : htmlStr;

        CharSequence htmlSpan = isMsgBody ? RainbowUtil.htmlToSpannable(convertStr) : convertStr;
        SpannableStringBuilder htmlTextSpanBuilder = new SpannableStringBuilder(htmlSpan);

        URLSpan[] spans = htmlTextSpanBuilder.getSpans(0, htmlSpan.length(), URLSpan.class);
        for (URLSpan span : spans) {
            addClickableSpan(htmlTextSpanBuilder, span, enableForward);
        }

        //处理 yzl-style 自定义标签
        int offset = 0;
        // Group 2 captures the background colour string and group 4 captures the enclosed content.
        // DOTALL lets the content span line breaks. Matching runs over the unchanged htmlSpan,
        // while all edits go into the builder.
        Pattern pattern = Pattern.compile("<yzl-style\\s(.*?)background=\"(.*?)\"(.*?)>(.*?)</yzl-style>", Pattern.DOTALL);

        Matcher matcher = pattern.matcher(htmlSpan);
        while (matcher.find()) {
            // offset is the total length change from earlier replacements, and it maps positions
            // found in htmlSpan onto the edited builder.
            int sSpanIndex = matcher.start() + offset;
            int eSpanIndex = matcher.end() + offset;

            String backgroundColorStr = matcher.group(2);
            String highlightContentStr = matcher.group(4);
            //删除多余自定义标签
            htmlTextSpanBuilder.replace(sSpanIndex, eSpanIndex, highlightContentStr);
            //设置背景
            int lengthChanged = highlightContentStr.length() - (eSpanIndex - sSpanIndex);

            // The background covers only the kept content. parseColor throws on an unrecognised
            // colour string; such content is then shown without a background.
            try {
                // The span ends at eSpanIndex plus lengthChanged. For example, a match starting at
                // 10 and 40 characters long with 5 characters of content gives 50 - 35 = 15, which
                // covers exactly the content.
                htmlTextSpanBuilder.setSpan(new BackgroundColorSpan(Color.parseColor(backgroundColorStr)),
                        sSpanIndex, eSpanIndex + lengthChanged, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IllegalArgumentException e) {
                // Unrecognised colour: keep the content without a background.
            }

            // lengthChanged is the content length minus the match length, for example 5 - 40 =
            // -35. Adding it shifts the next match's positions back by the amount of text removed.
            offset += lengthChanged;
        }

        // The link colour is set after setText and applies to the ClickableSpans added above.
        setText(htmlTextSpanBuilder);
        setLinkTextColor(getResources().getColor(R.color.color_blue_400));
    }
}
