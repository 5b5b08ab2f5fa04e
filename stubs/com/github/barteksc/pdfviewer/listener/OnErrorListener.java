package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for the error listener of the PDF viewer library (it needs native Pdfium): told why a
 * document could not be loaded.
 */
public interface OnErrorListener {
    void onError(Throwable t);
}
