// Robolectric shadow standing in for what the host lacks: android.graphics.pdf.PdfRenderer.Page
// has no working native side under Robolectric, so pages are measured and rendered with
// pdfbox-android through ShadowPdfRenderer. Registered for every run in
// src/test/resources/robolectric.properties.
package shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;

import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.rendering.ImageType;
import com.tom_roush.pdfbox.rendering.RenderDestination;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;
import java.io.UncheckedIOException;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {

    @RealObject
    private PdfRenderer.Page realPage;

    private ShadowPdfRenderer owner;
    private int index;
    /** Page size in points (1/72 inch), after the page's rotation. */
    private float widthPoints;
    private float heightPoints;
    private boolean closed;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
        this.owner = Shadow.extract(renderer);
        this.index = index;
        PDPage page = owner.getDocument().getPage(index);
        PDRectangle box = page.getCropBox();
        boolean quarterTurn = page.getRotation() % 180 != 0;
        widthPoints = quarterTurn ? box.getHeight() : box.getWidth();
        heightPoints = quarterTurn ? box.getWidth() : box.getHeight();
    }

    @Implementation
    protected int getIndex() {
        return index;
    }

    @Implementation
    protected int getWidth() {
        return (int) widthPoints;
    }

    @Implementation
    protected int getHeight() {
        return (int) heightPoints;
    }

    /**
     * Renders the page into destination. The transform maps page points to bitmap pixels; without
     * one the whole page is stretched over destClip, or over the whole bitmap without a clip.
     * Nothing is drawn outside destClip, and the page is drawn over what the bitmap holds (where
     * the page itself draws nothing the bitmap keeps its pixels).
     */
    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        throwIfClosed();
        if (destination.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new IllegalArgumentException("Unsupported pixel format");
        }
        if (destClip != null && (destClip.left < 0 || destClip.top < 0
                || destClip.right > destination.getWidth() || destClip.bottom > destination.getHeight())) {
            throw new IllegalArgumentException("destBounds not in destination");
        }
        if (transform != null && !transform.isAffine()) {
            throw new IllegalArgumentException("transform not affine");
        }
        RenderDestination target;
        if (renderMode == PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY) {
            target = RenderDestination.VIEW;
        } else if (renderMode == PdfRenderer.Page.RENDER_MODE_FOR_PRINT) {
            target = RenderDestination.PRINT;
        } else {
            throw new IllegalArgumentException("Unsupported render mode");
        }

        Rect clip = destClip != null ? destClip : new Rect(0, 0, destination.getWidth(), destination.getHeight());
        Matrix pageToBitmap = new Matrix();
        if (transform != null) {
            pageToBitmap.set(transform);
        } else {
            pageToBitmap.setScale(clip.width() / widthPoints, clip.height() / heightPoints);
            pageToBitmap.postTranslate(clip.left, clip.top);
        }

        // Render at the resolution the transform asks for, then map that image onto the bitmap.
        RectF pageOnBitmap = new RectF(0, 0, widthPoints, heightPoints);
        pageToBitmap.mapRect(pageOnBitmap);
        float scale = Math.max(pageOnBitmap.width() / widthPoints, pageOnBitmap.height() / heightPoints);
        if (scale <= 0f) {
            return;
        }
        Bitmap pageImage;
        try {
            pageImage = owner.getRenderer().renderImage(index, scale, ImageType.ARGB, target);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Matrix imageToBitmap = new Matrix();
        imageToBitmap.setScale(widthPoints / pageImage.getWidth(), heightPoints / pageImage.getHeight());
        imageToBitmap.postConcat(pageToBitmap);

        Canvas canvas = new Canvas(destination);
        canvas.clipRect(clip);
        canvas.drawBitmap(pageImage, imageToBitmap, new Paint(Paint.FILTER_BITMAP_FLAG));
        pageImage.recycle();
    }

    @Implementation
    protected void close() {
        throwIfClosed();
        closed = true;
        owner.onPageClosed(realPage);
    }

    /** What the platform's finalizer calls: releases a page that was never closed. */
    @Implementation
    protected void doClose() {
        if (!closed && owner != null) {
            closed = true;
            owner.onPageClosed(realPage);
        }
    }

    private void throwIfClosed() {
        if (closed) {
            throw new IllegalStateException("Already closed");
        }
    }
}
