/*
 * Shows one image full screen from the path in the JSON "file_item" extra, loads it with Glide,
 * and closes when the image is tapped. onCreate parses the item in applyFontTheme before
 * initViews, because loading needs fileItem.path.
 */
package com.telnevio.rainbow.main.features.filemanager;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.telnevio.rainbow.common.base.BaseActivity;
import com.telnevio.rainbow.common.model.FileItem;
import com.telnevio.rainbow.main.R;

public class ImagePreviewActivity extends BaseActivity {

    private FileItem fileItem;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag is only applied from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        setContentView(R.layout.activity_file_image_preview);
        applyFontTheme();

        initViews();
    }

    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears just the translucent status bit, leaving the other window flags
        // unchanged: OR sets it, AND with the complement clears it.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void applyFontTheme() {
        String fileItemString = this.getIntent().getStringExtra("file_item");
        fileItem = new Gson().fromJson(fileItemString, FileItem.class);
    }

    private void initViews() {
        imageView = (ImageView) this.findViewById(R.id.image_preview);
        loadImage(fileItem.path);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadImage(String itemPath) {
        // The same default drawable serves as the placeholder while loading and as the image shown
        // when loading fails.
        Glide.with(this)
                .load(itemPath)
                .placeholder(R.drawable.default_img)
                .error(R.drawable.default_img)
                .crossFade()
                .into(imageView);
    }

}
