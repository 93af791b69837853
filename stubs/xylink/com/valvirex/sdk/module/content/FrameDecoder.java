package com.valvirex.sdk.module.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for the XYLink SDK's content frame decoder: takes a frame whose slices are all present
 * (addFrame) and decodes them into a rows x cols grid of bitmaps (decode, getBitmaps).
 */
public class FrameDecoder {

    private ContentFrame frame;
    private Bitmap[][] bitmaps = new Bitmap[0][0];

    /** Accepts the frame only when every slice its metadata names is there. */
    public boolean addFrame(ContentFrame frame) {
        if (frame == null || !frame.isValid()) {
            return false;
        }
        ContentFrameMetadata metadata = frame.getMetadata().getMetadata();
        for (int r = 0; r < metadata.getRows(); r++) {
            for (int c = 0; c < metadata.getCols(); c++) {
                if (!frame.getSlices().containsKey(ContentFrameMetadata.sliceName(r, c))) {
                    return false;
                }
            }
        }
        this.frame = frame;
        return true;
    }

    /** Decodes the accepted frame's slices; false when any slice is not a readable image. */
    public boolean decode() {
        if (frame == null) {
            return false;
        }
        ContentFrameMetadata metadata = frame.getMetadata().getMetadata();
        Bitmap[][] grid = new Bitmap[metadata.getRows()][metadata.getCols()];
        for (int r = 0; r < grid.length; r++) {
            for (int c = 0; c < grid[r].length; c++) {
                byte[] data = frame.getSlices().get(ContentFrameMetadata.sliceName(r, c));
                grid[r][c] = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (grid[r][c] == null) {
                    return false;
                }
            }
        }
        bitmaps = grid;
        return true;
    }

    public Bitmap[][] getBitmaps() {
        return bitmaps;
    }
}
