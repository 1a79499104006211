/*
 * Draws an editable four-corner crop outline and lets the user drag its corners. setCropRect must
 * run first: it creates the corner ControlPoints and turns drawing on, and until then touches are
 * swallowed and nothing is drawn. A drag grabs the corner whose hit box holds the touch and moves
 * it by each move delta that keeps it more than 2 pixels inside the view. Start, deltas and end
 * are reported to CropAdjustListener. getCropRect clamps the corners to the view and returns them,
 * and cropBitmap scales that rect to a bitmap.
 */
package com.daltevik.pdfsign.scan.procees_image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.daltevik.pdfsign.util.Utils;

import java.util.ArrayList;

import app.crop.CropDetector;
import app.image.BitmapUtils;
import app.image.Point2;

public class CropAdjustView extends View {

    /**
     * onPointDragged gets exactly the delta applied to the corner, so a listener that starts from
     * onDragStarted's position stays on the corner; onDragEnded also fires when no corner was
     * grabbed.
     */
    public interface CropAdjustListener {
        void onDragStarted(float x, float y, MagnifierView.Corner selectedPoint);

        void onPointDragged(float dx, float dy);
        void onDragEnded();
    }

    /**
     * Only drawing depends on this flag; touches still move corners while the outline is hidden.
     */
    private boolean cropActive = false;

    private final Path cropPath = new Path();

    private ControlPoint topLeft;
    private ControlPoint topRight;
    private ControlPoint bottomLeft;
    private ControlPoint bottomRight;

    private CropAdjustListener cropListener;

    private Paint linePaint;
    private Paint markerPaint;

    private Paint handlePaint;
    private Paint handleFillPaint;

    /**
     * Factors that map firstPoints and secondPoints into view coordinates, taken from the rect in
     * setCropRect.
     */
    private float scaleX;
    private float scaleY;

    private float viewWidth;
    private float viewHeight;

    private float lastTouchX;
    private float lastTouchY;
    private ControlPoint activePoint;

    private ArrayList<Point2> firstPoints = new ArrayList<>();
    private ArrayList<Point2> secondPoints = new ArrayList<>();

    /**
     * Static, so shared by every instance; initPaints overwrites them with pixel values from sp
     * sizes, and touchRadius stays 0 until it runs.
     */
    private static int handleRadius = 30;
    private static int handleInnerRadius = 15;
    private static int touchRadius;

    /**
     * A corner position with a square hit box of side 2*touchRadius centred on it; only translate
     * moves the box, so direct writes to posX/posY leave the box behind.
     */
    private static class ControlPoint {
        float posX = 0;
        float posY = 0;
        private final RectF hitBounds = new RectF();
        public ControlPoint(float x, float y) {
            translate(x, y);
        }

        public boolean hitTest(float x, float y) {
            // Touch coordinates are truncated to whole pixels before the test.
            return hitBounds.contains((int)x, (int)y);
        }

        public void translate(float dx, float dy) {
            posX += dx;
            posY += dy;
            hitBounds.left = posX - touchRadius;
            hitBounds.top = posY - touchRadius;
            hitBounds.right = posX + touchRadius;
            hitBounds.bottom = posY + touchRadius;
        }
    }

