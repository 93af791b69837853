/*
 * Lets the user rename a file item passed as JSON in the "file_item" extra while keeping its
 * extension. The base name is shown for editing; on confirm, the trimmed text plus the old
 * extension becomes the new name. The updated item goes back to the caller as JSON under the same
 * key with RESULT_OK. applyFontTheme must run before initViews, which reads fileItem.name.
 */
package com.telnevio.rainbow.main.features.filemanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.telnevio.rainbow.common.base.BaseActivity;
import com.telnevio.rainbow.common.model.FileItem;
import com.telnevio.rainbow.common.util.ToastUtil;
import com.telnevio.rainbow.main.R;

public class UpdateFileNameActivity extends BaseActivity {

    private FileItem fileItem;
    private EditText fileNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_file_name);
        applyFontTheme();
        initViews();
    }

    private void applyFontTheme() {
        String fileItemString = this.getIntent().getStringExtra("file_item");
        fileItem = new Gson().fromJson(fileItemString, FileItem.class);
    }

    private void initViews() {
        fileNameEdit = (EditText) this.findViewById(R.id.file_name);
        // Strips the extension, so "report.pdf" gives "report". A name with no dot is edited whole.
        String fileName = fileItem.name.contains(".") ? fileItem.name.substring(0, fileItem.name.lastIndexOf(".")) : fileItem.name;
        fileNameEdit.setText(fileName);
        // Puts the cursor after the last character so typing continues the name.
        fileNameEdit.setSelection(fileNameEdit.getText().length());

        Button confirmButton = (Button) this.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = fileNameEdit.getText().toString().trim();
                // Input that is only whitespace trims to empty, is rejected with a toast, and the
                // screen stays open.
                if (TextUtils.isEmpty(value)) {
                    ToastUtil.showToast(UpdateFileNameActivity.this, getString(R.string.error_empty_value));
                } else {
                    // The original extension, dot included, is re-appended: "draft" + ".pdf" =
                    // "draft.pdf" (none for a name with no dot). Only name changes; path is left as it was.
                    fileItem.name = value + fileItem.name.substring(fileName.length(), fileItem.name.length());
                    returnResult();
                }
            }
        });
    }

    private void returnResult() {
        // The caller receives the whole item serialized again, not only the new name, and the
        // activity then closes.
        Intent data = new Intent();
        data.putExtra("file_item", new Gson().toJson(fileItem));
        setResult(RESULT_OK, data);
        finish();
    }

}
