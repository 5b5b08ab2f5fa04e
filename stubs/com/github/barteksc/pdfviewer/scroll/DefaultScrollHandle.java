package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the scroll handle of the PDF viewer library (it needs native Pdfium): a small label
 * at the view's right edge showing the current page number.
 */
public class DefaultScrollHandle extends TextView {

    public DefaultScrollHandle(Context context) {
        super(context);
        setTextColor(Color.DKGRAY);
        setGravity(Gravity.CENTER);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * Shows the page, counted from 1, out of the page count.
     */
    public void setPage(int page, int pageCount) {
        setText((page + 1) + "/" + pageCount);
    }
}
