/*
 * Paints a round window onto part of a bitmap, with a ring and a crosshair, for a crop corner
 * being dragged. setSource picks the bitmap and a size-by-size source square whose top-left is at
 * the given point. moveFocus shifts that square by deltas such as CropAdjustListener's. size comes
 * from the view width in onSizeChanged, so setSource needs a laid-out view, and onDraw needs a
 * bitmap.
 */
package com.daltevik.pdfsign.scan.procees_image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.daltevik.fastsign.R;
import com.daltevik.pdfsign.util.Utils;

import app.image.Point2;

public class MagnifierView extends AppCompatImageView {

    /**
     * Names the corner being dragged; CropAdjustView passes it to onDragStarted.
     */
    public enum Corner {
        LEFT_TOP,
        RIGHT_TOP,
        LEFT_BOTTOM,
        RIGHT_BOTTOM
    }

    private float innerRadius = 0;
    private final Point2 focusPoint = new Point2();
    private int size;
    private int crossLength;
    private RectF destRect;
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect sourceRect = new Rect();
    private Bitmap sourceBitmap;

    public MagnifierView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    private void initPaints() {
        // The software layer gives the view its own buffer, so the SRC_IN bitmap drawn later
        // composites only against this view's circle.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        float crossStrokeWidth = Utils.instance.spToPx(getContext(), 1.8f);
        int magnifierColor = ContextCompat.getColor(getContext(), R.color.magnifier_color);

        crossPaint.setColor(magnifierColor);
        crossPaint.setDither(true);
        crossPaint.setStrokeWidth(crossStrokeWidth);
        crossPaint.setStrokeCap(Paint.Cap.SQUARE);
        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setShadowLayer(1, 1, 1, Color.BLACK);

        ringPaint.setColor(magnifierColor);
        ringPaint.setStrokeWidth(Utils.instance.dpToPx(getContext(), 2.3f));
        ringPaint.setStyle(Paint.Style.STROKE);

        bitmapPaint.setDither(true);
        // SRC_IN keeps bitmap pixels only where the background circle was drawn, clipping the
        // patch to a circle.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        backgroundPaint.setColor(0xff424242);

        crossLength = (int) Utils.instance.dpToPx(getContext(), 12);
    }

    /**
     * Keeps the square's size: focus (100, 50) with size 200 gives 100,50 to 300,250, and a move
     * of (10, -5) gives 110,45 to 310,245. The float focus accumulates fractional deltas before
     * they are truncated.
     */
    public void moveFocus(float dx, float dy) {
        focusPoint.setX(focusPoint.getX() + dx);
        focusPoint.setY(focusPoint.getY() + dy);
        sourceRect.left = (int) focusPoint.getX();
        sourceRect.top = (int) focusPoint.getY();
        sourceRect.right = (int) (size + focusPoint.getX());
        sourceRect.bottom = (int) (size + focusPoint.getY());
        invalidate();
    }

    public void setSource(float x, float y, Bitmap bitmap) {
        sourceBitmap = bitmap;
        sourceRect.left = (int) x;
        sourceRect.top = (int) y;
        sourceRect.right = (int) (size + x);
        sourceRect.bottom = (int) (size + y);
        focusPoint.setX(x);
        focusPoint.setY(y);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawARGB(0, 0, 0, 0);

        // draw background
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, backgroundPaint);

        // draw bitmap
        canvas.drawBitmap(sourceBitmap, sourceRect, destRect, bitmapPaint);

        // draw ring
        canvas.drawCircle(size / 2f, size / 2f, innerRadius, ringPaint);

        // draw cross lines
        canvas.drawLine(size / 2f - crossLength, size / 2f, size / 2f + crossLength, size / 2f, crossPaint);
        canvas.drawLine(size / 2f, size / 2f - crossLength, size / 2f, size / 2f + crossLength, crossPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the width sets size, so the drawing assumes a square view.
        size = w;
        // The ring's 2.3 dp stroke is centred on its radius, so pulling the radius in by 0.55 of
        // the stroke keeps the whole stroke inside the view.
        innerRadius = size / 2f - (Utils.instance.dpToPx(getContext(), 2.3f) * .55f);
        destRect = new RectF(0, 0, size, size);
    }
}
