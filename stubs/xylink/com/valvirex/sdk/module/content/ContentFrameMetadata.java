package com.valvirex.sdk.module.content;

/**
 * Stand-in for the XYLink SDK's content frame metadata (the "data" of metadata.txt in a content
 * zip): the frame's sequence number and how its picture is cut into slices, rows x cols JPEG
 * entries named "row_col.jpg" (e.g. "0_1.jpg").
 */
public class ContentFrameMetadata {

    private long seq;
    private int rows;
    private int cols;

    public long getSeq() {
        return seq;
    }

    public int getRows() {
        return rows;
    }

    public int getCols() {
        return cols;
    }

    static String sliceName(int row, int col) {
        return row + "_" + col + ".jpg";
    }

    @Override
    public String toString() {
        return "ContentFrameMetadata{seq=" + seq + ", rows=" + rows + ", cols=" + cols + "}";
    }
}
