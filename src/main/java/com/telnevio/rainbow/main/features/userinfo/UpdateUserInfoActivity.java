/*
 * Edits one user field named by the caller's title, key and value extras and hands the edited
 * value back. onCreate reads the extras first, then initViews uses them for the toolbar title and
 * the prefilled text, so the two calls must stay in this order. Confirm trims the input and
 * rejects an empty result with a toast. Otherwise it returns title and key unchanged with the new
 * value and finishes.
 */
package com.telnevio.rainbow.main.features.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telnevio.rainbow.common.base.BaseActivity;
import com.telnevio.rainbow.common.util.ToastUtil;
import com.telnevio.rainbow.common.view.toolsbar.ToolsBar;
import com.telnevio.rainbow.main.R;

public class UpdateUserInfoActivity extends BaseActivity {

    private String title;
    private String key;
    private String value;

    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_info);

        applyFontTheme();
        initViews();
    }

    private void applyFontTheme() {
        Intent intent = getIntent();
        // getExtras() returns null when the starting Intent carries no extras, so callers must
        // pass at least one. A missing key falls back to "".
        title = intent.getExtras().getString("title", "");
        key = intent.getExtras().getString("key", "");
        value = intent.getExtras().getString("value", "");
    }

    private void initViews() {
        ToolsBar toolBar = (ToolsBar) findViewById(R.id.toolbar);
        toolBar.setTitle(title);

        contentEdit = (EditText) findViewById(R.id.user_content);
        contentEdit.setText(value);
        contentEdit.setSelection(contentEdit.getText().length());

        Button confirmBtn = (Button) findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local value shadows the field, so the field keeps the original and only the
                // trimmed input is returned. Input made only of spaces trims to "" and is
                // rejected.
                String value = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(value)) {
                    ToastUtil.showToast(UpdateUserInfoActivity.this, getString(R.string.error_empty_value));
                } else {
                    returnResult(value);
                }
            }
        });
    }

    private void returnResult(String value) {
        Intent data = new Intent();
        data.putExtra("title", title);
        data.putExtra("key", key);
        data.putExtra("value", value);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

}
