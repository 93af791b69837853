/*
 * Full-screen zoomable preview of one image passed as the url extra, which may be a network
 * address or an inline data URI. Glide loads it fit-centered into a PhotoView, a PhotoViewAttacher
 * adds zoom and pan, and a single tap closes the screen with a fade-out transition.
 */
package com.telnevio.rainbow.main.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnevio.rainbow.main.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

         String url = getIntent().getStringExtra("url");

        PhotoView photoView = (PhotoView) findViewById(R.id.photoView);

        if (url.startsWith("data:")) {
            // Everything after the first comma is taken as the Base64 payload; the header before
            // it is dropped and Glide receives the decoded bytes.
            int pos = url.indexOf(",");
            byte[] data = url.substring(pos + 1).getBytes();
            byte[] data2 = Base64.decode(data, Base64.DEFAULT);
            Glide.with(this).load(data2).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().into(photoView);

        } else {
            Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().into(photoView);
        }


        PhotoViewAttacher attacher = new PhotoViewAttacher(photoView);
        attacher.update();

        attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                onBackPressed();
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so it replaces the default exit animation, also when a tap triggers
        // the close.
        overridePendingTransition(R.anim.hold,R.anim.fade_out);
    }
}
