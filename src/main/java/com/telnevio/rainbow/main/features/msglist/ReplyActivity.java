/*
 * Shows the reply screen for one message. The message id and any earlier reply arrive as intent
 * extras, and an earlier reply is shown read-only. Otherwise a button click hands the typed text
 * and the message id to NavigationHelper.finishWithResult.
 */
package com.telnevio.rainbow.main.features.msglist;

import android.os.Bundle;
import android.support.v7.NavigationHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnevio.rainbow.common.base.BaseActivity;
import com.telnevio.rainbow.main.R;

/**
 * 回复消息窗口
 */
public class ReplyActivity extends BaseActivity implements View.OnClickListener {

    private NavigationHelper replyManager;
    private String msgId;
    private String repliedText;
    private EditText editReply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        replyManager = NavigationHelper.getInstance();
        // Both extras may be absent, and getStringExtra then yields null; TextUtils.isEmpty treats
        // a null reply as empty, so the screen stays editable.
        msgId = getIntent().getStringExtra("msg");
        repliedText = getIntent().getStringExtra("value");
        applyFontTheme();
    }

    private void applyFontTheme() {
        TextView tv = (TextView) findViewById(R.id.text_view_replied);
        editReply = (EditText) findViewById(R.id.edit_text_reply);
        final Button btnReply = (Button) findViewById(R.id.button_reply);
        btnReply.setOnClickListener(this);
        // 已回复过的消息只显示回复内容，不可再次回复
        if (!TextUtils.isEmpty(repliedText)) {
            tv.setVisibility(View.VISIBLE);
            btnReply.setVisibility(View.GONE);
            editReply.setText(repliedText);
            editReply.setEnabled(false);
        }


    }

    @Override
    public void onClick(View v) {
        String replyText = editReply.getText().toString();
        // Only a zero-length string is rejected; text made only of spaces is still sent.
        if (replyText.isEmpty()) {
            Toast.makeText(ReplyActivity.this, getString(R.string.reply_tip), Toast.LENGTH_SHORT).show();
            return;
        }

        replyManager.finishWithResult(ReplyActivity.this, msgId, replyText);
    }
}
