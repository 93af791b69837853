package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for AndroidPdfViewer's OnErrorListener (see PDFView): told when the document cannot be
 * opened.
 */
public interface OnErrorListener {

    void onError(Throwable t);
}
