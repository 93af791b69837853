/*
 * Lets the user review and upload up to nine images, in one of two modes chosen by the event_type
 * extra. Mode 2 shows an image list passed in the intent; mode 3 adds an add handler that opens
 * the system picker, and each picked image is decoded, compressed into the /photo directory and
 * appended to the grid. Both the confirm button and the adapter's confirm callback call upload,
 * which base64-encodes the adapter's selected paths, sends them in one batch through OcrUploader
 * and reports the outcome through the OcrActivityLauncher sender for the mode before finishing.
 * onDestroy deletes the /photo directory, taking the compressed files with it.
 */
package com.telnevio.sdk.ocr.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import com.telnevio.rainbow.main.R;
import android.support.v7.ResultCallback;
import android.support.v7.OcrUploader;
import android.support.v7.OcrActivityLauncher;
import android.support.v7.PhotoHelper;
import android.support.v7.Constant;
import android.support.v7.ScreenUtil;
import android.support.v7.ImageFileUtils;
import android.support.v7.ToastUtil;
import android.support.v7.ImageGridAdapter;
import com.telnevio.rainbow.common.util.RainbowUtil;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

public class ChooseImagesActivity extends Activity {
    public static Intent newIntent(Context context) {
        return new Intent(context, ChooseImagesActivity.class);
    }

    /**
     * The grid adapter is given this to report its own confirm action and each change in the
     * number of selected images.
     */
    public static interface SelectionListener {
        void onConfirm();

        void onSelectionChanged(int count);
    }

