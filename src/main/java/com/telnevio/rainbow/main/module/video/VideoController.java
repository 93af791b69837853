package com.telnevio.rainbow.main.module.video;

import android.content.Context;
import android.widget.MediaController;

import com.telnevio.rainbow.common.model.FileItem;

/**
 * Playback controls (play/pause, seek bar, times) of the VideoPlayer for one file. The file's name
 * is the title under which the player keeps its play position.
 */
public class VideoController extends MediaController {

    private FileItem fileItem;

    public VideoController(Context context, FileItem fileItem) {
        super(context);
        this.fileItem = fileItem;
    }

    public String getTitle() {
        return fileItem.name;
    }
}
