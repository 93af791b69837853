package com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.sdk.otf.VideoInfo;
import com.telnevio.rainbow.browser.Resources2;

import java.util.ArrayList;
import java.util.List;

/**
 * The call screen's video area: one cell for the local camera and one for each remote video
 * source the SDK lists (setLayoutInfo). One cell fills the view (the background cell), the others
 * are thumbnails in a row along the bottom. By default a remote cell is the background and the
 * local cell a thumbnail; setLocalFullScreen swaps that. Tapping a thumbnail moves it to the
 * background (for a remote cell the SDK is asked to force that layout position);
 * moveThumbCellsToOriginal puts the cells back in their first places. Tapping the background cell
 * and long-pressing any cell go to the listeners set by the screen. A cell shows the name and
 * the state of its source; the pictures are drawn by the SDK's renderer.
 */
public class VideoGroupView extends ViewGroup {

    private static final String LOCAL_SOURCE_ID = "LocalPreviewID";
    private static final String STATE_RECEIVED = "kLayoutStateReceived";
    private static final int THUMB_COUNT_PER_ROW = 4;

    /** Told which source now fills the view. */
    public interface BGCellLayoutInfoListener {
        void onChanged(VideoInfo videoInfo);
    }

    /** Told of a layout position chosen on screen and of local mute changes. */
    public interface ForceLayoutListener {
        void setForceLayout(int position);

        void notificationMute(boolean isAudioMuted, boolean isVideoMuted);

        void notificationLockPeople(boolean isShow, boolean isViewLock, boolean isAudioLock);
    }

    private VideoCell localCell;
    private final List<VideoCell> remoteCells = new ArrayList<>();
    private VideoCell backgroundCell;
    /** True while the background cell was chosen by a tap and not by the default rule. */
    private boolean backgroundChosen;

    private boolean localFullScreen;
    private boolean onHold;
    private boolean audioOnly;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private String localVideoMutedText;

    private OnClickListener frameCellClickListener;
    private OnLongClickListener frameCellLongClickListener;
    private BGCellLayoutInfoListener bgCellLayoutInfoListener;
    private ForceLayoutListener forceLayoutListener;

    public VideoGroupView(Context context) {
        super(context);
        setChildrenDrawingOrderEnabled(true);
    }

    public VideoGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    public VideoGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Creates the local cell; the local source is the only cell until remote sources arrive.
     */
    public void init() {
        if (localCell == null) {
            VideoInfo info = new VideoInfo();
            info.setDataSourceID(LOCAL_SOURCE_ID);
            info.setLayoutVideoState(STATE_RECEIVED);
            localCell = new VideoCell(getContext(), true);
            localCell.setInfo(info);
            addView(localCell);
        }
        updateBackground(false);
    }

    public void setLocalLayoutInfo(VideoInfo videoInfo) {
        localCell.setInfo(videoInfo);
        if (backgroundCell == localCell) {
            notifyBackgroundChanged();
        }
    }

    /**
     * Shows the remote sources in the given order; cells are kept for sources that stay (same data
     * source id). A background cell chosen by a tap stays while its source is listed.
     */
    public void setLayoutInfo(List<VideoInfo> videoInfos, boolean localFullScreen, boolean onHold) {
        List<VideoCell> cells = new ArrayList<>();
        for (VideoInfo info : videoInfos) {
            VideoCell cell = findRemoteCell(info.getDataSourceID());
            if (cell == null) {
                cell = new VideoCell(getContext(), false);
                addView(cell);
            }
            cell.setInfo(info);
            cells.add(cell);
        }
        for (VideoCell old : remoteCells) {
            if (!cells.contains(old)) {
                removeView(old);
            }
        }
        remoteCells.clear();
        remoteCells.addAll(cells);
        if (backgroundChosen && backgroundCell != localCell && !remoteCells.contains(backgroundCell)) {
            backgroundChosen = false;
        }
        this.onHold = onHold;
        this.localFullScreen = localFullScreen;
        updateBackground(true);
    }

    public void setLocalFullScreen(boolean localFullScreen, boolean notify) {
        this.localFullScreen = localFullScreen;
        backgroundChosen = false;
        updateBackground(notify);
    }

    public void setOnHoldMode(boolean onHold) {
        this.onHold = onHold;
        refreshCells();
    }

    /**
     * Audio-only calls show no video, so only the background cell stays on screen.
     */
    public void setAudioOnlyMode(boolean audioOnly) {
        this.audioOnly = audioOnly;
        requestLayout();
        refreshCells();
    }

    public void setMuteLocalAudio(boolean muted) {
        localAudioMuted = muted;
        refreshCells();
        if (forceLayoutListener != null) {
            forceLayoutListener.notificationMute(localAudioMuted, localVideoMuted);
        }
    }

    /**
     * text is shown over the local cell while its video is muted.
     */
    public void setMuteLocalVideo(boolean muted, String text) {
        localVideoMuted = muted;
        localVideoMutedText = text;
        refreshCells();
        if (forceLayoutListener != null) {
            forceLayoutListener.notificationMute(localAudioMuted, localVideoMuted);
        }
    }

    /**
     * Gives the background back to the default cell, so every thumbnail is in its first place.
     */
    public void moveThumbCellsToOriginal() {
        backgroundChosen = false;
        updateBackground(true);
    }

    public void setFrameCellClickListener(OnClickListener listener) {
        frameCellClickListener = listener;
    }

    public void setFrameCellLongClickListener(OnLongClickListener listener) {
        frameCellLongClickListener = listener;
    }

    public void setBGCellLayoutInfoListener(BGCellLayoutInfoListener listener) {
        bgCellLayoutInfoListener = listener;
    }