    public CropAdjustView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
        initPaints();
    }

    /**
     * The outline runs top-left, bottom-left, bottom-right, top-right and back; each handle is an
     * outer circle with a smaller fill drawn over it.
     */
    private void drawCropRect(Canvas canvas) {
        cropPath.reset();
        cropPath.moveTo(topLeft.posX, topLeft.posY);
        cropPath.lineTo(bottomLeft.posX, bottomLeft.posY);
        cropPath.lineTo(bottomRight.posX, bottomRight.posY);
        cropPath.lineTo(topRight.posX, topRight.posY);
        cropPath.lineTo(topLeft.posX, topLeft.posY);
        canvas.drawPath(cropPath, linePaint);

        canvas.drawCircle(topLeft.posX, topLeft.posY, handleRadius, handlePaint);
        canvas.drawCircle(bottomLeft.posX, bottomLeft.posY, handleRadius, handlePaint);
        canvas.drawCircle(bottomRight.posX, bottomRight.posY, handleRadius, handlePaint);
        canvas.drawCircle(topRight.posX, topRight.posY, handleRadius, handlePaint);

        canvas.drawCircle(topLeft.posX, topLeft.posY, handleInnerRadius, handleFillPaint);
        canvas.drawCircle(bottomLeft.posX, bottomLeft.posY, handleInnerRadius, handleFillPaint);
        canvas.drawCircle(bottomRight.posX, bottomRight.posY, handleInnerRadius, handleFillPaint);
        canvas.drawCircle(topRight.posX, topRight.posY, handleInnerRadius, handleFillPaint);
    }

    void hideCropRect() {
        cropActive = false;
        invalidate();
    }

    /**
     * Scales view coordinates to the bitmap: a 3000x4000 bitmap on a 750x1000 view gives 4 and 4,
     * so a corner at (100, 200) maps to (400, 800).
     */
    public Bitmap cropBitmap(Bitmap bitmap) {
        float scX = (float)bitmap.getWidth() / getWidth();
        float scY = (float)bitmap.getHeight() / getHeight();
        return BitmapUtils.Companion.cropBitmap(bitmap, getCropRect(), scX, scY);
    }

    public void initPaints() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.BEVEL);
        linePaint.setStrokeCap(Paint.Cap.SQUARE);

        linePaint.setStrokeWidth(Utils.instance.spToPx(getContext(), 1.8f));
        linePaint.setColor(Color.CYAN);

        handleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handleFillPaint.setAntiAlias(true);
        handleFillPaint.setStyle(Paint.Style.FILL);
        handleFillPaint.setColor(Color.parseColor("#77ffffff"));

        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setAntiAlias(true);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(Color.parseColor("#8800FFFF"));

        // Handle sizes are converted from sp, so they follow the user's font scale.
        handleRadius = (int) Utils.instance.spToPx(getContext(), 9);
        handleInnerRadius = (int) Utils.instance.spToPx(getContext(), 7);
        touchRadius = (int) Utils.instance.spToPx(getContext(), 20);

        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setAntiAlias(true);
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setColor(Color.BLUE);
    }

    /**
     * Clamps each corner only on its outer sides: left corners against x = 0, top corners against
     * y = 0, right ones against viewWidth - 1 and bottom ones against viewHeight - 1. For example,
     * a bottom-right x of 1085 in a 1080-wide view becomes 1079. The clamped values are written
     * back into the corners themselves.
     */
    CropDetector.CropRect getCropRect() {
        CropDetector.CropRect cropRect = new CropDetector.CropRect();

        if (topLeft.posX < 0)
            topLeft.posX = 0;

        if (topLeft.posY < 0)
            topLeft.posY = 0;

        if (bottomLeft.posX < 0)
            bottomLeft.posX = 0;

        if (bottomLeft.posY > viewHeight - 1)
            bottomLeft.posY = viewHeight -1;

        if (topRight.posX > viewWidth - 1)
            topRight.posX = viewWidth - 1;

        if (topRight.posY < 0)
            topRight.posY = 0;

        if (bottomRight.posX > viewWidth - 1)
            bottomRight.posX = viewWidth - 1;

        if (bottomRight.posY > viewHeight - 1)
            bottomRight.posY = viewHeight - 1;

        cropRect.setLeftTop(new Point2(topLeft.posX, topLeft.posY));
        cropRect.setLeftBottom(new Point2(bottomLeft.posX, bottomLeft.posY));
        cropRect.setRightTop(new Point2(topRight.posX, topRight.posY));
        cropRect.setRightBottom(new Point2(bottomRight.posX, bottomRight.posY));
        return cropRect;
    }

    void updatePointLists(ArrayList<Point2> fPoints, ArrayList<Point2> sPoints) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
         // Clears the view first, so a hidden crop leaves it transparent.
         canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        if (cropActive) {
            drawCropRect(canvas);

            if (!firstPoints.isEmpty()) {
                markerPaint.setColor(Color.BLUE);
                // Stored points are scaled into view coordinates; each marker has a fixed 3-pixel
                // radius.
                for (Point2 p : firstPoints)
                    canvas.drawCircle(p.getX()*scaleX, p.getY()*scaleY, 3, markerPaint);
            }

            if (!secondPoints.isEmpty()) {
                markerPaint.setColor(Color.RED);
                for (Point2 p : secondPoints)
                    canvas.drawCircle(p.getX()*scaleX, p.getY()*scaleY, 3, markerPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // viewWidth and viewHeight bound both drags and clamping; both are 0 before the first
        // layout.
        viewWidth = w;
        viewHeight = h;

        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result of super is ignored; always returning true keeps the rest of the gesture
        // coming to this view.
        super.onTouchEvent(event);

        // Before setCropRect there are no corners, so the event is consumed and dropped.
        if (topLeft == null || topRight == null || bottomRight == null || bottomLeft == null) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();

                // Overlapping hit boxes resolve in the order top-left, top-right, bottom-left,
                // bottom-right.
                if (topLeft.hitTest(event.getX(), event.getY())) {
                    activePoint = topLeft;
                    if (cropListener != null)
                        cropListener.onDragStarted(topLeft.posX, topLeft.posY, MagnifierView.Corner.LEFT_TOP);
                } else if (topRight.hitTest(event.getX(), event.getY())) {
                    activePoint = topRight;
                    if (cropListener != null)
                        cropListener.onDragStarted(topRight.posX, topRight.posY, MagnifierView.Corner.RIGHT_TOP);
                } else if (bottomLeft.hitTest(event.getX(), event.getY())) {
                    activePoint = bottomLeft;
                    if (cropListener != null)
                        cropListener.onDragStarted(bottomLeft.posX, bottomLeft.posY, MagnifierView.Corner.LEFT_BOTTOM);
                } else if (bottomRight.hitTest(event.getX(), event.getY())) {
                    activePoint = bottomRight;
                    if (cropListener != null)
                        cropListener.onDragStarted(bottomRight.posX, bottomRight.posY, MagnifierView.Corner.RIGHT_BOTTOM);
                } else {
                    activePoint = null;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (activePoint != null) {
                    // The delta is measured against the previous event, and lastTouch moves even
                    // when the step is refused, so a refused step is lost rather than replayed. A
                    // corner at x = 3 moved by -5 would reach -2, so it is held, and later moves
                    // apply from the finger's new spot.
                    float dx = event.getX() - lastTouchX;
                    float dy = event.getY() - lastTouchY;

                    lastTouchX = event.getX();
                    lastTouchY = event.getY();

                    // A step is refused as a whole if either axis would come within 2 pixels of an
                    // edge.
                    if (activePoint.posX + dx > 2 && activePoint.posX + dx < viewWidth - 2 && activePoint.posY + dy > 2 && activePoint.posY + dy < viewHeight - 2) {
                        // translate control point
                        activePoint.translate(dx, dy);
                        if (cropListener != null)
                            cropListener.onPointDragged(dx, dy);

                        invalidate();
                    }
                }
                break;

            // drag end, also when a parent takes the gesture over
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (cropListener != null)
                    cropListener.onDragEnded();
                activePoint = null;
                break;
        }
        return true;
    }

    /**
     * Corner coordinates are in view pixels; replacing the ControlPoints discards earlier drags
     * and rebuilds the hit boxes.
     */
    void setCropRect(CropDetector.CropRect rect) {
        cropActive = true;
        topLeft = new ControlPoint(rect.getLeftTop().getX(), rect.getLeftTop().getY());
        topRight = new ControlPoint(rect.getRightTop().getX(), rect.getRightTop().getY());
        bottomLeft = new ControlPoint(rect.getLeftBottom().getX(), rect.getLeftBottom().getY());
        bottomRight = new ControlPoint(rect.getRightBottom().getX(), rect.getRightBottom().getY());
        scaleX = rect.getScaleX();
        scaleY = rect.getScaleY();
        invalidate();
    }

    public void setOnCropAdjustListener(CropAdjustListener cropListener) {
        this.cropListener = cropListener;
    }
}