    /**
     * 2 or 3 after loadIntentExtras, or 0 when the event type is missing or unknown, and it picks
     * both the adapter's mode and which result sender is used.
     */
    private int selectMode;
    private ProgressDialog progressDialog;
    /**
     * Holds the grid's starting list and gains each image added through the picker.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();

    private ImageGridAdapter imageGridAdapter;
    private Button confirmButton;
    private String url;
    private String bizInfo;
    /**
     * Ratio passed to compressImageScaled, kept between 0.1 and 1 by loadIntentExtras.
     */
    private double rate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_images);
        loadIntentExtras();
        initViews();
    }

    @Override
    protected void onDestroy() {
        ImageFileUtils.deleteDir(ImageFileUtils.getDirPath("/photo"));
        super.onDestroy();
    }

    private void loadIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing or unknown event_type leaves selectMode 0. Upload results are then sent to
            // neither OcrActivityLauncher sender, but the activity still finishes.
            int eventType = bundle.getInt("event_type");
            switch (eventType) {
                case 2:
                    selectMode = 2;
                    ArrayList<String> images = bundle.getStringArrayList("image_list");
                    // A null or empty image_list keeps the empty default list instead.
                    if (images != null && images.size() > 0) {
                        selectedImages = images;
                    }
                    break;
                case 3:
                    selectMode = 3;
                    // Mode 3 starts the list with one empty string rather than an image path.
                    selectedImages.add("");
                    break;
            }
            url = bundle.getString("url");
            bizInfo = bundle.getString("biz_info");
            rate = bundle.getDouble("rate");
            // Example: a missing rate reads as 0.0 and becomes 0.6, 1.5 also becomes 0.6, and 0.3
            // is kept.
            if (rate > 1 || rate < 0.1) {
                rate = 0.6;
            }
        }
    }

    private void initViews() {
        GridView gridView = (GridView) findViewById(R.id.grid_view);
        imageGridAdapter = new ImageGridAdapter(this, selectMode, new ArrayList<String>(), new SelectionListener() {
            @Override
            public void onConfirm() {
                upload();
            }

            @Override
            public void onSelectionChanged(int count) {
                updateConfirmButton(count);
            }
        });
        gridView.setAdapter(imageGridAdapter);
        imageGridAdapter.setImages(selectedImages);
        ((ImageView) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        // Starts the label at 0/9 before the adapter reports any selection.
        updateConfirmButton(0);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });

        if (selectMode == 3) {
            imageGridAdapter.setOnAddClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Counts the adapter's selected images, not the selectedImages field, and the
                    // picker opens whenever that count is not 9.
                    int num = imageGridAdapter.getSelectedImages().size();
                    if (num == 9) {
                        Toast.makeText(ChooseImagesActivity.this.getApplicationContext(),
                                getString(R.string.selected_image_max), Toast.LENGTH_SHORT).show();
                    } else {
                        openImagePicker();
                    }
                }
            });
        }
    }

    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 0);
    }

    private void updateConfirmButton(int currentSelected) {
        int margin = RainbowUtil.dpToPx(this, 8);
        // Example: a count of 3 fills the confirm_with_count format with "3/9".
        String text = String.format(getString(R.string.confirm_with_count), currentSelected + "/9");
        // Layout parameters are rebuilt on every update: 80 by 32 dp, aligned to the parent's
        // right and end edges, with 8 dp margins on every side.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RainbowUtil.dpToPx(this, 80), RainbowUtil.dpToPx(this, 32));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.setMargins(margin, margin, margin, margin);
        confirmButton.setLayoutParams(params);
        confirmButton.setText(text);
    }

    private void upload() {
        // Reads the selection from the adapter, and this local hides the field of the same name.
        ArrayList<String> selectedImages = imageGridAdapter.getSelectedImages();
        if (selectedImages.size() == 0) {
            Toast.makeText(this, getString(R.string.selected_image_empty), Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<String> path = buildUploadPaths(selectedImages);
            // The "1" argument and bizInfo are passed along unchanged with the encoded images.
            OcrUploader.getInstance().uploadFileBatch(ChooseImagesActivity.this, url, path, "1", bizInfo, new ResultCallback() {
                @Override
                public void onSuccess(int code, String result) {
                    Toast.makeText(ChooseImagesActivity.this.getApplicationContext(),
                            getString(R.string.upload_photo_success), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();

                    if (selectMode == 2) {
                        // Mode 2 reports as take-photos and mode 3 as choose-images. Success uses code 0 and
                        // failure uses code 1.
                        OcrActivityLauncher.getInstance().sendTakePhotosResult(getApplicationContext(), 0, result);
                    } else if (selectMode == 3) {
                        OcrActivityLauncher.getInstance().sendChooseImagesResult(getApplicationContext(), 0, result);
                    }
                    // 上传成功接收的结果
                    // response返回的数据是String 类型
                    finish();
                }

                @Override
                public void onFailure(int code, String result) {
                    // 上传失败接收的结果
                    // response返回的数据是String 类型
                    Log.i("ChooseImagesActivity", "fail response: " + result);
                    progressDialog.dismiss();
                    Toast.makeText(ChooseImagesActivity.this.getApplicationContext(),
                            getString(R.string.upload_photo_fail), Toast.LENGTH_SHORT).show();

                    if (selectMode == 2) {
                        OcrActivityLauncher.getInstance().sendTakePhotosResult(getApplicationContext(), 1, result);
                    } else if (selectMode == 3) {
                        OcrActivityLauncher.getInstance().sendChooseImagesResult(getApplicationContext(), 1, result);
                    }
                    finish();
                }
            });
            // The dialog is shown once the request has been started, and both callbacks dismiss it
            // before finishing.
            progressDialog = ProgressDialog.show(ChooseImagesActivity.this, "", getString(R.string.uploading), true);
        }
    }

    /**
     * Maps each path through ImageFileUtils.encodeToBase64, keeping order and count.
     */
    private ArrayList<String> buildUploadPaths(ArrayList<String> selectedImages) {
        ArrayList<String> path = new ArrayList<>();
        for (int i = 0; i < selectedImages.size(); i++) {
            String imagePath = selectedImages.get(i);
            String image = ImageFileUtils.encodeToBase64(imagePath);
            path.add(image);
        }
        return path;
    }

    private void addImageFromUri(Uri uri) {
        try {
            // Decodes with the screen width in pixels as the width argument, and a null bitmap
            // counts as a failed pick.
            Bitmap bitmap = ImageFileUtils.decodeUri(ChooseImagesActivity.this, ScreenUtil.getDisplayMetrics2(this).widthPixels, uri);
            if (bitmap == null) {
                ToastUtil.show(this, R.string.select_image_fail);
            } else {
                // The decoded bitmap is saved to a temporary file and compressed with rate in
                // landscape mode into the path that is kept, and the temporary file is deleted
                // afterwards.
                String tmpFile = ImageFileUtils.createImageFile("/photo");
                PhotoHelper.getInstance().saveBitmap(bitmap, tmpFile);
                String filePath = ImageFileUtils.compressImageScaled(this, tmpFile, 0, rate, Constant.MODE_LANDSCAPE);
                // The path goes into both selectedImages and the adapter, so the grid shows the
                // new image.
                selectedImages.add(filePath);
                imageGridAdapter.addImage(filePath);
                ImageFileUtils.deleteFile(tmpFile);
            }
        } catch (Exception e) {
            // Any exception along the way shows the user the same toast as an image that could not
            // be decoded.
            e.printStackTrace();
            ToastUtil.show(this, R.string.select_image_fail);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 is the picker started by openImagePicker, and a result without a data Uri adds
        // nothing.
        if (requestCode == 0) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                addImageFromUri(uri);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
