/*
 * Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc:android-pdf-viewer, which is not
 * served on Maven Central). It renders no pages: fromFile(file)...load() opens the file, counts
 * its page objects ("/Type /Page" dictionaries; pages kept only inside compressed object streams
 * are not seen), hands the count to the onLoad listener in a message posted to the main looper,
 * and draws a plain sign that a document is loaded: a solid background with the page count.
 * An unreadable file is logged and reports nothing, as the real view reports to an error
 * listener that callers here do not set.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {

    private static final String TAG = "PDFView";
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float midZoom = 1.75f;
    private float maxZoom = 3f;
    private int pageCount;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        setWillNotDraw(false);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * Kept but never read, since no page is drawn; the real view uses these levels for zooming.
     */
    public void setMidZoom(float midZoom) {
        this.midZoom = midZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount > 0) {
            canvas.drawColor(0xFFF2F2F2);
            canvas.drawText("PDF map loaded: " + pageCount + (pageCount == 1 ? " page" : " pages"),
                    getWidth() / 2f, getHeight() / 2f, textPaint);
        }
    }

    static int countPages(byte[] pdf) {
        // ISO-8859-1 maps each byte to one char, so binary streams cannot break the match.
        Matcher matcher = PAGE.matcher(new String(pdf, StandardCharsets.ISO_8859_1));
        int pages = 0;
        while (matcher.find()) {
            pages++;
        }
        return pages;
    }

    public class Configurator {

        private final File file;
        private OnLoadCompleteListener onLoadCompleteListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        /**
         * Reads and counts pages on the calling thread, while the real view decodes in the
         * background; only the listener call is posted.
         */
        public void load() {
            int pages;
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                byte[] bytes = new byte[(int) in.length()];
                in.readFully(bytes);
                pages = countPages(bytes);
            } catch (IOException e) {
                Log.e(TAG, "Cannot open " + file, e);
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                pageCount = pages;
                invalidate();
                if (onLoadCompleteListener != null) {
                    onLoadCompleteListener.loadComplete(pages);
                }
            });
        }
    }
}