    public void setForceLayoutListener(ForceLayoutListener listener) {
        forceLayoutListener = listener;
    }

    /**
     * Drops every cell and listener; the view shows nothing afterwards.
     */
    public void destroy() {
        removeAllViews();
        remoteCells.clear();
        localCell = null;
        backgroundCell = null;
        frameCellClickListener = null;
        frameCellLongClickListener = null;
        bgCellLayoutInfoListener = null;
        forceLayoutListener = null;
    }

    private VideoCell findRemoteCell(String dataSourceId) {
        for (VideoCell cell : remoteCells) {
            String id = cell.info.getDataSourceID();
            if (id != null && id.equals(dataSourceId)) {
                return cell;
            }
        }
        return null;
    }

    /**
     * The default background is the local cell when local full screen is on or no remote source
     * is there, else the first remote source.
     */
    private void updateBackground(boolean notify) {
        if (localCell == null) {
            return;
        }
        VideoCell previous = backgroundCell;
        if (!backgroundChosen) {
            backgroundCell = localFullScreen || remoteCells.isEmpty() ? localCell : remoteCells.get(0);
        }
        requestLayout();
        refreshCells();
        if (notify && previous != backgroundCell) {
            notifyBackgroundChanged();
        }
    }

    private void notifyBackgroundChanged() {
        if (bgCellLayoutInfoListener != null && backgroundCell != null) {
            bgCellLayoutInfoListener.onChanged(backgroundCell.info);
        }
    }

    private void onCellClick(VideoCell cell) {
        if (cell == backgroundCell) {
            if (frameCellClickListener != null) {
                frameCellClickListener.onClick(cell);
            }
            return;
        }
        backgroundCell = cell;
        backgroundChosen = true;
        requestLayout();
        refreshCells();
        notifyBackgroundChanged();
        int position = remoteCells.indexOf(cell);
        if (position >= 0 && forceLayoutListener != null) {
            forceLayoutListener.setForceLayout(position);
        }
    }

    private List<VideoCell> thumbCells() {
        List<VideoCell> thumbs = new ArrayList<>();
        if (localCell != null && localCell != backgroundCell) {
            thumbs.add(localCell);
        }
        for (VideoCell cell : remoteCells) {
            if (cell != backgroundCell) {
                thumbs.add(cell);
            }
        }
        return thumbs;
    }

    private void refreshCells() {
        for (int i = 0; i < getChildCount(); i++) {
            ((VideoCell) getChildAt(i)).refresh();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int thumbWidth = width / THUMB_COUNT_PER_ROW;
        int thumbHeight = thumbWidth * 3 / 4;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == backgroundCell) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(thumbWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(thumbHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (backgroundCell != null) {
            backgroundCell.setVisibility(VISIBLE);
            backgroundCell.layout(0, 0, width, height);
        }
        // Thumbnails fill the bottom row from the left; those beyond one row are not shown.
        int thumbWidth = width / THUMB_COUNT_PER_ROW;
        int thumbHeight = thumbWidth * 3 / 4;
        List<VideoCell> thumbs = thumbCells();
        for (int i = 0; i < thumbs.size(); i++) {
            VideoCell cell = thumbs.get(i);
            if (audioOnly || i >= THUMB_COUNT_PER_ROW) {
                cell.setVisibility(GONE);
                continue;
            }
            cell.setVisibility(VISIBLE);
            int left = i * thumbWidth;
            cell.layout(left, height - thumbHeight, left + thumbWidth, height);
        }
    }

    /**
     * The background cell is drawn first, under the thumbnails (and so is the last to get touches).
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        int background = backgroundCell == null ? -1 : indexOfChild(backgroundCell);
        if (background < 0) {
            return drawingPosition;
        }
        if (drawingPosition == 0) {
            return background;
        }
        return drawingPosition <= background ? drawingPosition - 1 : drawingPosition;
    }

    /**
     * One video source: its name at the bottom, its state (or the local video-muted text) in the
     * middle and, for the local cell, a muted-microphone mark.
     */
    private class VideoCell extends FrameLayout {

        private final boolean local;
        private final TextView nameView;
        private final TextView stateView;
        private final ImageView micView;
        private VideoInfo info = new VideoInfo();

        VideoCell(Context context, boolean local) {
            super(context);
            this.local = local;
            setBackgroundColor(Color.DKGRAY);
            nameView = new TextView(context);
            nameView.setTextColor(Color.WHITE);
            addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.START));
            stateView = new TextView(context);
            stateView.setTextColor(Color.WHITE);
            addView(stateView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            micView = new ImageView(context);
            micView.setImageResource(Resources2.DrawableRes.yzlbrowser_xylink_bottom_mute_mic_muted);
            addView(micView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCellClick(VideoCell.this);
                }
            });
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return frameCellLongClickListener != null && frameCellLongClickListener.onLongClick(v);
                }
            });
        }

        void setInfo(VideoInfo info) {
            this.info = info;
            refresh();
        }

        void refresh() {
            nameView.setText(info.getRemoteName());
            String state = null;
            if (local && localVideoMuted) {
                state = localVideoMutedText;
            } else if (info.getLayoutVideoState() != null && !STATE_RECEIVED.equals(info.getLayoutVideoState())) {
                state = info.getLayoutVideoState();
            }
            stateView.setText(state);
            stateView.setVisibility(state == null ? GONE : VISIBLE);
            micView.setVisibility(local && localAudioMuted ? VISIBLE : GONE);
            setAlpha(onHold ? 0.5f : 1f);
        }
    }
}
