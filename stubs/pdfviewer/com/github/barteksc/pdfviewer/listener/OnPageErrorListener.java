package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for AndroidPdfViewer's OnPageErrorListener (see PDFView): told when one page cannot be
 * rendered.
 */
public interface OnPageErrorListener {

    void onPageError(int page, Throwable t);
}
