/*
 * Plays a video file passed as JSON in the "file_item" extra, using a VideoPlayer with a
 * VideoController built from the same item. When the player reports an error, showFallback
 * releases playback, hides the player and shows the file's icon and name, with an optional button
 * that opens the file in another app. Pausing, resuming and releasing go through the object
 * returned by VideoPlayerManager.getInstance(), driven by the activity lifecycle callbacks.
 */
package com.telnevio.rainbow.main.features.filemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnevio.rainbow.common.base.BaseActivity;
import com.telnevio.rainbow.common.model.FileItem;
import com.telnevio.rainbow.common.util.ToastUtil;
import com.telnevio.rainbow.common.view.toolsbar.ToolsBar;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.module.video.VideoController;
import com.telnevio.rainbow.main.module.video.VideoPlayer;
import com.telnevio.rainbow.main.module.video.VideoPlayerManager;

public class VideoPreviewActivity extends BaseActivity {

    private FileItem fileItem;
    private VideoPlayer videoPlayer;
    private ToolsBar toolbar;
    private LinearLayout noticeLayout;
    private ImageView avatar;
    private TextView nameView;
    private Button openIntentButton;
    private Intent intent;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_video_preview);
        // Parses the file item; the title and the player setup below both check it for null, so a
        // missing extra leaves an untitled screen with no player.
        applyFontTheme();

        toolbar = (ToolsBar) this.findViewById(R.id.toolbar);
        if (null != fileItem) {
            toolbar.setTitle(fileItem.name);
        }
        videoPlayer = (VideoPlayer) this.findViewById(R.id.video_player);
        noticeLayout = (LinearLayout) this.findViewById(R.id.notice_layout);
        avatar = (ImageView) this.findViewById(R.id.avatar);
        nameView = (TextView) this.findViewById(R.id.name);
        openIntentButton = (Button) this.findViewById(R.id.open_intent);
        context = this;
        openIntentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Starts the intent built in showFallback; if no app can handle it, a toast is
                    // shown instead.
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showToast(context, getString(R.string.file_can_not_find_another_application));
                }
            }
        });
        setupPlayer();
    }

    private void applyFontTheme() {
        String fileItemString = this.getIntent().getStringExtra("file_item");
        fileItem = new Gson().fromJson(fileItemString, FileItem.class);
    }

    private void setupPlayer() {
        if (null != fileItem) {
            videoPlayer.setUp(fileItem.path);

            VideoController decodeTask = new VideoController(this, fileItem);
            // This error listener is the only route to the fallback view.
            videoPlayer.setController(decodeTask, new VideoPlayer.OnErrorListener() {
                @Override
                public void onError() {
                    showFallback();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Releases playback before the base class tears the activity down.
        VideoPlayerManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Resumes playback before the base class runs, while onPause pauses after it.
        VideoPlayerManager.getInstance().resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoPlayerManager.getInstance().pause();
    }

    private void showFallback() {
        // Releases the player first so no playback continues behind the notice.
        VideoPlayerManager.getInstance().release();
        videoPlayer.setVisibility(View.GONE);

        noticeLayout.setVisibility(View.VISIBLE);
        avatar.setImageResource(fileItem.avatar);
        nameView.setText(fileItem.name);
        // The open button is only made visible when FileOpener returns an intent.
        intent = com.telnevio.rainbow.main.features.filemanager.FileOpener.getOpenIntent(fileItem.path);
        if ( null != intent ) {
            openIntentButton.setVisibility(View.VISIBLE);
        }
    }
}
