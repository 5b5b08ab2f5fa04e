package com.github.barteksc.pdfviewer.h;

/**
 * Stand-in for the error listener of the PDF viewer library (it needs native Pdfium): told why a
 * document could not be loaded.
 */
public interface b_2 {
    void a(Throwable t);
}
