// Stand-in for iText's PdfReader under its obfuscated name: opens a PDF (with OpenPDF) and gives its page count.
package com.a.a.e;

import com.lowagie.text.pdf.PdfReader;

import java.io.IOException;

public class z {
    private final int pages;

    public z(String path) throws IOException {
        PdfReader reader = new PdfReader(path);
        pages = reader.getNumberOfPages();
        reader.close();
    }

    public int a() {
        return pages;
    }
}
