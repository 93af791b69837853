/*
 * Shows a titled text page built from the intent extras "title" and "value". A value that is an
 * http or https URL is wrapped in an anchor tag so the HTML-capable text view renders it as a
 * link.
 */
package com.telnevio.rainbow.main.common;

import android.os.Bundle;

import com.telnevio.rainbow.common.view.toolsbar.ToolsBar;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.common.base.BaseActivity;
import com.telnevio.rainbow.main.ui.widget.TextViewFixTouchConsume;

import java.util.regex.Pattern;

public class TextPageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);

        ToolsBar toolsBar = (ToolsBar) findViewById(R.id.toolbar);
        toolsBar.setTitle(getIntent().getStringExtra("title"));

        String value = getIntent().getStringExtra("value");

        if (isHttpUrl(value)) {
            value = "<a href=" + value + ">" + value + "</a>";
        }

        TextViewFixTouchConsume textView = (TextViewFixTouchConsume) findViewById(R.id.text_view_text);
        textView.setHtmlText(value, true, true);
    }

    private boolean isHttpUrl(String url) {
        String reg = "^(http|https)://.*";
        return Pattern.matches(reg, url);
    }
}
