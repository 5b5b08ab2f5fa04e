/*
 * Nothing here scrolls, swipes or zooms, so the current page set by a load never changes
 * afterwards; the real view moves its current page as the user goes through the document.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the PDF viewer library's PDFView, which renders through native Pdfium and cannot
 * run here: a plain view that takes the document, checks that it is a PDF, counts its pages (its
 * "/Type /Page" objects) and shows the page count, then tells the page listener, or the error
 * listener when the document cannot be read. fromStream(stream) starts the configuration; its
 * load() loads.
 */
public class PDFView extends FrameLayout {
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final TextView infoView;
    private int pageCount;
    private int currentPage;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        infoView = new TextView(context);
        addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    private void load(Configurator config) {
        byte[] bytes;
        try {
            // The stream is read and checked on the calling thread, and the listeners are called
            // from it, all before load() returns; the real library decodes the document in a
            // background task and reports the outcome later.
            bytes = readAll(config.stream);
        } catch (IOException | RuntimeException e) {
            fail(config, e);
            return;
        }
        // PDF bytes outside the text range are kept one to one as ISO-8859-1 characters.
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            fail(config, new IOException("not a PDF document"));
            return;
        }
        int pages = 0;
        Matcher matcher = PAGE_OBJECT.matcher(text);
        while (matcher.find()) {
            pages++;
        }
        if (pages == 0) {
            fail(config, new IOException("no pages found in the document"));
            return;
        }
        pageCount = pages;
        currentPage = Math.max(0, Math.min(config.defaultPage, pages - 1));
        infoView.setText("PDF 文档，共 " + pages + " 页");
        if (config.scrollHandle != null) {
            if (config.scrollHandle.getParent() == null) {
                addView(config.scrollHandle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        Gravity.END | Gravity.CENTER_VERTICAL));
            }
            config.scrollHandle.setPage(currentPage, pageCount);
        }
        if (config.pageListener != null) {
            // Fires once per successful load with offset 0; in the real library this listener
            // fires again and again as the pages are scrolled.
            config.pageListener.onPageScrolled(currentPage, 0f);
        }
    }

    private void fail(Configurator config, Throwable t) {
        pageCount = 0;
        currentPage = 0;
        infoView.setText("文档无法打开");
        if (config.errorListener != null) {
            config.errorListener.onError(t);
        }
    }

    private static byte[] readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            stream.close();
        }
        return out.toByteArray();
    }

    /**
     * The settings of one load. defaultPage is the page shown first. The display switches (swipe,
     * horizontal, double tap, annotations) and the document password are kept but change nothing
     * in this plain view.
     */
    public class Configurator {
        private final InputStream stream;
        private boolean swipeEnabled = true;
        private boolean horizontal;
        private boolean doubleTapEnabled = true;
        private boolean annotations;
        private int defaultPage;
        private String password;
        private OnPageScrollListener pageListener;
        private OnErrorListener errorListener;
        private DefaultScrollHandle scrollHandle;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator enableSwipe(boolean swipeEnabled) {
            this.swipeEnabled = swipeEnabled;
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            this.horizontal = horizontal;
            return this;
        }

        public Configurator enableDoubletap(boolean doubleTapEnabled) {
            this.doubleTapEnabled = doubleTapEnabled;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotations) {
            this.annotations = annotations;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener pageListener) {
            this.pageListener = pageListener;
            return this;
        }

        public Configurator onError(OnErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
