// Stand-in for Android's native PdfDocument under Robolectric: pages draw onto bitmaps; writeTo writes them as a real PDF with OpenPDF.
package shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import dalvik.system.CloseGuard;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    @RealObject
    private PdfDocument real;
    private final List<Bitmap> pages = new ArrayList<>();
    private Bitmap current;

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        current = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new Canvas(current)),
                ClassParameter.from(PdfDocument.PageInfo.class, info));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        pages.add(current);
        current = null;
    }

    /**
     * Writes each finished page bitmap as one full-page PNG image. It checks neither for a closed
     * document nor for an unfinished page, unlike Android, whose writeTo throws
     * IllegalStateException in either case.
     */
    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        Document document = new Document();
        document.setMargins(0, 0, 0, 0);
        PdfWriter.getInstance(document, out).setCloseStream(false);
        for (Bitmap page : pages) {
            document.setPageSize(new Rectangle(page.getWidth(), page.getHeight()));
            if (document.isOpen()) {
                document.newPage();
            } else {
                document.open();
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            page.compress(Bitmap.CompressFormat.PNG, 100, png);
            Image image = Image.getInstance(png.toByteArray());
            image.scaleAbsolute(page.getWidth(), page.getHeight());
            image.setAbsolutePosition(0, 0);
            document.add(image);
        }
        document.close();
    }

    @Implementation
    protected void close() {
        pages.clear();
        ReflectionHelpers.<CloseGuard>getField(real, "mCloseGuard").close();
    }
}
