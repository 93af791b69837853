/*
 * Crops a single image. The path from the "extra_crop_image" intent extra is loaded into a
 * CropViewLayout on each resume. The OK button crops, saves the bitmap to a new path, adds it to
 * the gallery, and returns a one-element list under that same extra with RESULT_OK. Back finishes
 * without a result.
 */
package com.telnevio.pontos.imagepicker.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import com.telnevio.rainbow.main.R;
import android.support.v7.PhotoHelper;
import android.support.v7.ScreenUtil;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevio.pontos.imagepicker.view.CropViewLayout;

import java.util.ArrayList;

public class ImageCropActivity extends ImageBaseActivity implements View.OnClickListener {
    private CropViewLayout cropView;

    protected TextView titleText;
    protected View toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.imagepicker_activity_crop);

        toolbar = findViewById(R.id.toolbar);

        // From KitKat on, the status bar is translucent, so the toolbar is pushed down by the
        // status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.topMargin = ScreenUtil.getStatusBarHeight((Context) this);
            toolbar.setLayoutParams(layoutParams);
        }

        titleText = (TextView) findViewById(R.id.tv_des);
        titleText.setText(R.string.imagepicker_crop);

        Button okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setText(R.string.imagepicker_complete);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(this);

        ImageView backImageView = (ImageView) findViewById(R.id.imageview_back);
        backImageView.setOnClickListener(this);

        cropView = (CropViewLayout) findViewById(R.id.cropviewlayout_crop);
    }

    @Override
    protected void onResume() {
        super.onResume();

        cropView.setVisibility(View.VISIBLE);

        // Loaded in onResume rather than onCreate, so the image is set again every time the screen
        // returns to the foreground.
        String cropImage = getIntent().getStringExtra("extra_crop_image");
        cropView.setImageSrc(cropImage);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();

        if (resId == R.id.imageview_back) {
            finish();
        } else if (resId == R.id.btn_ok) {
            cropAndFinish();
        }
    }

    /**
     * If crop returns null or the save fails, nothing happens and the activity stays open. The
     * results list is built before the save outcome is known.
     */
    private void cropAndFinish() {
        Bitmap croppedBitmap = cropView.crop();

        if (croppedBitmap != null) {
            String imagePath = PhotoHelper.getInstance().createImagePath();
            boolean hasSaveImage = PhotoHelper.getInstance().saveBitmap(croppedBitmap, imagePath);
            ArrayList<String> results = new ArrayList<>();
            results.add(imagePath);

            if (hasSaveImage) {
                PhotoHelper.getInstance().addToGallery(this, imagePath);

                Intent intent = new Intent();
                intent.putExtra("extra_crop_image", results);
                // ImageCameraActivity finds the non-null "extra_crop_image" extra in
                // onActivityResult and passes the whole intent back with 1007.
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
