package com.github.barteksc.pdfviewer.h;

/**
 * Stand-in for a page listener of the PDF viewer library (it needs native Pdfium): told the page
 * shown and how far into it the view is (0 at its top), first when the document has loaded.
 */
public interface f_2 {
    void a(int page, float positionOffset);
}
