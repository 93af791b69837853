package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc:android-pdf-viewer): a small
 * working replacement that renders the pages with Android's own PdfRenderer. Pages are stacked
 * vertically at the view's width; only the pages on screen and their neighbours hold a bitmap.
 * Double tap (when enabled) toggles a 2x zoom that can be panned sideways.
 */
public class PDFView extends FrameLayout {

    private static final float ZOOM = 2f;

    private final PageScroller scroller;
    private final HorizontalScrollView panner;
    private final LinearLayout pages;
    private final GestureDetector gestures;

    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private int[][] pageSizes = new int[0][];
    private Bitmap[] bitmaps = new Bitmap[0];
    private int laidOutWidth;
    private float zoom = 1f;

    private boolean swipeEnabled = true;
    private boolean doubletapEnabled = true;
    private OnPageErrorListener onPageErrorListener;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new PageScroller(context);
        panner = new HorizontalScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        panner.addView(pages, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        scroller.addView(panner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!doubletapEnabled || renderer == null) {
                    return false;
                }
                toggleZoom(e.getX(), e.getY());
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestures.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (renderer != null && w != laidOutWidth) {
            post(new Runnable() {
                @Override
                public void run() {
                    layoutPages();
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    /**
     * The file is opened and every page is measured on the thread that calls Configurator.load.
     * AndroidPdfViewer instead decodes the document in a background task and calls back when it is
     * done.
     */
    private void load(File file, int defaultPage, OnErrorListener onError) {
        recycle();
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException e) {
            recycle();
            if (onError != null) {
                onError.onError(e);
            }
            return;
        }
        int count = renderer.getPageCount();
        pageSizes = new int[count][];
        bitmaps = new Bitmap[count];
        for (int i = 0; i < count; i++) {
            PdfRenderer.Page page = renderer.openPage(i);
            pageSizes[i] = new int[]{page.getWidth(), page.getHeight()};
            page.close();
            pages.addView(new ImageView(getContext()));
        }
        final int startPage = Math.max(0, Math.min(defaultPage, count - 1));
        post(new Runnable() {
            @Override
            public void run() {
                layoutPages();
                if (startPage < pages.getChildCount()) {
                    scroller.scrollTo(0, pages.getChildAt(startPage).getTop());
                }
            }
        });
    }

    /** Gives every page its height at the current width and zoom, then renders what is on screen. */
    private void layoutPages() {
        laidOutWidth = getWidth();
        if (renderer == null || laidOutWidth == 0) {
            return;
        }
        int width = (int) (laidOutWidth * zoom);
        for (int i = 0; i < pageSizes.length; i++) {
            int height = (int) ((long) width * pageSizes[i][1] / Math.max(1, pageSizes[i][0]));
            ImageView view = (ImageView) pages.getChildAt(i);
            view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            releasePage(i);
        }
        pages.post(new Runnable() {
            @Override
            public void run() {
                renderVisiblePages();
            }
        });
    }

    private void renderVisiblePages() {
        if (renderer == null || laidOutWidth == 0) {
            return;
        }
        int top = scroller.getScrollY();
        int bottom = top + scroller.getHeight();
        int first = -1;
        int last = -1;
        for (int i = 0; i < pages.getChildCount(); i++) {
            ImageView view = (ImageView) pages.getChildAt(i);
            if (view.getBottom() >= top && view.getTop() <= bottom) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        if (first < 0) {
            return;
        }
        // One page either side stays ready for scrolling; bitmaps further away are dropped.
        for (int i = 0; i < bitmaps.length; i++) {
            if (i >= first - 1 && i <= last + 1) {
                renderPage(i);
            } else {
                releasePage(i);
            }
        }
    }

    private void renderPage(int index) {
        if (bitmaps[index] != null) {
            return;
        }
        ImageView view = (ImageView) pages.getChildAt(index);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null || lp.width <= 0 || lp.height <= 0) {
            return;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(lp.width, lp.height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            PdfRenderer.Page page = renderer.openPage(index);
            try {
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            } finally {
                page.close();
            }
            bitmaps[index] = bitmap;
            view.setImageBitmap(bitmap);
        } catch (RuntimeException | OutOfMemoryError e) {
            if (onPageErrorListener != null) {
                onPageErrorListener.onPageError(index, e);
            }
        }
    }

    private void releasePage(int index) {
        if (bitmaps[index] != null) {
            ((ImageView) pages.getChildAt(index)).setImageBitmap(null);
            bitmaps[index].recycle();
            bitmaps[index] = null;
        }
    }

    /**
     * Double tap here only switches between 1x and 2x, and pinching does nothing. AndroidPdfViewer
     * steps a double tap through its minimum, middle and maximum zoom, and it also zooms on a
     * pinch gesture.
     */
    private void toggleZoom(float x, float y) {
        float oldZoom = zoom;
        zoom = zoom == 1f ? ZOOM : 1f;
        final int targetX = (int) ((panner.getScrollX() + x) * zoom / oldZoom - x);
        final int targetY = (int) ((scroller.getScrollY() + y) * zoom / oldZoom - y);
        layoutPages();
        post(new Runnable() {
            @Override
            public void run() {
                panner.scrollTo(Math.max(0, targetX), 0);
                scroller.scrollTo(0, Math.max(0, targetY));
            }
        });
    }

    private void recycle() {
        for (int i = 0; i < bitmaps.length; i++) {
            releasePage(i);
        }
        pages.removeAllViews();
        bitmaps = new Bitmap[0];
        pageSizes = new int[0][];
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
            descriptor = null;
        }
    }

    /** The vertical scroller; it renders pages as they come on screen and ignores touch while swiping is off. */
    private class PageScroller extends ScrollView {

        PageScroller(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            renderVisiblePages();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return swipeEnabled && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return swipeEnabled && super.onTouchEvent(ev);
        }
    }

    /** Collects the options for one document; load() opens and shows it. */
    public class Configurator {

        private final File file;
        private boolean enableSwipe = true;
        private boolean enableDoubletap = true;
        private int defaultPage;
        private OnErrorListener onErrorListener;
        private OnPageErrorListener onPageErrorListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            this.enableDoubletap = enableDoubletap;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener onPageErrorListener) {
            this.onPageErrorListener = onPageErrorListener;
            return this;
        }

        public void load() {
            PDFView.this.swipeEnabled = enableSwipe;
            PDFView.this.doubletapEnabled = enableDoubletap;
            PDFView.this.onPageErrorListener = onPageErrorListener;
            PDFView.this.load(file, defaultPage, onErrorListener);
        }
    }
}
