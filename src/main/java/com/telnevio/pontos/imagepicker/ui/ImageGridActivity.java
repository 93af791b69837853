/*
 * Runs the grid on top of the shared ImagePickerManager singleton, which holds the folders, the
 * current folder index and the selection. The activity fills the manager, listens to it for
 * selection changes, and resets it on destroy unless this is a camera review. Pictures come from a
 * MediaStore query after storage permission is granted, or from paths passed in. Both routes end
 * in showImages, which also stores the list used for preview positions. Taps, the OK button and
 * camera or crop results all end in deliver, which hands the paths back and closes the screen.
 */
package com.telnevio.pontos.imagepicker.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.ImagePickerAdapter;
import android.support.v7.ImagePickerManager;
import android.support.v7.PhotoPagerAdapter2;
import android.support.v7.ToastUtil;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.telnevio.pontos.imagepicker.model.ImageFolder;
import com.telnevio.pontos.imagepicker.model.ImageItem;
import com.telnevio.rainbow.main.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * Picture grid of the image picker. Opened by the picker service, it lists the device's pictures
 * (newest first) behind a camera tile; opened by ImageCameraActivity ("from_camera"), it lists the
 * photos just taken. "is_multiple" allows up to the manager's maximum, otherwise a tap picks one
 * picture ("crop" then cuts it square first); "show_camera" false leaves out the camera tile;
 * "take_photo" opens the camera at once. The chosen
 * paths go back as ImageCameraActivity delivers its own: to the camera screen as a result, or as
 * the local broadcast "extra_result_items" with the list under "image_path".
 */
