// Robolectric shadow standing in for what the host lacks: android.graphics.pdf.PdfRenderer has no
// working native side under Robolectric, so the document is opened and rendered with
// pdfbox-android instead. Registered for every run in src/test/resources/robolectric.properties.
package shadows;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    @RealObject
    private PdfRenderer realRenderer;

    private ParcelFileDescriptor input;
    private PDDocument document;
    private PDFRenderer renderer;
    private PdfRenderer.Page openedPage;
    private boolean closed;

    /**
     * Reads the whole document from the descriptor (from its start, leaving its position as it
     * was) and keeps the descriptor, which close() closes, as the platform does.
     */
    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        if (input == null) {
            throw new NullPointerException("input cannot be null");
        }
        FileChannel channel = new FileInputStream(input.getFileDescriptor()).getChannel();
        long size = channel.size();
        if (size > Integer.MAX_VALUE) {
            throw new IOException("Document too large: " + size + " bytes");
        }
        ByteBuffer data = ByteBuffer.allocate((int) size);
        // read(buffer, position) leaves the descriptor's own position where it was
        int read;
        do {
            read = channel.read(data, data.position());
        } while (read >= 0 && data.hasRemaining());
        try {
            document = PDDocument.load(data.array());
        } catch (InvalidPasswordException e) {
            throw new SecurityException("The document is protected by a password", e);
        }
        renderer = new PDFRenderer(document);
        this.input = input;
    }

    @Implementation
    protected int getPageCount() {
        throwIfClosed();
        return document.getNumberOfPages();
    }

    /** Opens one page; only one page may be open at a time. */
    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        throwIfClosed();
        if (openedPage != null) {
            throw new IllegalStateException("Current page not closed");
        }
        if (index < 0 || index >= document.getNumberOfPages()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        openedPage = ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer),
                ClassParameter.from(int.class, index));
        return openedPage;
    }

    @Implementation
    protected void close() {
        throwIfClosed();
        if (openedPage != null) {
            throw new IllegalStateException("Current page not closed");
        }
        release();
    }

    /** What the platform's finalizer calls: releases a renderer that was never closed. */
    @Implementation
    protected void doClose() {
        if (!closed && document != null) {
            release();
        }
    }

    PDDocument getDocument() {
        throwIfClosed();
        return document;
    }

    PDFRenderer getRenderer() {
        throwIfClosed();
        return renderer;
    }

    /** Called by the page's shadow when the open page is closed. */
    void onPageClosed(PdfRenderer.Page page) {
        if (openedPage == page) {
            openedPage = null;
        }
    }

    private void release() {
        closed = true;
        try {
            document.close();
        } catch (IOException ignored) {
            // the document was read into memory; nothing is left to flush
        }
        try {
            input.close();
        } catch (IOException ignored) {
            // closing is best effort, as the platform does
        }
    }

    private void throwIfClosed() {
        if (closed) {
            throw new IllegalStateException("Already closed");
        }
    }
}
