// Stand-in for the device's native PdfRenderer under Robolectric (see the class comment).
package shadows;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;

import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the device's native PDF renderer, which Robolectric lacks. It reads the page count
 * and the page sizes (in points) from the file with iText's PdfReader and draws nothing.
 * Registered for every Robolectric run in src/test/resources/robolectric.properties.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject
    private PdfRenderer realRenderer;

    private PdfReader reader;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        reader = new PdfReader(new FileInputStream(input.getFileDescriptor()));
    }

    @Implementation
    protected int getPageCount() {
        return reader.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        PdfRenderer.Page page = Shadow.newInstance(PdfRenderer.Page.class,
                new Class<?>[] {PdfRenderer.class, int.class}, new Object[] {realRenderer, index});
        ShadowPage shadowPage = Shadow.extract(page);
        Rectangle size = reader.getPageSize(index + 1);
        shadowPage.index = index;
        shadowPage.width = (int) size.getWidth();
        shadowPage.height = (int) size.getHeight();
        return page;
    }

    @Implementation
    protected void close() {
        reader.close();
    }

    @Implementation
    protected void finalize() {
    }

    /**
     * One page: its index and size; render leaves the bitmap as it is.
     */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private int index;
        private int width;
        private int height;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            return width;
        }

        @Implementation
        protected int getHeight() {
            return height;
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }

        @Implementation
        protected void finalize() {
        }
    }
}
