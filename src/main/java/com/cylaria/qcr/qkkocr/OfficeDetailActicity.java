/*
 * Shows one document as a PDF. initData() reads the "uuid" and "nsrmc" extras that
 * OfficeListActivity puts in its bundle, sets the title and dispatches an OfficeDetailCallback
 * with them. loadPdf() takes the document as a base64 string, decodes it on a background thread
 * and hands the bytes to the PDFView on the main thread. onDestroy() cancels a pending load.
 */
package com.cylaria.qcr.qkkocr;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.TextView;

import butterknife.BindView;

import com.cylaria.qcr.R;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.api.net.task.TaskDispatcher;
import com.cylaria.qcr.qkkocr.request.OfficeDetailCallback;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class OfficeDetailActicity extends AbsBaseActivity {

    @BindView(R.id.titleTextView)
    TextView titleTextView;
    private String uuid;
    private String companyName;

    /**
     * base64字符串转byte[]
     */
    public static byte[] decodeBase64(String base64) {
        byte[] bytes = null;
        try {
            // A string that is not valid base64 makes Base64.decode throw
            // IllegalArgumentException, which is caught here, so the method returns null.
            bytes = Base64.decode(base64, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytes;
    }

    @BindView(R.id.pdfView)
    PDFView pdfView;
    private AsyncTask<String, Void, InputStream> loadTask;

    /**
     * 显示pdf文件
     */
    @SuppressLint("StaticFieldLeak")
    public void loadPdf(String base64) {
        // The task is kept in loadTask so onDestroy() can cancel it. The anonymous class holds the
        // activity, so the StaticFieldLeak lint is suppressed.
        loadTask = new AsyncTask<String, Void, InputStream>() {

            @Override
            protected InputStream doInBackground(String... params) {
                byte[] bytes = decodeBase64(params[0]);
                // A body that does not decode goes on as no document, which the viewer reports.
                return bytes == null ? null : new ByteArrayInputStream(bytes);
            }

            @Override
            protected void onPostExecute(InputStream stream) {
                // Runs on the main thread, where PDFView must be used. The settings are vertical
                // swipe scrolling, double-tap zoom, start at page 0 and no password, with a scroll
                // handle built from the application context.
                super.onPostExecute(stream);
                pdfView.fromStream(stream)
                        .enableSwipe(true)
                        .swipeHorizontal(false)
                        .enableDoubletap(true)
                        .defaultPage(0)
                        .onPageScroll(new OnPageScrollListener() {
                            @Override
                            public void onPageScrolled(int page, float positionOffset) {
                            }
                        })
                        .onError(new OnErrorListener() {
                            @Override
                            public void onError(Throwable t) {
                            }
                        })
                        .enableAnnotationRendering(true)
                        .password(null)
                        .scrollHandle(new DefaultScrollHandle(OfficeDetailActicity.this.getApplicationContext()))
                        .load();
            }

        }.execute(base64);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != loadTask) {
            // A cancelled AsyncTask never reaches onPostExecute, so the PDF is not loaded after
            // the activity is destroyed. Passing true also interrupts doInBackground if it is
            // running.
            loadTask.cancel(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_protocol_qkk;
    }

    @Override
    public void initData() {
        uuid = this.getIntent().getStringExtra("uuid");
        companyName = this.getIntent().getStringExtra("nsrmc");
        titleTextView.setText("文书详情");
        TaskDispatcher.execute(new OfficeDetailCallback(this, uuid, companyName));
    }
}
