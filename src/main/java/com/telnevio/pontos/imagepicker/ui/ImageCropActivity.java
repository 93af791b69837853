package com.telnevio.pontos.imagepicker.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.vr;
import android.support.v7.vx;
import android.support.v7.wd;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevio.pontos.imagepicker.view.CropViewLayout;

import java.util.ArrayList;

/**
 * Crops the image at the path in "extra_crop_image", then returns the saved crop's path list under
 * the same key with RESULT_OK.
 */
public class ImageCropActivity extends ImageBaseActivity implements View.OnClickListener {
    private CropViewLayout cropView;

    protected TextView titleText;
    protected View toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(vr.d.imagepicker_activity_crop);

        toolbar = findViewById(vr.c.toolbar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.topMargin = wd.a((Context) this);
            toolbar.setLayoutParams(layoutParams);
        }

        titleText = (TextView) findViewById(vr.c.tv_des);
        titleText.setText(vr.f.imagepicker_crop);

        Button okButton = (Button) findViewById(vr.c.btn_ok);
        okButton.setText(vr.f.imagepicker_complete);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(this);

        ImageView backImageView = (ImageView) findViewById(vr.c.imageview_back);
        backImageView.setOnClickListener(this);

        cropView = (CropViewLayout) findViewById(vr.c.cropviewlayout_crop);
    }

    @Override
    protected void onResume() {
        super.onResume();

        cropView.setVisibility(View.VISIBLE);

        // The image source is set again on every resume, not just once in onCreate.
        String cropImage = getIntent().getStringExtra("extra_crop_image");
        cropView.setImageSrc(cropImage);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();

        if (resId == vr.c.imageview_back) {
            finish();
        } else if (resId == vr.c.btn_ok) {
            cropAndFinish();
        }
    }

    private void cropAndFinish() {
        Bitmap croppedBitmap = cropView.crop();

        // A null crop or a failed save leaves the screen open with no result set.
        if (croppedBitmap != null) {
            String imagePath = vx.a().b();
            boolean hasSaveImage = vx.a().a(croppedBitmap, imagePath);
            ArrayList<String> results = new ArrayList<>();
            results.add(imagePath);

            if (hasSaveImage) {
                vx.a().a(this, imagePath);

                Intent intent = new Intent();
                // The extra is a one-element ArrayList. ImageCameraActivity checks this key and
                // forwards the whole intent.
                intent.putExtra("extra_crop_image", results);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
