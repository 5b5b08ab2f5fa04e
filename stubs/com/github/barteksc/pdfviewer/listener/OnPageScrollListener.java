package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for the page-scroll listener of the PDF viewer library (it needs native Pdfium): told
 * the page shown and how far into it the view is (0 at its top), first when the document has
 * loaded.
 */
public interface OnPageScrollListener {
    void onPageScrolled(int page, float positionOffset);
}
