/*
 * Asks the device's camera app to write one photo into a file named from contentType and the
 * current time, handing it a FileProvider URI with write permission. When the camera reports
 * success and the file exists, the activity returns that file's path in a one-item "files" list,
 * together with contentType. The photo's path is kept in the saved state, so a recreated activity
 * can still find the file.
 */
package com.telnevio.takepicture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * Takes one card photo with the camera app. Extras in: outputDirPath (folder for the photo) and
 * contentType ("IDCardFront", "IDCardBack", "bankCard"). On success the result carries "files"
 * (the photo's path in a list) and contentType as given.
 */
public class CameraActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;

    private String contentType;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentType = getIntent().getStringExtra("contentType");
        // A saved path means the camera was already launched before recreation, so only the path
        // is restored; going on would start a second capture.
        if (savedInstanceState != null && savedInstanceState.getString("photo") != null) {
            photo = new File(savedInstanceState.getString("photo"));
            return;
        }
        File dir = new File(getIntent().getStringExtra("outputDirPath"));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // For contentType "bankCard" the name is "bankCard_" followed by the milliseconds and
        // ".jpg", which keeps repeated shots from overwriting each other.
        photo = new File(dir, contentType + "_" + System.currentTimeMillis() + ".jpg");
        // getUriForFile throws if no provider with this authority covers the folder.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".file.provider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // When no installed app handles the capture intent, the caller gets RESULT_CANCELED with
        // no data.
        if (intent.resolveActivity(getPackageManager()) == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photo != null) {
            outState.putString("photo", photo.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            // isFile is checked as well, so an OK result that left no photo behind still counts as
            // cancelled.
            if (resultCode == RESULT_OK && photo.isFile()) {
                ArrayList<String> files = new ArrayList<>();
                files.add(photo.getAbsolutePath());
                Intent result = new Intent();
                result.putExtra("files", files);
                result.putExtra("contentType", contentType);
                setResult(RESULT_OK, result);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
