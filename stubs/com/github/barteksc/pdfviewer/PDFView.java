/*
 * Stand-in for the PDF viewer view (com.github.barteksc:android-pdf-viewer), which no registry
 * here serves and whose renderer is native code. It keeps the members this project calls:
 * fromFile(file) gives a configurator whose enableSwipe, enableDoubletap and load are chained;
 * load shows the file as a plain white page with its name and size, or a note when the file is
 * missing or is not a PDF.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PDFView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String note = "";

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    private void show(File file) {
        note = file == null || !file.isFile() ? "Không có tệp" : isPdf(file) ? file.getName() + " (" + file.length() + " B)" : "Tệp không phải PDF";
        invalidate();
    }

    private static boolean isPdf(File file) {
        byte[] head = new byte[5];
        try (InputStream in = new FileInputStream(file)) {
            return in.read(head) == 5 && new String(head, "US-ASCII").equals("%PDF-");
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.LTGRAY);
        int margin = getWidth() / 12;
        paint.setColor(Color.WHITE);
        canvas.drawRect(margin, margin, getWidth() - margin, getHeight() - margin, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(Math.max(12, getWidth() / 28f));
        canvas.drawText(note, margin * 1.5f, margin * 2.5f, paint);
    }

    public class Configurator {
        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public void load() {
            show(file);
        }
    }
}