public class ImageGridActivity extends ImageBaseActivity implements View.OnClickListener,
        ImagePickerManager.OnSelectionChangedListener {

    /**
     * onActivityResult tells results apart by their extras; it reads the request code only when
     * data is null.
     */
    private static final int REQUEST_CAMERA = 1005;
    private static final int REQUEST_CROP = 1007;

    /**
     * fromCamera picks how deliver answers and whether onDestroy resets the shared manager.
     */
    private boolean fromCamera;
    private boolean multiSelect;
    private boolean crop;

    private ImagePickerManager imageManager;
    private ImagePickerAdapter adapter;
    private Button okButton;
    private ViewPager previewPager;
    /**
     * The list last shown. It starts empty, so a tap before loading finds index -1, which
     * showPreview turns into 0.
     */
    private ArrayList<ImageItem> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_activity_grid);

        fromCamera = getIntent().getBooleanExtra("from_camera", false);
        // Photos reviewed from the camera screen are always a multiple choice.
        multiSelect = fromCamera || getIntent().getBooleanExtra("is_multiple", false);
        crop = getIntent().getBooleanExtra("crop", false);

        imageManager = ImagePickerManager.getInstance();
        imageManager.setSelectedImages(null);
        // Removed again in onDestroy. Each selection change then refreshes the OK button text.
        imageManager.addListener(this);

        findViewById(R.id.imageview_back).setOnClickListener(this);
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        // The OK button and footer bar exist only in multiple choice; single choice answers on
        // tap.
        okButton.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_preview).setOnClickListener(this);
        findViewById(R.id.footer_bar).setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        previewPager = (ViewPager) findViewById(R.id.viewpager);

        GridView gridView = (GridView) findViewById(R.id.grid_view);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The same column count ImagePickerAdapter sizes its cells for.
        gridView.setNumColumns(Math.max(3, metrics.widthPixels / metrics.densityDpi));
        boolean showCamera = !fromCamera && getIntent().getBooleanExtra("show_camera", true);
        // The adapter starts with no images; showImages gives it the current folder's list later.
        adapter = new ImagePickerAdapter(this, null, showCamera, multiSelect);
        adapter.setOnImageClickListener(new ImagePickerAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(View item, ImageItem imageItem, int position) {
                onImageClicked(imageItem);
            }
        });
        gridView.setAdapter(adapter);
        // Shows the counts before anything is loaded.
        updateOkButton();

        if (fromCamera) {
            ArrayList<ImageItem> photos = new ArrayList<>();
            for (String path : getIntent().getStringArrayListExtra("extra_result_items_take_photo")) {
                ImageItem item = toImageItem(path);
                photos.add(item);
                // Each photo's index in this list is also its grid position, since the list is
                // shown in this order.
                imageManager.selectImage(photos.size() - 1, item, true, false);
            }
            showImages(photos);
        } else {
            // loadImages runs only after a grant; a denial shows a toast and closes the grid.
            new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean granted) {
                    if (granted) {
                        loadImages();
                    } else {
                        ToastUtil.show(ImageGridActivity.this, R.string.imagepicker_permission_not_required);
                        finish();
                    }
                }
            });
            // Not tied to the permission answer: the camera is opened in onCreate either way.
            if (getIntent().getBooleanExtra("take_photo", false)) {
                openCamera();
            }
        }
    }

    @Override
    protected void onDestroy() {
        imageManager.removeListener(this);
        // A review opened from the camera sits on top of the picker's own grid, which keeps the
        // shared state.
        if (!fromCamera) {
            imageManager.reset();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open preview; only a second back leaves the screen.
        if (previewPager.getVisibility() == View.VISIBLE) {
            previewPager.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imageview_back) {
            onBackPressed();
        } else if (id == R.id.btn_ok) {
            // With nothing selected, OK and preview do nothing.
            if (imageManager.getSelectedCount() > 0) {
                deliver(selectedPaths());
            }
        } else if (id == R.id.btn_preview) {
            if (imageManager.getSelectedCount() > 0) {
                // A copy, so the pager keeps its own list while the selection changes.
                showPreview(new ArrayList<>(imageManager.getSelectedImages()), 0);
            }
        }
    }

    @Override
    public void onSelectionChanged(int position, ImageItem result, boolean selected) {
        updateOkButton();
    }

    private void updateOkButton() {
        // The button reads the selected count against the manager's maximum.
        okButton.setText(getString(R.string.imagepicker_select_complete, imageManager.getSelectedCount(), imageManager.getMaxCount()));
    }

    /**
     * Single choice: the tapped picture is the answer (cut square first when asked). Multiple
     * choice: the tap shows the picture large; its box chooses it.
     */
    private void onImageClicked(ImageItem imageItem) {
        if (!multiSelect) {
            if (crop) {
                Intent intent = new Intent(this, ImageCropActivity.class);
                intent.putExtra("extra_crop_image", imageItem.path);
                // The cut picture returns through onActivityResult under "extra_crop_image".
                startActivityForResult(intent, REQUEST_CROP);
            } else {
                ArrayList<String> paths = new ArrayList<>();
                paths.add(imageItem.path);
                deliver(paths);
            }
        } else {
            // Preview positions come from the shown list, so a picture not in it gives -1.
            showPreview(images, images.indexOf(imageItem));
        }
    }

    private void showPreview(ArrayList<ImageItem> images, int position) {
        // A new pager adapter for each preview; tapping a page hides the pager.
        PhotoPagerAdapter2 pagerAdapter = new PhotoPagerAdapter2(this, images);
        pagerAdapter.setOnViewTapListener(new PhotoPagerAdapter2.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                previewPager.setVisibility(View.GONE);
            }
        });
        previewPager.setAdapter(pagerAdapter);
        // Clamps -1 from a failed indexOf to the first page.
        previewPager.setCurrentItem(Math.max(position, 0));
        previewPager.setVisibility(View.VISIBLE);
    }

    private void openCamera() {
        Intent intent = new Intent(this, ImageCameraActivity.class);
        intent.putExtra("from_grid", true);
        intent.putExtra("is_multiple", multiSelect);
        // The camera's answer arrives in onActivityResult; leaving it without data is handled
        // there.
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * The device's pictures, newest first: one folder with all of them, then one per directory.
     */
    private void loadImages() {
        // The "all" folder always comes first in the folder list and holds every readable picture.
        ImageFolder all = new ImageFolder();
        all.name = getString(R.string.imagepicker_all_images);
        all.path = "/";
        all.images = new ArrayList<>();
        // Insertion order is kept, so with newest-first rows the folder holding the newest picture
        // comes first, and each folder's cover is its newest picture.
        Map<String, ImageFolder> folders = new LinkedHashMap<>();
        // The order here fixes the column indexes 0 to 7 read below; reordering one breaks the
        // reads.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves only the empty "all" folder, with a null cover.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ImageItem item = new ImageItem();
                    item.id = cursor.getLong(0);
                    item.path = cursor.getString(1);
                    item.displayName = cursor.getString(2);
                    item.dateAdded = cursor.getLong(3);
                    item.width = cursor.getInt(4);
                    item.height = cursor.getInt(5);
                    item.mimeType = cursor.getString(6);
                    item.bucketName = cursor.getString(7);
                    // Rows with no path or a missing file are skipped, so neither "all" nor any
                    // folder lists them.
                    if (item.path == null || !new File(item.path).exists()) {
                        continue;
                    }
                    all.images.add(item);
                    // The parent directory is the folder key: "/sdcard/DCIM/Camera/a.jpg" gives
                    // key "/sdcard/DCIM/Camera" and name "Camera".
                    String dir = new File(item.path).getParent();
                    ImageFolder folder = folders.get(dir);
                    if (folder == null) {
                        folder = new ImageFolder();
                        folder.path = dir;
                        folder.name = new File(dir).getName();
                        folder.cover = item;
                        folder.images = new ArrayList<>();
                        folders.put(dir, folder);
                    }
                    folder.images.add(item);
                }
            } finally {
                // Closed in finally, so a failed read still releases the cursor.
                cursor.close();
            }
        }
        all.cover = all.images.isEmpty() ? null : all.images.get(0);
        ArrayList<ImageFolder> list = new ArrayList<>();
        list.add(all);
        list.addAll(folders.values());
        showImages(all.images, list);
    }

    /**
     * Wraps the given photos in a single "all" folder for the camera review.
     */
    private void showImages(ArrayList<ImageItem> images) {
        ImageFolder folder = new ImageFolder();
        folder.name = getString(R.string.imagepicker_all_images);
        folder.path = "/";
        folder.images = images;
        folder.cover = images.isEmpty() ? null : images.get(0);
        ArrayList<ImageFolder> list = new ArrayList<>();
        list.add(folder);
        showImages(images, list);
    }

    private void showImages(ArrayList<ImageItem> images, ArrayList<ImageFolder> folders) {
        // Stored first so preview positions match what the grid shows.
        this.images = images;
        imageManager.setFolders(folders);
        // Index 0 selects the first folder, and the adapter takes its images from the manager
        // rather than from the argument.
        imageManager.setCurrentIndex(0);
        adapter.setImages(imageManager.getCurrentFolderImages());
        updateOkButton();
    }

    /**
     * Paths follow the order in which the manager returns the selected images.
     */
    private ArrayList<String> selectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (ImageItem item : imageManager.getSelectedImages()) {
            paths.add(item.path);
        }
        return paths;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            // The camera was left without a photo: a picker that was only a way to the camera ends.
            if (requestCode == REQUEST_CAMERA && getIntent().getBooleanExtra("take_photo", false)) {
                finish();
            }
            return;
        }
        ArrayList<String> paths = null;
        // The extras are checked in this order and the first one present wins.
        if (data.getSerializableExtra("extra_crop_image") != null) {
            // Cut from the camera (result 1007) or from this grid (RESULT_OK)
            paths = (ArrayList<String>) data.getSerializableExtra("extra_crop_image");
        } else if (data.getSerializableExtra("extra_result_items") != null) {
            // Chosen on the camera screen's review of its photos
            paths = (ArrayList<String>) data.getSerializableExtra("extra_result_items");
        } else if (data.getSerializableExtra("extra_result_items_take_photo") != null) {
            // Taken in multiple-choice mode: added to what is chosen here
            paths = selectedPaths();
            // Taken photos are appended after the current selection: 2 chosen plus 1 taken gives 3
            // paths, in that order.
            paths.addAll((ArrayList<String>) data.getSerializableExtra("extra_result_items_take_photo"));
        }
        // An empty list or unknown extras deliver nothing, and the grid stays open.
        if (paths != null && !paths.isEmpty()) {
            deliver(paths);
        }
    }

    private void deliver(ArrayList<String> paths) {
        Intent intent = new Intent();
        // A camera review answers its caller directly; otherwise the picker's listeners get the
        // local broadcast.
        if (fromCamera) {
            intent.putExtra("extra_result_items", paths);
            setResult(Activity.RESULT_OK, intent);
        } else {
            intent.setAction("extra_result_items");
            intent.putExtra("image_path", paths);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        // Every delivery closes the grid, and onDestroy then resets the shared manager unless this
        // was a camera review.
        finish();
    }

    /**
     * Camera photos have no MediaStore row, so id, width, height and bucket keep their defaults.
     * The MIME type is always image/jpeg.
     */
    private static ImageItem toImageItem(String path) {
        ImageItem item = new ImageItem();
        File file = new File(path);
        item.path = path;
        item.displayName = file.getName();
        // lastModified is in milliseconds, so 5,500 ms gives 5 s; a missing file gives 0.
        item.dateAdded = file.lastModified() / 1000;
        item.mimeType = "image/jpeg";
        return item;
    }
}
