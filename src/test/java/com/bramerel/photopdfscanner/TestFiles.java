/*
 * Builds input files for tests. pdf writes a real PDF through OpenPDF with one "page N" paragraph
 * per page, and pageCount reads the total back so a test can check PDFs the app writes. picture,
 * jpeg and jpegFile chain into one another: a one-colour ARGB bitmap, then its JPEG bytes, then a
 * file holding those bytes.
 */
package com.bramerel.photopdfscanner;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Input files that the tests make: PDFs written with OpenPDF and pictures as JPEG. */
public final class TestFiles {

    public static File pdf(File folder, String name, int pages) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        Document document = new Document();
        // The writer attaches to the document and writes into the file stream. The file is
        // complete only after document.close below.
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        for (int i = 0; i < pages; i++) {
            // newPage is called only between pages, so pages = 3 gives paragraphs "page 1" to
            // "page 3" on three pages with two page breaks.
            if (i > 0) {
                document.newPage();
            }
            document.add(new Paragraph("page " + (i + 1)));
        }
        document.close();
        return file;
    }

    public static int pageCount(File pdf) throws IOException {
        PdfReader reader = new PdfReader(pdf.getPath());
        try {
            return reader.getNumberOfPages();
        } finally {
            reader.close();
        }
    }

    /** A plain picture of one colour. */
    public static Bitmap picture(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 95 out of 100 still lets JPEG shift a flat colour slightly, which is why callers
        // round the channels before comparing colours.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    public static File jpegFile(File folder, String name, int width, int height, int color) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(picture(width, height, color)));
        }
        return file;
    }

    public static final int PAPER = Color.rgb(200, 180, 160);
}
